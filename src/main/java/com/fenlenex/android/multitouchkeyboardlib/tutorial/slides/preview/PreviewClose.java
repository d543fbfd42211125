/*
 * Second preview-mode tutorial slide: it reuses its parent's preview title and edge arrows and
 * shows the closing instructions. After the parent lays out the arrows on each update, it calls
 * the listener's openPreviewMode whenever the keyboard state reports preview closed. Advancing
 * leads to the tutorial-complete slide.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.preview;

import android.content.Context;
import android.content.res.Resources;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialComplete;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;

public class PreviewClose extends PreviewSlide {

    public PreviewClose(final Context context, final StyleSet styleSet, final KeyboardValues keyboardValues, final KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings);

        final Resources r = context.getResources();
        title = r.getString(R.string.tutorialPreviewModeTitle);
        information = r.getString(R.string.tutorialPreviewModeClose);
    }

    @Override
    public void update(final KeyManager keyManager, final KeyboardStatus keyboardStatus, final boolean drawAreaOffTop, final long currentTime) {

        super.update(keyManager, keyboardStatus, drawAreaOffTop, currentTime);

        // Checked on every update, so the listener call repeats for each update while preview
        // stays closed.
        if (!keyboardStatus.getKeyboardState().isPreviewOpen()) {
            listener.openPreviewMode();
        }
    }

    @Override
    public TutorialSlide advanceSlide() {
        // The new slide gets the same context, styles, values and settings this one was built
        // with.
        return new TutorialComplete(context, styleSet, keyboardValues, keyboardSettings);
    }
}
