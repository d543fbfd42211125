/*
 * Shows a test area where each finger on the view draws a pointer circle, and reports the number
 * of touching fingers to a listener. Touch events open, move or close a CenterController per
 * pointer id, kept in a SparseArray. onDraw then advances each controller by the time since the
 * last frame and draws every area that is not closed. While any area is neither open nor closed,
 * onDraw posts a delayed message to the view's own Handler, and handleMessage invalidates the view
 * again, so redrawing repeats until all areas settle.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.CircleArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.CenterController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**Widget setting the behavior of the pointers for the keyboard.
 */
public class MultiTouchTestView extends View implements Handler.Callback
    {
    /**Listener for interface communication.
     */
    public interface TouchTestListener
        {
        /**Notification about changes in the number of pointers in the test area.
         * @param pointerCount    current pointer count.
         */
        public void pointerCountChanged(int pointerCount);
        }

    /**Timer's funcion constant to redraw interface for animation.
     */
    private static final int INVALIDATE_VIEW = 0;

    /**Rate of interface update.
     */
    private static final int UPDATE_RATE = 10;

    /**Reference to the values we use.
     */
    private KeyboardValues values = null;

    /**Application keyboard settings.
     */
    private KeyboardSettings settings = null;

    /**Storage of the default style.
     */
    private StyleSet defaultStyle = null;

    /**Set of pointers and their controllers.
     */
    private SparseArray<CenterController> pointers = null;

    /**
     * Receives pointer counts from onTouchEvent; while null, counts are not reported.
     */
    private TouchTestListener listener = null;

    /**Set handler to process timer events related to updating painting.
     */
    private Handler handler = new Handler(this);

    /**Time of the last drawing update.
     */
    private long lastDrawingUpdate = -1;

    /**Constructor.
     */
    public MultiTouchTestView(Context context)
        {this(context, null);
        }

    /**Constructor.
     */
    public MultiTouchTestView(Context context, AttributeSet attrs)
        {this(context, attrs, 0);
        }

    /**Constructor.
     */
    public MultiTouchTestView(Context context, AttributeSet attrs, int defStyle)
        {
        super(context, attrs, defStyle);
        // The KeyboardView attributes supply both the keyboard values and the default styles, so
        // both must be read before the array is recycled.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeyboardView, 0, 0);

        values = KeyboardValues.create(context, attributes);
        defaultStyle = StyleSet.createDefaultSet(attributes);

        attributes.recycle();

        // Settings are loaded here at creation; loadSettings lets the host reload them later.
        settings = KeyboardSettings.create();
        settings.loadSettings(context);

        // Must come after values and settings are set, since every controller is built from them.
        createStartingPointers();
        }

    /**
     * Passing null stops count notifications; TouchTesterFragment does this in onPause and sets
     * itself again in onResume.
     */
    public void setListener(TouchTestListener listener)
        {
        this.listener = listener;
        }

    public void loadSettings(Context context)
        {
        settings.loadSettings(context);
        }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
        {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Keeps the keyboard values in step with the view size, passing height before width as
        // setViewSize takes them here.
        values.setViewSize(height, width);
        }

    private void createStartingPointers()
        {
        pointers = new SparseArray<CenterController>();
        Coordinate startCoord = new Coordinate();

        // Pre-fills ids 0 to 9 with controllers at a default Coordinate, so the first ten pointer
        // ids reuse them; openPointer builds a controller for any other id on its first touch.
        for(int i = 0; i < 10; i++)
            pointers.put(i, createController(startCoord));
        }

    private CenterController createController(Coordinate center)
        {
        // Every pointer is drawn as a CircleArea of the left pointer type, wrapped in a
        // CenterController that drives its state.
        CircleArea area = new CircleArea(values, settings, center, PointerType.left);
        return(new CenterController(values, settings, area));
        }
    @Override
    public void onDraw(Canvas canvas)
        {
        boolean areasStable = true;
		long elapsedTime = 0;
        int pointerCount;
		// All pointers share the pointer style from the default style set.
		AreaStyle defStyle = defaultStyle.getPointerStyle();

        long now = System.currentTimeMillis();

		// A non-positive timestamp marks the first frame after an idle period, so that frame
		// advances by 0 ms; otherwise the step is the wall-clock gap, e.g. frames at 1000 and 1012
		// ms give 12.
		if(lastDrawingUpdate <= 0)
			elapsedTime = 0;
		else
			elapsedTime = now - lastDrawingUpdate;
		lastDrawingUpdate = now;

        pointerCount = pointers.size();
		for(int i = 0; i < pointerCount; i++)
		    {
            int key = pointers.keyAt(i);
            CenterController control = pointers.get(key);

            // A null slot is dropped from the array and skipped.
            if(control == null)
                {
                pointers.remove(key);
                continue;
                }

            // Advances the controller's animation by elapsedTime, treating the keyboard as open.
            control.update(KeyboardState.KEYBOARD_OPEN, false, elapsedTime);
            CircleArea area = (CircleArea)(control.getArea());

            // Closed areas are not drawn; the shadow is drawn first so the area is painted over
            // it.
            if(!area.getState().equals(TouchAreaState.closed))
                {
                area.drawShadow(canvas, defStyle);
                area.drawArea(canvas, defStyle);
                }
            
            TouchAreaState state = area.getState();
            // Any area still between closed and open keeps the redraw loop running.
            if(!state.equals(TouchAreaState.closed) && !state.equals(TouchAreaState.open))
                areasStable = false;
            }
        // Resetting lastDrawingUpdate once all areas settle makes the next animation start with a
        // zero step instead of counting the idle time.
        if(!areasStable)
        	handler.sendEmptyMessageDelayed(INVALIDATE_VIEW, UPDATE_RATE);
		else lastDrawingUpdate = -1;
        }

    @Override
    public boolean onTouchEvent(MotionEvent event)
        {
        boolean result = false;
        int actionType = event.getActionMasked();
        // For down and up actions the action index names the pointer that changed; move events are
        // handled per pointer below.
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        Coordinate touchCoordinate;

        touchCoordinate = new Coordinate(event.getX(index), event.getY(index));

        switch(actionType)
            {
            // On down, the event's pointer count already includes the new finger.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                openPointer(pointerId, touchCoordinate);
                if(listener != null)
                    listener.pointerCountChanged(event.getPointerCount());
                result = true;
                invalidate();
                break;
            // On up, the event still counts the lifting finger, hence the minus one; e.g. lifting
            // one of three fingers reports 2.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                closePointer(pointerId, touchCoordinate);
                if(listener != null)
                    listener.pointerCountChanged(event.getPointerCount() - 1);
                result = true;
                invalidate();
                break;
            // A move event carries every active pointer, so each one is moved, with one Coordinate
            // reused for all of them.
            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();
                for(int i = 0; i < pointerCount; i++)
                    {
                    touchCoordinate.setX(event.getX(i));
                    touchCoordinate.setY(event.getY(i));
                    pointerId = event.getPointerId(i);
                    movePointer(pointerId, touchCoordinate);
                    }
                result = true;
                invalidate();
                break;
            default:
                break;
            }
        return(result);
        }

    /**
     * Creates a controller for an id seen for the first time, then marks its area open, active and
     * pressed at the touch point.
     */
    private void openPointer(int key, Coordinate touchCoordinate)
        {
        CenterController control = pointers.get(key);
        if(control == null)
            {
            control = createController(touchCoordinate);
            pointers.put(key, control);
            }
        control.setState(TouchAreaState.open);

        TouchArea area = control.getArea();
        area.setCenter(touchCoordinate);
        area.setAreaActive(true);
        area.setAreaPressed(true);

        }

    /**
     * Marks the area closed and unpressed at the lift point; the controller stays in the array so
     * the same id reuses it.
     */
    private void closePointer(int key, Coordinate touchCoordinate)
        {
        CenterController control = pointers.get(key);
        if(control == null)
            pointers.remove(key);
        else
            {
            control.setState(TouchAreaState.closed);
            TouchArea area = control.getArea();
            area.setCenter(touchCoordinate);
            area.setAreaPressed(false);
            }
        }

    /**
     * A move re-opens the pointer at the new point, then updateShapes refreshes the area's
     * geometry.
     */
    private void movePointer(int key, Coordinate newCoordinate)
        {
        CenterController control = pointers.get(key);
        if(control == null)
            pointers.remove(key);
        else
            {
            openPointer(key, newCoordinate);
            control.getArea().updateShapes();
            }
        }
    @Override
    public boolean handleMessage(Message msg)
        {
        boolean isConsumed = false;

        // Only INVALIDATE_VIEW is consumed; any other message returns false.
        if(msg.what == INVALIDATE_VIEW)
            {
            invalidate();
            isConsumed = true;
            }
        return(isConsumed);
        }
    }
