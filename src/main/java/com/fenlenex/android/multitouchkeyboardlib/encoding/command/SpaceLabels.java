/*
 * Keeps the space key shown in every keyboard state.
 */
package com.fenlenex.android.multitouchkeyboardlib.encoding.command;

import android.content.Context;

import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;

public class SpaceLabels extends CommandLabels {
	
	public SpaceLabels(Command command, Context context) {
		super(command, context);
	}
	
	@Override
	public boolean keyValid(KeyboardStatus keyboardStatus) {
		// Overrides the label check, so the key stays valid even when the command defines no
		// labels.
		return true; // Always show
	}
	

}
