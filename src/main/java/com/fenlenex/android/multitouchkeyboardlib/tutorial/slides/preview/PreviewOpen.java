/*
 * First preview-mode tutorial slide: it shows the preview title with the opening instructions over
 * the parent's edge arrows. Each update lays out the arrows, then calls the listener's
 * openPreviewMode whenever the keyboard state reports preview open. Advancing yields a
 * PreviewClose slide built from the same inputs.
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
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;

public class PreviewOpen extends PreviewSlide {

    public PreviewOpen(final Context context, final StyleSet styleSet, final KeyboardValues keyboardValues, final KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings);

        final Resources r = context.getResources();
        title = r.getString(R.string.tutorialPreviewModeTitle);
        information = r.getString(R.string.tutorialPreviewModeOpen);
    }

    @Override
    public void update(final KeyManager keyManager, final KeyboardStatus keyboardStatus, final boolean drawAreaOffTop, final long currentTime) {

        super.update(keyManager, keyboardStatus, drawAreaOffTop, currentTime);

        // Evaluated on each update, so the listener is called again on each update while preview
        // remains open.
        if (keyboardStatus.getKeyboardState().isPreviewOpen()) {
            listener.openPreviewMode();
        }
    }

    @Override
    public TutorialSlide advanceSlide() {
        return new PreviewClose(context, styleSet, keyboardValues, keyboardSettings);
    }
}
