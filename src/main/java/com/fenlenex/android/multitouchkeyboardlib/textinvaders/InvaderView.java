/*
 * Hosts the Text Invaders game surface and bridges Android lifecycle and touch input to an
 * InvaderThread that runs the game. The thread starts only after three events have happened in any
 * order: the activity is created, the surface is created, and the surface is sized. Keyboard
 * encoding, fragment handler and saved game state are kept on the view and applied to each new
 * thread before it starts. When the surface is destroyed the thread is stopped and its state is
 * saved into a Bundle for the next start. Touches become Messages on the thread's handler: pointer
 * down, tap, and pointer up.
 */
package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**
 * A <code>SurfaceView</code> used to display the game 'Text Invaders'.
 * <p>
 *
 */
public class InvaderView extends SurfaceView implements SurfaceHolder.Callback,
                                                        GestureDetector.OnGestureListener
{
  /**
   * A Java Thread can be started only once, so startThread replaces this with a fresh
   * InvaderThread whenever the current one has already been started.
   */
  private InvaderThread thread = null;
  private InvaderConstants invaderConstants = null;
  /**
   * These three readiness flags must all be true before startThread launches the game thread.
   */
  private boolean surfaceCreated = false;
  private boolean surfaceSizeSet = false;
  private boolean activityCreated = false;
  /**
   * Filled by surfaceDestroyed and passed to restoreState on the next start, so a game continues
   * after the surface is recreated.
   */
  private Bundle savedState = null;
  /**
   * Kept on the view so it can be reapplied to each replacement thread in startThread.
   */
  private KeyboardEncoding keyboardEncoding = null;
  private Handler fragmentHandler = null;
  private GestureDetector gestureDetector = null;
  /**
   * Latest surface size from surfaceChanged; touches outside 0..width and 0..height are not
   * forwarded to the thread.
   */
  private int viewWidth = 0;
  private int viewHeight = 0;

  public InvaderView(
    Context context,
    AttributeSet attrs,
    int defStyle)
  {
    super(context, attrs, defStyle);
    
    // Register the callback for the SurfaceView
    SurfaceHolder surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    
    // Shared by the first thread and every replacement thread created later.
    this.invaderConstants = new InvaderConstants(context, attrs);
    this.thread = new InvaderThread(surfaceHolder, context,
                                      this.invaderConstants);
    
    // This view is the listener, so onDown and onSingleTapUp are reached through onTouchEvent.
    this.gestureDetector = new GestureDetector(context, this);
    
    // Make it focusable so key presses are acted upon by this view/thread
    setFocusable(true);
  }
  
  public InvaderView(
    Context context,
    AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public InvaderView(Context context)
  {
    this(context, null);
  }

  public InvaderThread getThread()
  {
    return this.thread;
  }
  
  public void activityCreated()
  {
    this.activityCreated = true;
    startThread();
  }

  public void setKeyboardEncoding(
    KeyboardEncoding keyboardEncoding)
  {
    this.keyboardEncoding = keyboardEncoding;
    // While the thread is not running, the value is only stored; startThread applies it later.
    if (this.thread != null && this.thread.isRunning() &&
          keyboardEncoding != null)
    {
      this.thread.setKeyboard(keyboardEncoding);
    }
  }
  
  public void setFragmentHandler(
    Handler fragmentHandler)
  {
    this.fragmentHandler = fragmentHandler;
    if (this.thread != null && this.thread.isRunning() &&
          fragmentHandler != null)
    {
      this.thread.setFragmentHandler(fragmentHandler);
    }
  }
  
  @Override
  public void onWindowFocusChanged(
    boolean windowHasFocus)
  {
    super.onWindowFocusChanged(windowHasFocus);
    
    /*
     * Pause the InvaderThread when our window loses focus.
     */
    if (!windowHasFocus)
    {
      // Only pauses; regaining focus does not resume the game here.
      this.thread.setGameState(InvaderThread.GameState.PAUSED);
    }
  }

  /**
   * This is called during changes in the surface format/size.  The new
   * size is passed on to the thread, which is started once everything
   * else is ready.
   */
  @Override
  public void surfaceChanged(
    SurfaceHolder holder,
    int format,
    int width,
    int height)
  {
    this.surfaceSizeSet = true;
    this.viewWidth = width;
    this.viewHeight = height;
    // The arguments are passed as height, then width.
    this.thread.setScreenSize(height, width);
    startThread();
  }

  @Override
  public void surfaceCreated(
    SurfaceHolder holder)
  {
    this.surfaceCreated = true;
    startThread();
  }
  
  @Override
  public void surfaceDestroyed(
    SurfaceHolder holder)
  {
    /*
     * We need to tell the thread to shut down and wait for it to
     * complete.
     */
    boolean retry = true;
    // The running flag is cleared first so the game loop can exit. State is then saved, and the
    // handler is detached so the thread sends nothing back to the fragment. Only after that does
    // the join happen.
    this.thread.setRunning(false);
    this.thread.storePreferences(getContext());
    this.savedState = new Bundle();
    this.thread.saveState(this.savedState);
    this.thread.setFragmentHandler(null);
    // An interrupt is swallowed and the join is retried until it returns normally.
    while (retry)
    {
      try
      {
        if (this.thread != null)
        {
          this.thread.join();
        }
        retry = false;
      }
      catch (InterruptedException e)
      {
        // Ignore
      }
    }
  }
  
  private void startThread()
  {
    /*
     * Only start once the activity has been created and the surface
     * has been both created and sized.
     */
    if (this.activityCreated)
    {
      if (this.surfaceSizeSet)
      {
        if (this.surfaceCreated)
        {
          if (!this.thread.isRunning())
          {
            /*
             * A thread that has already been started cannot be started
             * again, so we create a new one.
             */
            if (this.thread == null ||
                  !this.thread.getState().equals(Thread.State.NEW))
            {
            	this.thread = new InvaderThread(getHolder(), getContext(),
            	                                  this.invaderConstants);
            }
            
            // Preferences, saved state, keyboard and handler are all set before setRunning(true)
            // and start(), so the loop sees full configuration from its first iteration.
            this.thread.loadPreferences(getContext());
            
            /*
             * If we have a saved game state, restore it.
             */
            if (this.savedState != null)
            {
              this.thread.restoreState(this.savedState);
            }
            if (this.keyboardEncoding != null)
            {
              this.thread.setKeyboard(this.keyboardEncoding);
            }
            if (this.fragmentHandler != null)
            {
              this.thread.setFragmentHandler(this.fragmentHandler);
            }
            this.thread.setRunning(true);
            this.thread.start();
          }
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(
    MotionEvent event)
  {
    boolean handled = true;
    
    // The gesture detector sees every event first, and up events reach the switch only when it
    // leaves them unconsumed. A tap inside the view makes onSingleTapUp return true, so that
    // release sends MESSAGE_TAP instead of MESSAGE_POINTER_UP.
    if (!this.gestureDetector.onTouchEvent(event))
    {
      switch (event.getActionMasked()) 
      {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:
        {
          Message msg = Message.obtain(this.thread.getHandler(), InvaderThread.MESSAGE_POINTER_UP);
          msg.sendToTarget();
          break;
        }
        default:
          // Moves and other actions report unhandled.
          handled = false;
          break;
      }
    }
    
    return handled;
  }

  @Override
  public boolean onDown(
    MotionEvent event)
  {
    // For a first-finger down the action index is 0.
    int pointerIndex = event.getActionIndex();
    float motionX = event.getX(pointerIndex);
    float motionY = event.getY(pointerIndex); 
    boolean down = false;
    
    // The bounds check is inclusive. On a 480-pixel-wide view, x = 480 is forwarded and x = 481 is
    // ignored.
    if (motionX >= 0 && motionX <= this.viewWidth &&
          motionY >= 0 && motionY <= this.viewHeight)
    {
      Handler handler = this.thread.getHandler();
      Coordinate coordinate = new Coordinate(motionX, motionY);
      Message msg = Message.obtain(handler, InvaderThread.MESSAGE_POINTER_DOWN, coordinate);
      msg.sendToTarget();
    
      down = true;
    }
    
    return down;
  }

  @Override
  public boolean onFling(
    MotionEvent event1,
    MotionEvent event2,
    float velocityX,
    float velocityY)
  {
    // Flings and scrolls are not used by the game; returning false leaves them unhandled.
    return false;
  }

  @Override
  public void onLongPress(
    MotionEvent event)
  {
    // do nothing
  }

  @Override
  public boolean onScroll(
    MotionEvent event1,
    MotionEvent event2,
    float distanceX,
    float distanceY)
  {
    return false;
  }

  @Override
  public void onShowPress(
    MotionEvent event)
  {
    // do nothing
  }

  @Override
  public boolean onSingleTapUp(
    MotionEvent event)
  {
    // getX() without an index reads the first pointer.
    float motionX = event.getX();
    float motionY = event.getY(); 
    boolean tapped = false;
    
    if (motionX >= 0 && motionX <= this.viewWidth &&
          motionY >= 0 && motionY <= this.viewHeight)
    {
      Handler handler = this.thread.getHandler();
      Coordinate coordinate = new Coordinate(motionX, motionY);
      Message msg = Message.obtain(handler, InvaderThread.MESSAGE_TAP, coordinate);
      msg.sendToTarget();
    
      tapped = true;
    }
    
    return tapped;
  }
}
