/*
 * Runs a keyboard tutorial as a stack of slides. The bottom slide is chosen by layout, each
 * slide's advanceSlide supplies the one pushed above it, and stepping back pops. next and prev
 * only set a pending step. The stack changes in update, and only once the top slide reports
 * closed. Slides call back through displaySlide to queue a slide, possibly temporary, and through
 * slideChanged to send title, info and button state to the view's Handler, which must be set
 * before prev or slideChanged runs. saveState stores the top slide's class name per layout in
 * shared preferences, and loadState replays the chain up to it.
 */
package com.fenlenex.android.multitouchkeyboardlib.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchPointer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.TutorialKeyboardInterface;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.intro.HandIntroSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.intro.HandTyping;

import java.util.Stack;

public class TutorialManager implements TutorialSlide.SlideChangeInterface {
	/**
	 * The three keys hold one last-slide class name each: for the minimal layout, the single-hand
	 * layout, and every other layout.
	 */
	public static String PREF_TUTORIAL_TWO_HANDS_LAST_SLIDE="prefTutorialTwoHandsLastSlide";
	public static String PREF_TUTORIAL_SINGLE_HAND_LAST_SLIDE="prefTutorialSingleHandLastSlide";
	public static String PREF_TUTORIAL_MINIMAL_MODE_LAST_SLIDE="prefTutorialMinimalHandLastSlide";
	/**
	 * The bottom element is the layout's first slide and is never removed for good; the top slide
	 * is the one shown, drawn and fed gestures.
	 */
	private Stack<TutorialSlide> slideStack = new Stack<TutorialSlide>();
	private String nextActionLabel;
	/**
	 * Queued by displaySlide and pushed on the next closed-slide update or saveState, ahead of any
	 * pending step.
	 */
	private TutorialSlide nextSlideToDisplay=null;
	/**
	 * True when the queued slide is temporary, so it is popped rather than advanced from once it
	 * closes.
	 */
	private boolean tempSlide=false;
	private Handler viewHandler =null;
	/**
	 * Set by next and prev and cleared by advanceSlide; advanceForward picks the direction, with
	 * true meaning push the following slide.
	 */
	private boolean advance = false;
	private boolean advanceForward = true;
	/**
	 * Mirrors whether the last update saw the keyboard fully open; drawing is skipped otherwise.
	 */
	private boolean keyboardOpen = false;
	
	public TutorialManager(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
		
		TutorialSlide topSlide=null;
		if (keyboardValues.isMinimalLayout()) {
			topSlide = new HandTyping(context, styleSet, keyboardValues, keyboardSettings);
		}
		else {
			topSlide = new HandIntroSlide(context, styleSet, keyboardValues, keyboardSettings);
		}

		topSlide.setListener(this);
		slideStack.push(topSlide);
		// Only the bottom slide is opened here; covered slides are reopened when the stack pops
		// back to them.
		slideStack.peek().setState(TouchAreaState.open);
		
		Resources res = context.getResources();
		nextActionLabel = res.getString(R.string.action_next);
	}
	
	public TutorialSlide getCurrentSlide ( ) {
		return slideStack.peek();
	}
	
	public void setHandler (Handler handler) {
		viewHandler = handler;
	}
	
	public synchronized void next () {
		advance = true;
		advanceForward = true;
		// The slide decides how to react; the stack itself changes later in update, once the slide
		// reports closed.
		slideStack.peek().next();
	}
	
	public synchronized void prev () {
		advance = true;
		advanceForward = false;
		boolean goMenu = slideStack.peek().prev();
		// The tutorial can only be closed from the bottom slide, and only when that slide's
		// prev returns true.
		if (slideStack.size()<=1) {
			if (goMenu) {
				viewHandler.sendEmptyMessage(SliceKeyboardView.MESSAGE_TUTORIAL_CLOSE);
			}
		}
	}
	
	/**
	 * With only the bottom slide present this does nothing, so that slide's state is not reset.
	 */
	public void restartTutorial () {
		if (slideStack.size()>1) {
			TutorialSlide topSlide = slideStack.get(0);
			slideStack.clear();
			topSlide.setListener(this);
			topSlide.setState(TouchAreaState.open);
			slideStack.push(topSlide);
		}
	}
	
	
	
	public synchronized void update (KeyManager keyManager, KeyboardStatus keyboardStatus, boolean gestureInProgress, long timeElapsed) {
		
		// KEYBOARD_OPENING counts as open for isKeyboardOpen but is excluded here, so slides
		// neither update nor draw during opening.
		if (keyboardStatus.getKeyboardState().isKeyboardOpen() && keyboardStatus.getKeyboardState() != KeyboardState.KEYBOARD_OPENING) {
			keyboardOpen = true;
			TutorialSlide slide = slideStack.peek();
			// A slide that has closed is not updated again: it would still ask for the preview to
			// change, such as PreviewOpen toggling shut the preview that its edge fling opened.
			if (slide.getSlideState() != TouchAreaState.closed) {
				slide.update(keyManager, keyboardStatus, gestureInProgress, timeElapsed);
			}
			
			// After a close, a queued slide wins. With a pending next or prev, a temporary slide
			// is popped first and then the step applied. With no pending step, a temporary slide
			// is only popped; otherwise the stack advances forward. Example: a temporary slide is
			// shown and next was pressed, so it is popped and the successor of the slide beneath
			// is pushed.
			if (slide.getSlideState() == TouchAreaState.closed) {
				if (nextSlideToDisplay!=null) {
					slideStack.push(nextSlideToDisplay);
					nextSlideToDisplay.setState(TouchAreaState.open);
					nextSlideToDisplay.setListener(this);
					nextSlideToDisplay=null;
				}
				else 
					if (advance) {
						if (tempSlide) {
							popTempSlide();
						}
						advanceSlide();				
					}
					else 
						if (tempSlide) {
							popTempSlide();
						}
						else {
							advanceSlide();
						}
				
				slideChanged();
			}
		}
		else {
			keyboardOpen=false;
		}
	}
	
	/**
	 * Forward asks the top slide for its successor, and null leaves the stack as is. Backward
	 * pops, but restores the slide if that emptied the stack, so the bottom slide survives; the
	 * new top is reopened.
	 */
	private void advanceSlide () {
		if (advanceForward) {
			TutorialSlide newSlide = slideStack.peek().advanceSlide();
			if (newSlide != null) {
				newSlide.setListener(this);
				slideStack.push(newSlide);
				newSlide.setState(TouchAreaState.open);
			}			
		}
		else {
			TutorialSlide oldSlide = slideStack.pop();
			if (slideStack.empty()) {
				slideStack.push(oldSlide);
			}
			slideStack.peek().setState(TouchAreaState.open);
		}
		advanceForward = true;
		advance=false;
	}
	
	/**
	 * Removes the temporary slide and reopens the slide it covered, if any.
	 */
	private void popTempSlide () {
		slideStack.pop();
		if (slideStack.empty() == false) {
			slideStack.peek().setState(TouchAreaState.open);
		}
		tempSlide = false;
	}

	
	public void drawBeforeKeys(Canvas canvas) {
		if (keyboardOpen == true) {
			slideStack.peek().drawBeforeKeys(canvas);
		}
	}
	
	public void drawAfterKeys(Canvas canvas) {
		if (keyboardOpen == true) {
			slideStack.peek().drawAfterKeys(canvas);
		}
	}
	
	public synchronized void loadState(Context context, KeyboardValues keyboardValues) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String lastSlide=null;
		//get last slide from preferences based on keyboard layout
		if (keyboardValues.isMinimalLayout()) {
			lastSlide = settings.getString(PREF_TUTORIAL_MINIMAL_MODE_LAST_SLIDE, null);
		}
		else {
			if (keyboardValues.isSingleHandLayout()) {
				lastSlide = settings.getString(PREF_TUTORIAL_SINGLE_HAND_LAST_SLIDE, null);
			}
			else {
				lastSlide = settings.getString(PREF_TUTORIAL_TWO_HANDS_LAST_SLIDE, null);				
			}
		}
		
		if (lastSlide!=null) {
			//loop through looking for slide
			while (slideStack.peek().advanceSlide()!=null && !slideStack.peek().getClass().getName().equals(lastSlide)) {
				slideStack.push(slideStack.peek().advanceSlide());
				slideStack.peek().setListener(this);
			} 
		
			slideStack.peek().setState(TouchAreaState.open);
		}
	}
	

	public synchronized void saveState(Context context, KeyboardValues keyboardValues) {
		// Settles any queued slide, temporary slide and pending step before reading the top, so a
		// queued temporary slide is pushed and popped at once and the stored name belongs to a
		// regular slide.
		if (nextSlideToDisplay!=null) {
			slideStack.push(nextSlideToDisplay);
			nextSlideToDisplay.setState(TouchAreaState.open);
			nextSlideToDisplay.setListener(this);
			nextSlideToDisplay=null;
		}
		if (tempSlide) {
			popTempSlide();
		}
		if (advance) {
			advanceSlide();				
		}
		
		
		String lastSlide = slideStack.peek().getClass().getName();
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		//save last slide in preferences according to layout
		if (keyboardValues.isMinimalLayout()) {
			editor.putString(PREF_TUTORIAL_MINIMAL_MODE_LAST_SLIDE, lastSlide);
		}
		else {
			if (keyboardValues.isSingleHandLayout()) {
				editor.putString(PREF_TUTORIAL_SINGLE_HAND_LAST_SLIDE, lastSlide);
			}
			else {
				editor.putString(PREF_TUTORIAL_TWO_HANDS_LAST_SLIDE, lastSlide);				
			}
		}
		
		// commit writes synchronously, so the name is stored before this method returns.
		editor.commit();
	}

	public synchronized boolean gestureComplete(TouchPointer touchPointer, KeyboardGesture gesture, KeySelect keySelect) {
		return slideStack.peek().gestureComplete(touchPointer, gesture, keySelect);
	}
	
	public String getSlideTitle () {
		return slideStack.peek().getTitle();
	}
	
	public String getSlideInfo () {
		return slideStack.peek().getInformation();		
	}
	
	public boolean hasNextSlide () {
		return slideStack.peek().nextEnabled();
	}
	
	/**
	 * Since peek above succeeded, the stack is non-empty and the else branch also yields true, so
	 * the view is told prev is available on every slide; on the bottom slide, prev may close the
	 * tutorial.
	 */
	public boolean hasPrevSlide () {
		if (slideStack.peek().prevEnabled()) {
			return true;
		}
		else {
			return !slideStack.empty();
		}
	}
	
	/**
	 * Returns null when the top slide disables next, so the view gets no label for that action.
	 */
	public String getActionLabel () {
		if (hasNextSlide()) {
			return nextActionLabel;
		}
		else {
			return null;
		}
	}
	
	public boolean displayTextField() {
		return slideStack.peek().displayTextField();
	}
	
	@Override
	public void slideChanged() {
		// Sends the slide's display state to the view handler.
		Message m = Message.obtain(viewHandler, SliceKeyboardView.MESSAGE_TUTORIAL_SLIDE_CHANGED);
		// Every value is read from the current top slide, so when called after a stack change the
		// message describes the new slide.
		Bundle b = new Bundle();
		b.putString(TutorialKeyboardInterface.SLIDE_TITLE, getSlideTitle());
		b.putString(TutorialKeyboardInterface.SLIDE_INFO, getSlideInfo());
		b.putBoolean(TutorialKeyboardInterface.SLIDE_NEXT_ENABLED, hasNextSlide());
		b.putBoolean(TutorialKeyboardInterface.SLIDE_PREV_ENABLED, hasPrevSlide());
		b.putBoolean(TutorialKeyboardInterface.SLIDE_DISPLAY_TEXT_FIELD, displayTextField());
		m.setData(b);
		// Posts to viewHandler, so the view applies the change on the Handler's thread after this
		// call returns.
		m.sendToTarget();
	}

	@Override
	public void displaySlide(TutorialSlide slide, boolean temporary) {
		// Only records the request; a second call before the next closed-slide update replaces the
		// first.
		nextSlideToDisplay = slide;
		tempSlide = temporary;
	}

	@Override
	public void openPreviewMode() {
		// The view handles the preview change; this class keeps no preview state.
		viewHandler.sendEmptyMessage(SliceKeyboardView.MESSAGE_TUTORIAL_CHANGE_PREVIEW_STATE);
	}
}
