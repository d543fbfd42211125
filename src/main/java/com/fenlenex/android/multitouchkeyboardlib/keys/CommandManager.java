/*
 * Resolves commands against key positions and holds one label object per command. The constructor
 * fills commandLabels once. The lookup methods then call each Command's getPositions for the
 * current KeyboardStatus and match the results, either to build key-to-label maps for drawing or
 * to find which command a touched key triggers. The ACTION entry is an ActionLabels, and the
 * synchronized setters change it in place, which alters what sendNewline, getIMEActionId and
 * getKeyValue return afterwards.
 */
package com.fenlenex.android.multitouchkeyboardlib.keys;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.command.ActionLabels;
import com.fenlenex.android.multitouchkeyboardlib.encoding.command.CommandLabels;
import com.fenlenex.android.multitouchkeyboardlib.encoding.command.HandSwitchLabels;
import com.fenlenex.android.multitouchkeyboardlib.encoding.command.KeySwitchLabels;
import com.fenlenex.android.multitouchkeyboardlib.encoding.command.SpaceLabels;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;

import java.util.ArrayList;
import java.util.EnumMap;

public class CommandManager {
	/**
	 * Holds an entry for every Command after construction. The casts to ActionLabels elsewhere
	 * rely on ACTION getting that subclass here.
	 */
	private EnumMap<Command, CommandLabels> commandLabels = null;
	private KeyboardValues keyboardValues = null;
	
	CommandManager(Context context, KeyboardValues keyboardValues) {
		this.keyboardValues  = keyboardValues;
		commandLabels = new EnumMap<Command, CommandLabels>(Command.class);
		
		for (Command command : Command.values()) {
			CommandLabels commandValues;
			// Four commands get label subclasses; the rest share the plain CommandLabels.
			if (command.equals(Command.ACTION)) {
				commandValues = new ActionLabels(command, context);
			} else if (command.equals(Command.KEYSET_SWITCH)) {
				commandValues = new KeySwitchLabels(command, context);
			} else if (command.equals(Command.HAND_SWITCH)) {
				commandValues = new HandSwitchLabels(command, context);
			} else if (command.equals(Command.SPACE)) {
				commandValues = new SpaceLabels(command, context);
			} else {
				commandValues = new CommandLabels(command, context);
			}
			
			commandLabels.put(command, commandValues);
		}	
	}
	
	public EnumMap<Command, CommandLabels> getCommandLabels() {
		return commandLabels;
	}
	
	/**
	 * Builds the labels for one hand's function keys by walking the commands in declaration order;
	 * if two commands claimed one key, the later one would win. Example, two-hand layout, left
	 * hand, no active hands: SHIFT gives bottom, SETTINGS gives top and KEYSET_SWITCH gives
	 * middle, while TAB adds nothing.
	 */
	public EnumMap<FunctionKey, CommandLabels> getFunctionKeyLabels(KeyboardStatus keyboardStatus, HandType handType) {
		EnumMap<FunctionKey, CommandLabels> labels = new EnumMap<FunctionKey, CommandLabels>(FunctionKey.class);
		
		ArrayList<KeySelect> positions = new ArrayList<KeySelect>();
		for (Command command : Command.values()) {
			positions.clear();
			command.getPositions(positions, keyboardStatus, keyboardValues);

			if (positions.size() == 0) {
				continue;
			}
			
			int size = positions.size();
			for (int i=0; i<size; i++) {
				KeySelect keySelect = positions.get(i);
				// Positions on the other hand and global keys are skipped.
				if (keySelect.isFunctionKey() && keySelect.getHand().equals(handType)) {
					labels.put(keySelect.getFunctionKey(), commandLabels.get(command));
				}
			}
		}
		
		return labels;
	}
	
	/**
	 * The commands produce only the bar key here: SPACE in the two-hand layout, HAND_SWITCH in the
	 * single-hand one. The minimal layout yields an empty map.
	 */
	public EnumMap<GlobalKey, CommandLabels> getGlobalKeyLabels(KeyboardStatus keyboardStatus) {
		EnumMap<GlobalKey, CommandLabels> labels = new EnumMap<GlobalKey, CommandLabels>(GlobalKey.class);

		ArrayList<KeySelect> positions = new ArrayList<KeySelect>();
		for (Command command : Command.values()) {
			positions.clear();
			command.getPositions(positions, keyboardStatus, keyboardValues);

			if (positions.size() == 0) {
				continue;
			}

			int size = positions.size();
			for (int i=0; i<size; i++) {
				KeySelect keySelect = positions.get(i);
				if (keySelect.isGlobalKey()) {
					labels.put(keySelect.getGlobalKey(), commandLabels.get(command));
				}
			}
		}

		return labels;
	}
	
	/**
	 * True only when multi-line input is on and the right hand or both hands are active.
	 */
	public boolean sendNewline(KeyboardStatus keyboardStatus) {
		ActiveHands activeHands = keyboardStatus.getActiveHands();
		ActionLabels action = (ActionLabels) commandLabels.get(Command.ACTION);
		
		return action.isMultiLineEnabled() && 
				(activeHands.equals(ActiveHands.right) || 
						activeHands.equals(ActiveHands.both));
	}
	
	public int getIMEActionId(KeyboardStatus keyboardStatus) {
		ActiveHands activeHands = keyboardStatus.getActiveHands();
		int actionId;
		// This hand test is the complement of the one in sendNewline. With the right hand or both
		// hands active the id is 0; otherwise ActionLabels supplies it.
		if (!activeHands.equals(ActiveHands.right) && !activeHands.equals(ActiveHands.both)) {
			ActionLabels action = (ActionLabels) commandLabels.get(Command.ACTION);
			
			actionId = action.getActionId(keyboardStatus);
		} else {
			actionId = 0;
		}
		
		return actionId;
	}

	public Command getCommand(KeySelect keySelect, KeyboardStatus keyboardStatus) {
		return getCommand(keySelect, keyboardStatus, false);
	}
	
	/**
	 * Returns the first command in declaration order whose positions contain keySelect, or null if
	 * none does; contains compares with KeySelect.equals. A double tap on a shift position yields
	 * CAPS instead of SHIFT.
	 */
	public Command getCommand(KeySelect keySelect, KeyboardStatus keyboardStatus, boolean doubleTap) {
		// Pointer keys never map to a command.
		if (keySelect == null || keySelect.isPointerKey()) {
			return null;
		}
		
		Command command = null;
		ArrayList<KeySelect> positions = new ArrayList<KeySelect>();
		for (Command keyCommand : Command.values()) {
			positions.clear();
			keyCommand.getPositions(positions, keyboardStatus, keyboardValues);
			
			if (positions.contains(keySelect)) {
				if (doubleTap && keyCommand.equals(Command.SHIFT)) {
					keyCommand = Command.CAPS;
				}
				command = keyCommand;
				break;
			}
		}
		return command;
	}
	
	public String getKeyValue(Command keyCommand) {
		String value = null;
		
		// Switching on a null command throws. The overload below passes none: a position that no
		// command claims has no value.
		switch(keyCommand) {
			case SPACE:
				value = " ";
				break;
			case TAB:
				value = "\t";
				break;
			// Action types a newline only when multi-line is enabled and gives null otherwise.
			// SHIFT, CAPS, DELETE and the remaining commands always give null.
			case ACTION:
				ActionLabels action = (ActionLabels) commandLabels.get(Command.ACTION);
				if (action.isMultiLineEnabled()) {
					value = "\n";
				}
				break;
			default:
				break;
		}
		
		return value;
	}
	
	public String getKeyValue(KeySelect keySelect, KeyboardStatus keyboardStatus) {
		if (keySelect == null) {
			return null;
		}
		
		// Uses the single-tap lookup, so a shift key resolves to SHIFT, never CAPS, and gets a
		// null value.
		Command command = getCommand(keySelect, keyboardStatus);
		
		String value = command == null ? null : getKeyValue(command);
		
		return value;
	}	
	
	/**
	 * These setters lock this manager, so their updates to the shared ActionLabels cannot
	 * interleave with one another.
	 */
	public synchronized void setIMEAction(EditorInfo attribute) {
		ActionLabels action = (ActionLabels) commandLabels.get(Command.ACTION);
		action.setIMESettings(attribute);
	}

	/**
	 * Restores the defaults: id 0, no custom label, multi-line on, and disabling while a hand is
	 * active on.
	 */
	public synchronized void setActionDefault() {
		ActionLabels action = (ActionLabels) commandLabels.get(Command.ACTION);
		action.setActionId(0);
		action.setActionLabel(null);
		action.setMultiLineEnabled(true);
		action.setDisableWhenHandActive(true);
	}
	
	public synchronized void setActionLabel(String actionLabel) {
		ActionLabels action = (ActionLabels) commandLabels.get(Command.ACTION);
		action.setActionLabel(actionLabel);
	}
	
	public synchronized void setMultiLine(boolean multiLineEnabled) {
		ActionLabels action = (ActionLabels) commandLabels.get(Command.ACTION);
		action.setMultiLineEnabled(multiLineEnabled);
	}
	
	public synchronized void setDisableActionWhenActive(boolean disableWhenHandActive) {
		ActionLabels action = (ActionLabels) commandLabels.get(Command.ACTION);
		action.setDisableWhenHandActive(disableWhenHandActive);
	}
}
