/*
 * Maps each keyboard command to the keys where it appears and to its label resource ids. Each
 * constant's getPositions appends KeySelect positions chosen from the layout flags in
 * KeyboardValues (minimal, single-hand) and from KeyboardStatus (selected hand, active hands). A
 * command that is absent in the current state appends nothing. The same method decides both which
 * command a touched key triggers and which labels each key draws, so both uses follow the rules
 * written here.
 */
package com.fenlenex.android.multitouchkeyboardlib.keys;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;

import java.util.ArrayList;

public enum Command {
	/**
	 * Takes the selected hand's middle key in the single-hand layout and the right hand's middle
	 * key otherwise. In the minimal layout the right hand holds action (middle), keyset switch
	 * (top) and settings (bottom).
	 */
	ACTION(null, new int[] {R.drawable.return_state_list}) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
			KeySelect actionKey = new KeySelect();
			actionKey.setFunctionKey(FunctionKey.middle);
			if (values.isMinimalLayout()) {
				actionKey.setHand(HandType.right);
			} else {
				actionKey.setHand(values.isSingleHandLayout() ? keyStatus.getSelectedHand() : HandType.right);
			}
			positions.add(actionKey);
		}
	},

	SHIFT(new int[] {R.string.shift_label}, new int[] {R.drawable.shift_state_list}) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
			// Outside the minimal layout shift sits on the selected hand's bottom key. In the
			// two-hand layout it also sits on the opposite hand's bottom key, so two positions are
			// appended.
			if (!values.isMinimalLayout()) {
				KeySelect shiftKey = new KeySelect();
				shiftKey.setHand(keyStatus.getSelectedHand());
				shiftKey.setFunctionKey(FunctionKey.bottom);
				positions.add(shiftKey);
	
				if (!values.isSingleHandLayout()) {
					KeySelect shiftKey1 = new KeySelect();
					// Any hand other than right maps to right, so this picks the hand opposite the
					// selected one.
					shiftKey1.setHand(keyStatus.getSelectedHand().equals(HandType.right) ? HandType.left : HandType.right);
					shiftKey1.setFunctionKey(FunctionKey.bottom);
					positions.add(shiftKey1);
				}
			}
		}
	},
	
	/**
	 * Appends no positions in any layout, so no key matches CAPS directly.
	 * CommandManager.getCommand returns it only for a double tap on a shift position.
	 */
	CAPS(null, null) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
		}
	},
	
	TAB(new int[] {R.string.tab_label}, new int[] {R.drawable.tab_state_list}) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
			// Tab shares its top key with SETTINGS. Tab needs at least one active hand and
			// settings needs none, so outside the minimal layout the two never appear together.
			if (!keyStatus.getActiveHands().equals(ActiveHands.none) && !values.isMinimalLayout()) {
				KeySelect tabKey = new KeySelect();
				tabKey.setFunctionKey(FunctionKey.top);
				if (values.isSingleHandLayout()) {
					tabKey.setHand(keyStatus.getSelectedHand().equals(HandType.left) ? HandType.right : HandType.left);
				} else {
					tabKey.setHand(HandType.left);
				}
				positions.add(tabKey);
			}
		}
	},
	
	
	
	SPACE(null, null) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
			if (!values.isMinimalLayout()) {
				KeySelect spaceBar = new KeySelect();
				// The single-hand layout puts space on the opposite hand's bottom key. The
				// two-hand layout uses the global bar, which HAND_SWITCH takes over in the
				// single-hand layout.
				if (values.isSingleHandLayout()) {
					spaceBar.setHand(keyStatus.getSelectedHand().equals(HandType.left) ? HandType.right : HandType.left);
					spaceBar.setFunctionKey(FunctionKey.bottom);
				} else {
					spaceBar.setGlobalKey(GlobalKey.BAR);
				}
				positions.add(spaceBar);
			}
		}
	},
	
	DELETE(new int[] {R.string.delete_label}, new int[] {R.drawable.delete_state_list}) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
			if (!values.isMinimalLayout()) {
				KeySelect actionKey = new KeySelect();
				actionKey.setFunctionKey(FunctionKey.top);
				actionKey.setHand(values.isSingleHandLayout() ? keyStatus.getSelectedHand() : HandType.right);
				positions.add(actionKey);
			}
		}
	},
	
	HAND_SWITCH(new int[] {R.string.hand_switch_right, R.string.hand_switch_left}, new int[] {R.drawable.right_hand_state_list, R.drawable.left_hand_state_list}) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
			// Shown only in the single-hand layout, on the bar that SPACE leaves free there.
			if (!values.isMinimalLayout() && values.isSingleHandLayout()) {
				KeySelect handSwitch = new KeySelect();
				handSwitch.setGlobalKey(GlobalKey.BAR);
				positions.add(handSwitch);
			}
		}
	},
	
	KEYSET_SWITCH(new int[] {R.string.keyset_label_false, R.string.keyset_label_true}, null) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
			KeySelect keySet = new KeySelect();
			// Middle is the default slot; the minimal branch overrides it with top.
			keySet.setFunctionKey(FunctionKey.middle);
			if (values.isMinimalLayout()) {
				keySet.setHand(HandType.right);
				keySet.setFunctionKey(FunctionKey.top);
			} else if (values.isSingleHandLayout()) {
				keySet.setHand(keyStatus.getSelectedHand().equals(HandType.left) ? HandType.right : HandType.left);
			} else {
				keySet.setHand(HandType.left);
			}
			positions.add(keySet);
		}
	},

	SETTINGS(new int[] {R.string.settings_label}, new int[] {R.drawable.settings_state_list}) {
		@Override
		public void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values) {
				// Shown when no hand is active, and in the minimal layout regardless of which
				// hands are active.
				if (keyStatus.getActiveHands().equals(ActiveHands.none) || values.isMinimalLayout()) {
					KeySelect settingsKey = new KeySelect();
					// Top is the default slot. The minimal branch overrides it with bottom, since
					// KEYSET_SWITCH takes the right hand's top key there.
					settingsKey.setFunctionKey(FunctionKey.top);
					if (values.isMinimalLayout()) {
						settingsKey.setHand(HandType.right);
						settingsKey.setFunctionKey(FunctionKey.bottom);
					} else if (values.isSingleHandLayout()) {
						settingsKey.setHand(keyStatus.getSelectedHand().equals(HandType.left) ? HandType.right : HandType.left);
					} else {
						settingsKey.setHand(HandType.left);
					}
					positions.add(settingsKey);
				}
		}
	};
	
	
	/**
	 * Either array is null when the command has no label of that kind; for example, ACTION has no
	 * text ids and KEYSET_SWITCH has no drawable ids.
	 */
	private final int[] textLabelIds;
	private final int[] drawableLabelIds;
	
	private Command(int[] textLabelIds, int[] drawableLabelIds) {
		this.textLabelIds = textLabelIds;
		this.drawableLabelIds = drawableLabelIds;
	}
	
	/**
	 * Returns the stored array itself, which may be null.
	 */
	public int [] getTextLabelIds() {
		return textLabelIds;
	}
	
	public int [] getDrawableLabelIds() {
		return drawableLabelIds;
	}
	
	/**
	 * Appends to positions without clearing it, so callers clear the list between commands. Each
	 * call adds zero, one or two entries.
	 */
	public abstract void getPositions(ArrayList<KeySelect> positions, KeyboardStatus keyStatus, KeyboardValues values);
}
