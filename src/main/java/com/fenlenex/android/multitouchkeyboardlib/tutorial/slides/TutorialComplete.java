/*
 * The last tutorial slide. It takes its title and description from string resources and shows the
 * typing box. Its update does nothing, so it skips the base preview check. It answers every
 * completed gesture with false. Since it keeps the base advanceSlide, which returns null,
 * nextEnabled is false for it.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides;

import android.content.Context;
import android.content.res.Resources;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchPointer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;

public class TutorialComplete extends SingleFrameSlide {

    public TutorialComplete(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings);
        
        Resources res = context.getResources();
        title = res.getString(R.string.tutorialCompleteTitle);
        information = res.getString(R.string.tutorialCompleteDesc);
    }
  
    /**
     * Not calling super skips the preview-mode check in TutorialSlide.update.
     */
    public void update(KeyManager keyManager, KeyboardStatus keyboardStatus, boolean invalidateKeys, long processTime) {
        //completed
    }

    public boolean displayTextField() {
        return true;
    }
    
    /**
     * Returns false where the base class returns true.
     */
    public boolean gestureComplete(TouchPointer pointer, KeyboardGesture completedGesture, KeySelect touchKey) {
        //do nothing
        return false;
    }
}
