/*
 * Resolves a command's text and drawable resource ids into label arrays once, at construction, and
 * serves the first of each as the default label. Subclasses override the getters to pick by
 * keyboard state, and keyValid uses whichever getters are in effect.
 */
package com.fenlenex.android.multitouchkeyboardlib.encoding.command;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;

public class CommandLabels {

	protected final String[] textLabels;
	protected final Drawable[] drawableLabels;

	public CommandLabels(Command command, Context context) {
		final Resources resources = context.getResources();
		int[] textIds = command.getTextLabelIds();
		// A null id array becomes an empty label array, so the getters return null instead of
		// failing.
		int length = textIds != null ? textIds.length : 0;
		this.textLabels = new String[length];
		for (int i = 0; i < length; ++i) {
			this.textLabels[i] = resources.getString(textIds[i]);
		}
		int[] drawableIds = command.getDrawableLabelIds();
		length = drawableIds != null ? drawableIds.length : 0;
		this.drawableLabels = new Drawable[length];
		for (int i = 0; i < length; ++i) {
			this.drawableLabels[i] = resources.getDrawable(drawableIds[i]);
		}
	}

	public String getTextLabel(KeyboardStatus keyStatus) {
		return this.textLabels.length > 0 ? this.textLabels[0] : null;
	}

	public Drawable getDrawableLabel(KeyboardStatus keyStatus) {
		return this.drawableLabels.length > 0 ? this.drawableLabels[0] : null;
	}

	public boolean keyValid(KeyboardStatus keyboardStatus) {
		return getTextLabel(keyboardStatus) != null
				|| getDrawableLabel(keyboardStatus) != null;
	}

}
