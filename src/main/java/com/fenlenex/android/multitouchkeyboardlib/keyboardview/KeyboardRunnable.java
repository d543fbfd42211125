package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;

/**
 * The runnable class for the keyboard.
 * 
 */
public class KeyboardRunnable implements Runnable, Handler.Callback {

  public static final int MESSAGE_TOUCH_EVENT = 0;
  public static final int MESSAGE_KEY_REPEAT = 1;
  public static final int MESSAGE_OPEN_KEYBOARD = 2;
  public static final int MESSAGE_CLOSE_KEYBOARD = 3;
  public static final int MESSAGE_PREVIEW_MODE = 4;
  public static final int MESSAGE_TUTORIAL_NEXT = 5;
  public static final int MESSAGE_TUTORIAL_PREV = 6;
  public static final int MESSAGE_TUTORIAL_RESTART = 7;
  public static final int MESSAGE_GET_SLIDE_INFO = 8;  
  
  
  /** The holder for the canvas we are going to draw on. */
  private SurfaceHolder surfaceHolder = null;
  /** The values class. */
  private KeyboardValues keyboardValues = null;
  /** The settings class. */
  private KeyboardSettings keyboardSettings = null;
  /** The key handler class. */
  private KeyManager keyManager = null;
  /** Paint object for the guide lines. */
  private Paint guidePaint = null;
  /** Paint object for the boxes around function keys. */
  private Paint borderPaint = null;

  /** Controls whether the thread is running. */
  private boolean isRunning = false;

  /** State of the keyboard to switch to next. */
  private KeyboardState nextState = null;
  /** Stores the status of the keyboard. */
  private KeyboardStatus keyboardStatus = null;
  /** Touch event handler. */
  private TouchManager touchManager = null;
  /** The handler for sending messages to the keyboard thread. */
  private Handler threadHandler = null;
  /** The handler for sending messages to the activity. */
  private Handler uiHandler = null;
  /** The background color value. */
  private int backgroundColor = 0;

  /** The last time we checked to update drawing. */
  private long lastDrawingUpdate = -1;
  /** The delay of inactivity before the hand swap is reset. */
  private final long resetDelay;
  /** The current timer. */
  private long resetTimer = 0;
  
  
  
  
  /**
   * Constructor to init things.
   * 
   * @param context A reference passed in from the activity.
   * @param theme The styled attributes for the keys.
   * @param holder The surface holder.
   * @param values The values class holding size information.
   * @param settings The keyboard settings.
   */
  public KeyboardRunnable(Context context, TypedArray theme, SurfaceHolder holder,
      KeyboardValues values, KeyboardSettings settings) {
    surfaceHolder = holder;
    
    keyboardSettings = settings;
    
    // init all values with keyboard values class for access
    keyboardValues = values;
    
    keyboardStatus = new KeyboardStatus(keyboardValues);
    
    // init key manager
    keyManager =
        new KeyManager(context, theme, keyboardValues, keyboardSettings, keyboardStatus);
    
    // init touch event handler
    touchManager = new TouchManager(this, context, values, settings);
    
    // The reset timer starts full, so the first idle period waits the whole delay before
    // resetting.
    resetDelay = keyboardValues.getInactiveDelay();
    resetTimer = resetDelay;
    
    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(keyboardValues.getFunctionKeyBorderWidth());
    int functionKeyBoarderColor =
      context.getResources().getColor(R.color.kb_border);
    borderPaint.setColor(functionKeyBoarderColor);
    
    // init paint for guide lines and set the color
    guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    guidePaint.setStrokeWidth(keyboardValues.getGuideWidth());
    
    guidePaint.setColor(keyboardValues.getGuideColor());
    
    backgroundColor = context.getResources().getColor(R.color.kb_background); 
  }



  /**
   * Check if the thread is running.
   * 
   * @return Whether the thread is running or not.
   */
  public synchronized boolean isRunning() {
    return isRunning;
  }



  /**
   * Run the thread.
   * 
   * @param b Whether the thread is running or not.
   */
  public synchronized void setRunning(boolean b) {
    isRunning = b;
  }



  /**
   * @return the updateHandler
   */
  public Handler getUpdateHandler() {
    return threadHandler;
  }



  /**
   * @param updateHandler the updateHandler to set
   */
  public void setUpdateHandler(Handler updateHandler) {
    this.threadHandler = updateHandler;
  }



  /**
   * @return the uiHandler
   */
  public Handler getUIHandler() {
    return uiHandler;
  }



  /**
   * @param uiHandler the uiHandler to set
   */
  public void setUIHandler(Handler uiHandler) {
    this.uiHandler = uiHandler;
  }
  
  
  
  
  /**
   * Lift all pointers so presses reset. Must call in same thread.
   */
  public void liftAllPointers() {
    this.touchManager.actionAllUp(null);
  }



  /**
   * Tells the keyboard to open. Must call in same thread.
   */
  public void openKeyboard() {
    // Opening is requested only from a closed or closing state, so repeated open messages do
    // nothing.
    if (!keyboardStatus.getKeyboardState().isKeyboardOpen()) {
      // Preview-only keyboards always open into preview, whatever the setting says.
      if (this.keyboardSettings.previewOpenOnKBOpen() || this.keyboardValues.isPreviewOnly()) {
        this.nextState = KeyboardState.PREVIEW_OPENING;
      } else {
        this.nextState = KeyboardState.KEYBOARD_OPENING;
      }      
    }
  }



  /**
   * Tells the keyboard to close. Must call in same thread.
   */
  public void closeKeyboard() {
    if (keyboardStatus.getKeyboardState().isKeyboardOpen()) {
      this.nextState = KeyboardState.KEYBOARD_CLOSING;
    }
  }



  /**
   * Tells the keyboard to go to preview mode. Must call in same thread.
   */
  public void previewMode() {
    KeyboardState keyboardState = keyboardStatus.getKeyboardState();
    // A preview-only keyboard can only be moved into preview. It is never toggled out of it here.
    if (this.keyboardValues.isPreviewOnly() && !keyboardState.isPreviewOpen()) {
      this.nextState = KeyboardState.PREVIEW_OPENING;
    } else if (!this.keyboardValues.isPreviewOnly()) {
      // Only the settled states toggle the preview. While a preview transition is under way, the
      // request is ignored.
      if (keyboardState.isPreviewEnabled() && keyboardState.isPreviewOpen()) {
        this.nextState = KeyboardState.PREVIEW_CLOSING;
      } else if (!keyboardState.isPreviewEnabled() && !keyboardState.isPreviewOpen()) {
        this.nextState = KeyboardState.PREVIEW_OPENING;
      }
    }
  }



  /**
   * Gets a reference to the keyboard status. Must call in same thread.
   * 
   * @return The keyboard status.
   */
  public KeyboardStatus getKeyboardStatus() {
    return keyboardStatus;
  }



  /**
   * Get the key manager instance.
   * 
   * @return The key manager.
   */
  public KeyManager getKeyManager() {
    return keyManager;
  }



  /**
   * Sets the size of the keyboard screen.
   * 
   * @param width Width of the screen.
   * @param height Height of the screen.
   */
  public void setScreenSize(int width, int height) {
    this.keyManager.setScreenSize(this.keyboardStatus, width, height);
  }

  
  
  
  /**
   * This call will run for each cycle of the keyboard.
   */
  @Override
  public void run() {
    if (isRunning()) {
      
      // make sure the last drawing time is set. we don't do this in constructor
      // because it can take a little time for this thread to actually start
      // and we want everything as accurate as possible
      if (lastDrawingUpdate < 0) {
        lastDrawingUpdate = System.currentTimeMillis();
      }
      
      // calculate the time change
      long now = System.currentTimeMillis();
      // Measured from the previous cycle's start, so it includes the time spent waiting in the
      // handler queue; the keys and the reset timer both advance by this amount.
      long elapsedTime = now - lastDrawingUpdate;
      lastDrawingUpdate = now;
      
      // create a temp copy that can be messed with
      KeyboardStatus updateStatus = new KeyboardStatus(keyboardValues, keyboardStatus);
      
      boolean keyboardModeChange = false;
      if (this.nextState != null) {
        // A mode change is flagged only when the requested state differs from the current one, so
        // asking for the state the keyboard is already in does not restart key transitions.
        keyboardModeChange = (this.nextState != updateStatus.getKeyboardState()) ? true : false;
        updateStatus.setKeyboardState(this.nextState);
        // Cleared before the keys update so a request made while this cycle runs is kept for the
        // next cycle rather than lost.
        this.nextState = null;
      }
      
      // update all the keys
      boolean keysStable =
          keyManager.update(updateStatus, keyboardModeChange, elapsedTime);

      // check for button collisions
      keyManager.checkButtonCollisions(updateStatus);
      
      // start drawing to a canvas
      Canvas canvas = null;
      try {
        // lock the canvas so we can draw
        canvas = surfaceHolder.lockCanvas();
        
        // lockCanvas returns null while the surface is not ready; this cycle then skips drawing
        // but still updates hands and state below.
        if (canvas == null) {
          throw new NullCanvasException();
        }
        
        synchronized (surfaceHolder) {
          
          float width = keyboardValues.getViewWidth();
          float height = keyboardValues.getViewHeight();
          
          Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          backPaint.setStyle(Paint.Style.FILL);
          backPaint.setColor(backgroundColor);          
                    
          canvas.drawRect(0, 0, keyboardValues.getViewWidth(), keyboardValues.getViewHeight(), backPaint);
          
          // Guide lines are drawn only when static mode is off and the keyboard is not in any
          // preview state.
          if (!keyboardSettings.isStaticModeEnabled() &&
              ! updateStatus.getKeyboardState().isPreviewEnabled()) {
            // The hand barrier is a fraction of the view width, so the two guide lines are
            // mirrored; for example, a width of 1000 and a barrier of 0.3 gives lines at x = 300
            // and x = 700.
            float x = width * keyboardValues.getHandBarrier();
            canvas.drawLine(x, 0, x, height, guidePaint);
            x = width - x;
            canvas.drawLine(x, 0, x, height, guidePaint);
          } 

          // draw the buttons
          keyManager.draw(canvas);
        }
      } catch (NullCanvasException ncException) {
        // was not able to draw, move on
      } finally {
        // Only a canvas that was actually locked may be posted; posting after a failed lock is
        // skipped.
        if (canvas != null) {
          surfaceHolder.unlockCanvasAndPost(canvas);
        }
      }
      
      // store the old active hands value
      ActiveHands oldActiveHands = keyboardStatus.getActiveHands();
      // update the active hands with the ActiveHands object from the key manager
      keyboardStatus.updateActiveHands(keyManager.getHands());
      
      // if active hand state is none, then we may need to reset
      if (keyboardStatus.getActiveHands().equals(ActiveHands.none)
          && !updateStatus.getKeyboardState().isPreviewOpen()) {
        
        // decrement timer and if zero then reset
        resetTimer -= elapsedTime;
        if (resetTimer <= 0) {
          
          // reset the timer again
          resetTimer = resetDelay;
          
          keyboardStatus.resetSwapHand();
                    
          Message msg =
              Message.obtain(uiHandler);
          msg.what = SliceKeyboardView.MESSAGE_ACTIVE_HANDS_CHANGED;
          msg.obj = keyboardStatus.getActiveHands();
          msg.sendToTarget();
        }        
      } else if (!updateStatus.getKeyboardState().isPreviewOpen()) {
        
        resetTimer = resetDelay;
        
        // This compares by reference, so a message is sent only when a different ActiveHands
        // object is now held.
        if (oldActiveHands != keyboardStatus.getActiveHands()) {
          Message msg =
              Message.obtain(uiHandler);
          msg.what = SliceKeyboardView.MESSAGE_ACTIVE_HANDS_CHANGED;
          msg.obj = keyboardStatus.getActiveHands();
          msg.sendToTarget();
        }        
      }
      
      
      // if all keys stable then keyboard state may have changed
      // normal state switch is that opening ends in open and
      // closing ends in closed
      if (keysStable) {
        
        KeyboardState tempState = updateStatus.getKeyboardState();

        if (tempState.equals(KeyboardState.KEYBOARD_CLOSING)) {
          tempState = KeyboardState.KEYBOARD_CLOSED;
        } else if (tempState.equals(KeyboardState.KEYBOARD_OPENING)) {
          tempState = KeyboardState.KEYBOARD_OPEN;
        } else if (tempState.equals(KeyboardState.PREVIEW_CLOSING)) {
          // Leaving preview returns the keyboard to open, not closed.
          tempState = KeyboardState.KEYBOARD_OPEN;
        } else if (tempState.equals(KeyboardState.PREVIEW_OPENING)) {
          tempState = KeyboardState.PREVIEW_OPEN;
        }
        
        updateStatus.setKeyboardState(tempState);
      }
      
      // set the real keyboard state to updated copy
      keyboardStatus.setKeyboardState(updateStatus.getKeyboardState());
      
      // Checked again so that a stop requested during this cycle ends the loop without posting
      // another cycle.
      if (isRunning()) {
        // send to thread handler to resend itself
        threadHandler.post(this);
      }
    }
  }



  public void loadState(Context context) {
    keyboardStatus.loadState(context);
    // Key state loads after the status, because it is given the freshly loaded status.
    keyManager.loadState(keyboardStatus, context);
    touchManager.loadState(context);
  }



  public void saveState(Context context) {
    keyboardStatus.saveState(context);
    keyManager.saveState(context);
  }



  /**
   * {@inheritDoc}
   * 
   * Handles message from the keyboard service.
   * 
   */
  @Override
  public boolean handleMessage(Message msg) {
    boolean handled = false;

    switch (msg.what) {
      case MESSAGE_TOUCH_EVENT:
        // from the service, pass event to touch manager
        touchManager.touchEvent((MotionEvent) msg.obj);
        handled = true;
        break;
      case MESSAGE_KEY_REPEAT:
        // used in key states to start key repeat
        touchManager.sendKeyRepeatMessage((KeySelect) msg.obj);
        handled = true;
        break;
      case MESSAGE_OPEN_KEYBOARD:
        openKeyboard();
        handled = true;
        break;
      case MESSAGE_CLOSE_KEYBOARD:
        closeKeyboard();
        handled = true;
        break;
      case MESSAGE_PREVIEW_MODE:
        previewMode();
        handled = true;
        break;
      case MESSAGE_TUTORIAL_NEXT:
        // The tutorial manager may be null; the message is still reported as handled so it is not
        // passed on.
        if (keyManager.getTutorialManager() != null) {
          keyManager.getTutorialManager().next();
        }
        handled = true;
        break;
      case MESSAGE_TUTORIAL_PREV:
        if (keyManager.getTutorialManager() != null) {
          keyManager.getTutorialManager().prev();
        }
        handled = true;
        break;
      case MESSAGE_TUTORIAL_RESTART:
        if (keyManager.getTutorialManager() != null) {
          keyManager.getTutorialManager().restartTutorial();
        }
        // falls through to also report the slide change
      case MESSAGE_GET_SLIDE_INFO:
        if (keyManager.getTutorialManager() != null) {
          keyManager.getTutorialManager().slideChanged();
        }
        handled = true;
        break;
    }

    return handled;
  }
}
