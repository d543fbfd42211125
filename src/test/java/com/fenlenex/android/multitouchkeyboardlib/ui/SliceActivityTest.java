package com.fenlenex.android.multitouchkeyboardlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SliceActivityTest {

    @Test
    public void startsFromTheManifestWithEditorAndKeyboard() {
        SliceActivity activity = Robolectric.buildActivity(SliceActivity.class).setup().get();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_frag) instanceof EditFragment);
        EditText editor = (EditText) activity.findViewById(R.id.edit_text);
        assertNotNull(editor);
        SliceKeyboardView keyboard = (SliceKeyboardView) activity.findViewById(R.id.keyboard);
        assertNotNull(keyboard.getKeyboardEncoding());
        assertEquals(18, activity.getApplicationInfo().targetSdkVersion);
    }
}
