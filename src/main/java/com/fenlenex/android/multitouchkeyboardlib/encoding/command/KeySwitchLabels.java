/*
 * Labels a key-switch key by whether keys are swapped: the second text or drawable while swapped,
 * the first otherwise.
 */
package com.fenlenex.android.multitouchkeyboardlib.encoding.command;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;

public class KeySwitchLabels extends CommandLabels {
	
	public KeySwitchLabels(Command command, Context context) {
		super(command, context);
	}

	@Override
	public String getTextLabel(KeyboardStatus keyStatus) {
		// With only one entry, swapping shows that same entry; with no entries the result is null.
		return (this.textLabels.length == 0) ? null : (keyStatus.isSwapKeys() && this.textLabels.length > 1) ? this.textLabels[1] : this.textLabels[0];
	}
	
	@Override
	public Drawable getDrawableLabel(KeyboardStatus keyStatus) {
		return (this.drawableLabels.length == 0) ? null : (keyStatus.isSwapKeys() && this.drawableLabels.length > 1) ? this.drawableLabels[1] : this.drawableLabels[0];
	}
}
