/*
 * Labels a hand-switch key by the selected hand: the second text or drawable for the right hand,
 * the first otherwise.
 */
package com.fenlenex.android.multitouchkeyboardlib.encoding.command;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;

public class HandSwitchLabels extends CommandLabels {
	
	public HandSwitchLabels(Command command, Context context) {
		super(command, context);
	}
	
	@Override
	public String getTextLabel(KeyboardStatus keyStatus) {
		// With a single entry the right hand also gets index 0; with no entries the result is
		// null.
		return (this.textLabels.length == 0) ? null :
			(keyStatus.getSelectedHand().equals(HandType.right) && this.textLabels.length >= 2) ? this.textLabels[1] : this.textLabels[0];
	}
	
	@Override
	public Drawable getDrawableLabel(KeyboardStatus keyStatus) {
		// Same choice as for text, applied to the drawable array.
		return (this.drawableLabels.length == 0) ? null :
			(keyStatus.getSelectedHand().equals(HandType.right) && this.drawableLabels.length >= 2) ? this.drawableLabels[1] : this.drawableLabels[0];
	}


}
