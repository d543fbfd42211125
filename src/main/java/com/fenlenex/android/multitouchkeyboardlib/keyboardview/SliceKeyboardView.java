/*
 * Multitouch keyboard drawn on a SurfaceView that runs its keyboard work on a separate
 * HandlerThread through KeyboardRunnable, which is given the surface holder, the KeyboardValues
 * and the KeyboardSettings. Touch events are logged when logging is on, then copied and queued to
 * the runnable's update handler. Results come back as messages on the view's own handler, which is
 * given to the runnable and to the tutorial manager, and handleMessage forwards them to the
 * registered KeyboardInterface. The update thread starts only after both surfaceCreated and
 * surfaceChanged have run, and surfaceDestroyed stops and joins it before lifting pointers and
 * saving state.
 */
package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.CommandManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.keys.TutorialManager;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;

public class SliceKeyboardView extends SurfaceView 
                                implements SurfaceHolder.Callback, android.os.Handler.Callback{

    /**
     * Name given to each HandlerThread created in startThread.
     */
    public static final String UPDATE_THREAD_NAME = "com.fenlenex.android.slicekeyboard.updatethread";

    /**
     * What codes for messages handled by handleMessage on the view's own thread.
     */
    public static final int MESSAGE_TUTORIAL_SLIDE_CHANGED = 0;
    public static final int MESSAGE_TUTORIAL_CHANGE_PREVIEW_STATE = 1;
    public static final int MESSAGE_KEY_PRESSED = 2;
    public static final int MESSAGE_KEY_LIFTED = 3;
    public static final int MESSAGE_KEYBOARD_MESSAGE = 4;
    public static final int MESSAGE_ACTIVE_HANDS_CHANGED = 5;
    public static final int MESSAGE_TUTORIAL_CLOSE = 6;

    public static final int UNSET_POINTER_ID = -1;

    /**
     * Fraction of the display height used as the preferred keyboard height in onMeasure, before
     * clamping.
     */
    public static final float DEFAULT_KEYBOARD_FRACTION = 0.5f;

    /**
     * First angle of the first slice of the keyboard (in degrees).
     */
    public static final float SLICE_START_ANGLE = 337.5f;

    /**
     * Angle of each slice of the keyboard (in degrees)
     */
    public static final float SLICE_ANGLE_DEGREES = 45.0f;

    /**
     * Bundle keys under which key messages carry the Command (as a Serializable) and the key's
     * string value, read by sendKeyPressed and sendKeyLifted.
     */
    public static final String MESSAGE_DATA_COMMAND = "message.data.command";
    public static final String MESSAGE_DATA_KEY_VALUE = "message.data.keyValue";


    /**
     * Interface for event listeners
     */
    protected KeyboardInterface keyboardListener = null;

    /**
     * Created at field initialization with no Looper argument, so it is bound to the looper of the
     * thread that constructs the view, and handleMessage runs there.
     */
    protected Handler handler = new Handler(this);

    /**
     * Holds the keyboard state and is also the Handler.Callback of the update thread's handler.
     */
    protected KeyboardRunnable keyboardRunnable = null;
    /**
     * Replaced in startThread whenever the previous thread is no longer in the NEW state.
     */
    protected HandlerThread keyboardThread = null;

    protected KeyboardValues keyboardValues = null;
    protected KeyboardSettings keyboardSettings = null;

    protected CommandManager commandManager = null;
    
    public SliceKeyboardView(Context context) {
        this(context, null);
    }

    public SliceKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliceKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Load attributes
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.KeyboardView,
            0, 0
        );
        // Both KeyboardValues and KeyboardRunnable read the styled attributes, so both must be
        // created before the array is recycled below.
        keyboardValues = KeyboardValues.create(context, attributes);
        keyboardSettings = KeyboardSettings.create();

        SurfaceHolder holder = getHolder();
        // Registers the surface callbacks that start and stop the update thread.
        holder.addCallback(this);

        keyboardRunnable = new KeyboardRunnable(context, attributes, holder, keyboardValues, keyboardSettings);

        attributes.recycle();

        KeyManager keyManager = keyboardRunnable.getKeyManager();
        // Cached so the IME setters below reach the command manager without going through the
        // runnable each time.
        commandManager = keyManager.getCommandManager();

        TutorialManager tManager = keyboardRunnable.getKeyManager().getTutorialManager();
        // The tutorial manager may be absent; when present it gets the view's handler so that its
        // tutorial messages reach handleMessage.
        if (tManager != null){
            tManager.setHandler(handler);
        }
    }

    public KeyboardEncoding getKeyboardEncoding(){
        return keyboardRunnable.getKeyManager().getKeyboardEncoding();
    }


    public void setKeyboardEncoding(KeyboardEncoding keyboardEncoding){
        keyboardRunnable.getKeyManager().setKeyboardEncoding(keyboardEncoding);;
    }

    /**
     * Uses the full spec width whatever its mode, and a height taken from the display rather than
     * from hSpec, clamped to the range KeyboardValues allows for that width.
     */
    @Override
    public void onMeasure( int wSpec, int hSpec ){
        super.onMeasure(wSpec, hSpec);

        // Enforce height
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int displayHeight = dm.heightPixels;

        int width = View.MeasureSpec.getSize(wSpec);
        int defaultHeight = (int)(displayHeight * DEFAULT_KEYBOARD_FRACTION);

        float oldMin = keyboardValues.minDisplayHeight();
        float oldMax = keyboardValues.maxDisplayHeight(width);

        int height = defaultHeight;

        // Example: a 1920 px display gives a default of 960; a minimum of 1000.4 makes it 1001, a
        // maximum of 800.7 makes it 801, and a default inside the range is kept as is.
        if (defaultHeight < oldMin){
            height = (int)oldMin + 1;
        }else if (defaultHeight > oldMax){
            height = (int)oldMax + 1;
        }

        this.setMeasuredDimension(width, height);

    }


    @SuppressLint("Recycle")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean returnVal = false;

        // The action index and its pointer id describe the pointer that went down or up; for
        // ACTION_MOVE they refer to index 0, and the move log lists every pointer instead.
        final int action = e.getActionMasked();
        String logMessage = "";
        final int actionIndex = e.getActionIndex();
        final int pointerId = e.getPointerId(actionIndex);

        // Log touch info
        switch (action){
            case MotionEvent.ACTION_DOWN:
            // First and additional touches are logged under the same ACTION_POINTER_DOWN label.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (keyboardSettings.isLoggingEnabled()){
                    logMessage = "ACTION_POINTER_DOWN: " +
                        "pointer id: " + pointerId + " " +
                        "at [" + e.getX(actionIndex) + ", " + e.getY(actionIndex) + "] " +
                        "at " + e.getEventTime() + " " +
                        "pressure: " + e.getPressure(actionIndex);

                    sendMessage(logMessage);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerCount = e.getPointerCount();
                if (keyboardSettings.isLoggingEnabled()){

                    final int historySize = e.getHistorySize();

                    StringBuilder sb = new StringBuilder();
                    sb.append("ACTION_MOVE:" + "\n");
                    sb.append("history count: " + historySize + " " + "pointer count: " + pointerCount + "\n");
                    sb.append("At time: " + e.getEventTime() + "\n");

                    for (int i = 0; i < pointerCount; i++) {
                        sb.append("pointer id: ");
                        sb.append(e.getPointerId(i));
                        sb.append(" [");
                        sb.append(e.getX(i));
                        sb.append(", ");
                        sb.append(e.getY(i));
                        sb.append("] ");
                        sb.append("pressure: ");
                        sb.append(e.getPressure(i));
                        sb.append("\n");
                    }
                    // Historical samples are appended after the current positions, from the newest
                    // (historySize - 1) down to the oldest (0).
                    if (historySize > 0){
                        // Get historical values
                        for (int j = historySize -1; j >= 0; j--) {
                            sb.append("Event " + j + " at " + e.getHistoricalEventTime(j) + "\n");
                            for (int i = 0; i < pointerCount; i++) {
                                sb.append("pointer id: ");
                                sb.append(e.getPointerId(i));
                                sb.append(" [");
                                sb.append(e.getHistoricalX(i, j));
                                sb.append(", ");
                                sb.append(e.getHistoricalY(i, j));
                                sb.append("] ");
                                sb.append("pressure: ");
                                sb.append(e.getHistoricalPressure(i, j));
                                sb.append("\n");
                            }
                        }
                    }
                    sendMessage(sb.toString());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (keyboardSettings.isLoggingEnabled()){
                    logMessage = "ACTION_POINTER_UP: "+
                        "pointer id: " + pointerId + " " +
                        "at [" + e.getX(actionIndex) + ", " + e.getY(actionIndex) + "] " +
                        "at " + e.getEventTime() + " " +
                        "pressure: " + e.getPressure(actionIndex);

                        sendMessage(logMessage);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (keyboardSettings.isLoggingEnabled()){
                    logMessage = "ACTION_UP: "+
                        "pointer id: " + pointerId + " " +
                        "at [" + e.getX(actionIndex) + ", " + e.getY(actionIndex) + "] " +
                        "at " + e.getEventTime() + " " +
                        "pressure: " + e.getPressure(actionIndex);

                        sendMessage(logMessage);
                }

                if (keyboardSettings.isLoggingEnabled()){
                    logMessage = "ACTION_UP: " +
                            "All pointers removed";
                    sendMessage(logMessage);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (keyboardSettings.isLoggingEnabled()){
                    logMessage = "ACTION_CANCEL";
                    sendMessage(logMessage);

                }
                break;
            // Any other masked action returns false here without being logged or forwarded.
            default:
                // Other actions are not handled
                return returnVal;
        }

        // Send event to runnable for processing
        if (keyboardRunnable.getUpdateHandler() != null){
            // The event is copied with MotionEvent.obtain because the framework recycles the
            // original after this method returns.
            Message newTouchEvent = Message.obtain(
                keyboardRunnable.getUpdateHandler(), KeyboardRunnable.MESSAGE_TOUCH_EVENT, MotionEvent.obtain(e)
            );
            newTouchEvent.sendToTarget();

            // True is returned only when the copied event was queued; before startThread has set
            // an update handler the touch is reported as unhandled.
            returnVal = true;
        }

        return returnVal;
    }

    /**
     * Reloads the shared KeyboardSettings; surfaceCreated calls it before the thread can start.
     */
    private void loadPreferences( Context c ){
        keyboardSettings.loadSettings(c);
    }

    /**
     * Persists the runnable's state; surfaceDestroyed calls it only after the update thread has
     * been joined.
     */
    private void savePreferences( Context c ){
        keyboardRunnable.saveState(c);
    }

    public void setIMEAction(EditorInfo info){
        commandManager.setIMEAction(info);
    }

    public void setIMEDefault(){
        commandManager.setActionDefault();
    }

    public void setActionLabel(String text){
        commandManager.setActionLabel(text);
    }

    /**
     * The action id, like the result of sendNewline, is computed by the command manager from the
     * runnable's current KeyboardStatus.
     */
    public int getIMEActionID(){
        KeyboardStatus kbStatus = keyboardRunnable.getKeyboardStatus();
        return commandManager.getIMEActionId(kbStatus);
    }

    public boolean sendNewline(){
        KeyboardStatus kbStatus = keyboardRunnable.getKeyboardStatus();
        return commandManager.sendNewline(kbStatus);
    }

    public void setMultiLine(boolean multiLine){
        commandManager.setMultiLine(multiLine);
    }

    public void setDisableActionWhenActive(boolean enabled){
        commandManager.setDisableActionWhenActive(enabled);
    }

    public void setKeyboardListener(KeyboardInterface listener){
        keyboardListener = listener;
    }

    /**
     * Used to send key information from the calling thread to the
     * main UI thread
     */
    private void sendKeyPressed(Message message){
        // The message's obj holds the KeySelect and its data Bundle holds the Command and the key
        // value under the MESSAGE_DATA keys; a missing key value becomes null.
        final KeySelect k = (KeySelect)message.obj;
        Command command = (Command)message.getData().getSerializable(MESSAGE_DATA_COMMAND);
        final String keyValue = message.getData().getString(MESSAGE_DATA_KEY_VALUE, null);
        // Without a listener the event is dropped.
        if (keyboardListener != null){
            keyboardListener.keyPressed(k, command, keyValue);
        }
    }

    private void sendKeyLifted(Message message){
        final KeySelect k = (KeySelect)message.obj;
        Command command = (Command)message.getData().getSerializable(MESSAGE_DATA_COMMAND);
        if (keyboardListener != null){
            keyboardListener.keyLifted(k, command);
        }
    }

    private void sendMessage(String message){
        final String msg = message;
        if ((keyboardListener != null) && (msg != null)){
            // Log lines and keyboard messages reach the listener with a null first argument; a
            // null string or a missing listener sends nothing.
            keyboardListener.keyboardMessage(null, msg);
        }
    }

    private void sendActiveHandsUpdate(ActiveHands activeHands){
        if ((keyboardListener != null) && (activeHands != null)){
            keyboardListener.activeHandsChanged(activeHands);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for each case it acts on; slide and close messages stay unhandled when the
        // listener is not a TutorialKeyboardInterface, and keyboard messages and unknown codes
        // return false.
        boolean handled = false;

        switch (msg.what){
            case MESSAGE_TUTORIAL_SLIDE_CHANGED:
                // Without a tutorial listener the message is left unhandled.
                if ((keyboardListener != null) && (keyboardListener instanceof TutorialKeyboardInterface)){
                    ((TutorialKeyboardInterface)keyboardListener).slideChanged(msg.getData());
                    handled = true;
                }
                break;
            case MESSAGE_TUTORIAL_CHANGE_PREVIEW_STATE:
                // Relayed to the update thread as MESSAGE_PREVIEW_MODE, and counted as handled
                // even when no update handler exists yet.
                if (keyboardRunnable.getUpdateHandler() != null){
                    keyboardRunnable.getUpdateHandler().sendEmptyMessage(KeyboardRunnable.MESSAGE_PREVIEW_MODE);
                }
                handled = true;
                break;
            case MESSAGE_KEY_PRESSED:
                sendKeyPressed(msg);
                handled = true;
                break;
            case MESSAGE_KEY_LIFTED:
                sendKeyLifted(msg);
                handled = true;
                break;
            case MESSAGE_KEYBOARD_MESSAGE:
                // The obj is cast to String; sendMessage skips a null one.
                String message = (String)msg.obj;
                sendMessage(message);
                break;
            case MESSAGE_TUTORIAL_CLOSE:
                if ((keyboardListener != null) && (keyboardListener instanceof TutorialKeyboardInterface)) {
                    ((TutorialKeyboardInterface)keyboardListener).closeTutorial();
                    handled = true;
                }
                break;
            case MESSAGE_ACTIVE_HANDS_CHANGED:
                ActiveHands activeHands = (ActiveHands)msg.obj;
                sendActiveHandsUpdate(activeHands);
                handled = true;
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * Set by the two surface callbacks; startThread needs both, so whichever callback arrives
     * second starts the thread.
     */
    private boolean surfaceCreated = false;
    private boolean surfaceSizeSet = false;


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // KeyboardValues takes height before width, while the runnable takes width before height.
        keyboardValues.setViewSize(height, width);
        keyboardRunnable.setScreenSize(width, height);

        surfaceSizeSet = true;

        // A size change while the thread is running does not restart it, because startThread
        // checks isRunning.
        startThread();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Loading first means the shared KeyboardSettings are current before the thread can start.
        loadPreferences(getContext());

        surfaceCreated = true;
        startThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the runnable first, then quits the looper so the thread can end and join can
        // return.
        keyboardRunnable.setRunning(false);

        // Block until the thread finishes
        keyboardThread.quit();

        // Join is retried after each interruption until it completes; pointers are lifted and
        // state saved only after the thread has ended, so they never run alongside it.
        while(true){
            try {
                if (keyboardThread != null){
                    keyboardThread.join();
                }
                keyboardRunnable.liftAllPointers();
                savePreferences(getContext());
                break;
            } catch (InterruptedException e) {
                // try again shutting down the thread
            }
        }
    }

    private void startThread(){
        if ( surfaceCreated
                && surfaceSizeSet && !keyboardRunnable.isRunning()){

            // A thread can be started only once, so one that is not in the NEW state (already
            // started or finished) is replaced, while a NEW one left from an earlier call is
            // reused.
            if ((keyboardThread == null)
                    || (!keyboardThread.getState().equals(Thread.State.NEW))){
                keyboardThread = new HandlerThread(UPDATE_THREAD_NAME);
            }
            if (!keyboardThread.isAlive()){
                keyboardThread.start();
            }

            // getLooper waits until the started thread has prepared its looper; the handler
            // dispatches its messages to keyboardRunnable as its callback.
            Handler updateHandler = new Handler(keyboardThread.getLooper(),
                keyboardRunnable);

            // Handlers, loaded state and the running flag are all set before the runnable is
            // posted, so its first run sees them.
            keyboardRunnable.setUpdateHandler(updateHandler);
            keyboardRunnable.setUIHandler(handler);
            keyboardRunnable.loadState(getContext());
            keyboardRunnable.setRunning(true);
            updateHandler.post(keyboardRunnable);

            // Queued after the posted runnable, so the update thread processes them after it, in
            // this order.
            updateHandler.sendEmptyMessage(KeyboardRunnable.MESSAGE_OPEN_KEYBOARD);
            updateHandler.sendEmptyMessage(KeyboardRunnable.MESSAGE_GET_SLIDE_INFO);
        }
    }

    public void setupTutorialIME(){
        // Resets the IME action to its defaults; only when a tutorial manager exists does it then
        // apply that manager's action label, single-line mode and an action left enabled while
        // active.
        setIMEDefault();

        TutorialManager tManager = keyboardRunnable.getKeyManager().getTutorialManager();
        if (tManager != null){
            String actionLabel = tManager.getActionLabel();
            commandManager.setDisableActionWhenActive(false);
            commandManager.setMultiLine(false);
            commandManager.setActionLabel(actionLabel);
        }
    }

    public void nextSlide(){
        // Unlike requestSlideInfo, this and the two methods below do not check for an update
        // handler, so they need the update thread to have been started.
        keyboardRunnable.getUpdateHandler().sendEmptyMessage(KeyboardRunnable.MESSAGE_TUTORIAL_NEXT);
    }

    public void prevSlide(){
        keyboardRunnable.getUpdateHandler().sendEmptyMessage(KeyboardRunnable.MESSAGE_TUTORIAL_PREV);
    }

    public void restartTutorial(){
        keyboardRunnable.getUpdateHandler().sendEmptyMessage(KeyboardRunnable.MESSAGE_TUTORIAL_RESTART);
    }

    public void requestSlideInfo(){
        if ((keyboardRunnable != null) && (keyboardRunnable.getUpdateHandler() != null)){
            keyboardRunnable.getUpdateHandler().sendEmptyMessage(KeyboardRunnable.MESSAGE_GET_SLIDE_INFO);
        }
    }
}
