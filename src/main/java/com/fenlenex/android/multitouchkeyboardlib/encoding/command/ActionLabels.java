/*
 * Picks the label for an editor action key: text from the editor's settings, a drawable inherited
 * from CommandLabels, or nothing, depending on which hands are active. setIMESettings loads the
 * multi-line flag, action id and label from an EditorInfo. The getters then check KeyboardStatus
 * on each call, and CommandLabels.keyValid dispatches to them.
 */
package com.fenlenex.android.multitouchkeyboardlib.encoding.command;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;

public class ActionLabels extends CommandLabels {
	private int actionId = 0;
	private String actionLabel = null;
	private boolean multiLineEnabled = false;
	private boolean disableWhenHandActive = true;
	/**
	 * Localized text per action id, filled once in the constructor and read by setIMESettings.
	 */
	private SparseArray<String> actionText = null;

	public ActionLabels(Command command, Context context) {
		super(command, context);
		loadActionLabels(context);
	}

	private void loadActionLabels(Context context) {
		actionText = new SparseArray<String>();

		Resources resources = context.getResources();
		String label = resources.getString(R.string.action_done);
		actionText.put(EditorInfo.IME_ACTION_DONE, label);
		label = resources.getString(R.string.action_go);
		actionText.put(EditorInfo.IME_ACTION_GO, label);
		label = resources.getString(R.string.action_next);
		actionText.put(EditorInfo.IME_ACTION_NEXT, label);
		label = resources.getString(R.string.action_prev);
		actionText.put(EditorInfo.IME_ACTION_PREVIOUS, label);
		label = resources.getString(R.string.action_search);
		actionText.put(EditorInfo.IME_ACTION_SEARCH, label);
		label = resources.getString(R.string.action_send);
		actionText.put(EditorInfo.IME_ACTION_SEND, label);
	}

	public int getActionId(KeyboardStatus keyboardStatus) {
		ActiveHands activeHands = keyboardStatus.getActiveHands();
		// Reports the stored action id only while neither the right hand nor both hands are
		// active; otherwise it returns 0.
		return !activeHands.equals(ActiveHands.right) && !activeHands.equals(ActiveHands.both) ? actionId : 0;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setActionLabel(String actionLabel) {
		this.actionLabel = actionLabel;
	}
	
	@Override
	public String getTextLabel(KeyboardStatus keyStatus) {
		// With disableWhenHandActive true, the text label shows only while no hand is active.
		return (keyStatus.getActiveHands().equals(ActiveHands.none) || !disableWhenHandActive) ? actionLabel : null;
	}
	
	@Override
	public Drawable getDrawableLabel(KeyboardStatus keyStatus) {
		// Returns the inherited first drawable only in a multi-line field that has no action label
		// or an active hand. With label Done and no hand active, the text shows and this returns
		// null.
		return (multiLineEnabled && (actionLabel == null || !keyStatus.getActiveHands().equals(ActiveHands.none))) ? super.getDrawableLabel(keyStatus) : null;
	}

	public boolean isMultiLineEnabled() {
		return multiLineEnabled;
	}

	public void setMultiLineEnabled(boolean multiLineEnabled) {
		this.multiLineEnabled = multiLineEnabled;
	}

	public void setIMESettings(EditorInfo editorInfo) {
		// Every call restores this to true, so setDisableWhenHandActive must be called afterwards
		// for false to take effect.
		disableWhenHandActive = true;
		
		// Get multiLineEnabled from the input type flags:
		multiLineEnabled = (editorInfo.inputType & InputType.TYPE_MASK_FLAGS & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
		// If have foreign actionLabel, set ours to that:
		if (editorInfo.actionLabel == null || editorInfo.actionLabel.length() <= 0) {
			actionId = 0;
			actionLabel = null;
			int imeAction = editorInfo.imeOptions;
			// The mask strips the flag bits, so IME_FLAG_NO_ENTER_ACTION combined with
			// IME_ACTION_SEARCH yields IME_ACTION_SEARCH.
			actionId = imeAction & EditorInfo.IME_MASK_ACTION;
			
			// An id not put by loadActionLabels falls back to the entry for 0, which is never put,
			// so the label becomes null.
			actionLabel = actionText.get(actionId, actionText.get(0));
		} else {
			actionLabel = editorInfo.actionLabel.toString();
			actionId = editorInfo.actionId;				
		}
	}

	public boolean isDisableWhenHandActive() {
		return disableWhenHandActive;
	}

	public void setDisableWhenHandActive(boolean disableWhenHandActive) {
		this.disableWhenHandActive = disableWhenHandActive;
	}
}
