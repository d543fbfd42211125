/*
 * Draws up to ten suggestions in one horizontally scrolling strip and reports which one the user
 * picks. Every onDraw re-runs calcWordPositions, which fills wordPositionX and wordWidth with
 * odd-indexed words in descending order, then even-indexed ones ascending, so index 0 sits between
 * 1 and 2. Touches go through a GestureDetector: onDown marks the pressed word, onScroll moves
 * targetScrollX, and release snaps the target to the nearest word. scrollToTarget then steps the
 * real scroll toward targetScrollX each frame, re-invalidating until it arrives. A tap or upward
 * fling on a word calls CandidateListener.suggestionSelected.
 */
package com.fenlenex.android.multitouchkeyboardlib.candidateview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenlenex.android.multitouchkeyboardlib.R;

import java.util.List;

//internal class for manager possible words suggestions
public class CandidateView extends View implements GestureDetector.OnGestureListener {


    /**
     * Empty state set, used to pick the resting text colour from the ColorStateList.
     */
    private static final int[] DEFAULT_COLOR_STATE = new int[]{};
    private static final int[] PRESSED_COLOR_STATE = new int[]{android.R.attr.state_pressed};
    /**
     * Caps both the words drawn and the size of the position arrays; suggestions past the tenth
     * are ignored.
     */
    private static final int MAX_SUGGESTIONS = 10;
    /**
     * Distance the scroll moves per frame while animating toward targetScrollX.
     */
    private static final int SCROLL_PIXELS = 20;
    /**
     * Sentinel -1 meaning "no word" for indices and "no distance yet" in findClosestSuggestion.
     */
    private static final int OUT_OF_BOUNDS = -1;


    /**
     * A negative value marks a freshly set list: the next onDraw jumps straight to centring the
     * first word.
     */
    private int targetScrollX = 0;

    private CandidateListener listener = null;
    private GestureDetector gestureDetector = null;
    private int suggestionPadding = 0;
    private ColorStateList textColor = null;
    private Paint textPaint = null;
    private Drawable dividerDrawable = null;
    /**
     * Parallel arrays indexed by suggestion index, holding each word's measured width and left x
     * in content coordinates; rewritten on every draw.
     */
    private int[] wordWidth = new int[MAX_SUGGESTIONS];
    private int[] wordPositionX = new int[MAX_SUGGESTIONS];
    /**
     * Laid-out content width, padded to at least the view width whenever there are suggestions.
     */
    private int totalWidth = 0;
    private List<String> suggestions = null;
    private int selectedItem = OUT_OF_BOUNDS;

    //listener for touch events
    public interface CandidateListener {
        void suggestionSelected(int suggestion);
    }

    /**
     * The style must supply text_color and divider, since both are dereferenced here and in
     * onSizeChanged; text size and padding fall back to 10 and 3 pixels.
     */
    public CandidateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CandidateView, 0, 0);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = styledAttributes.getDimension(R.styleable.CandidateView_text_size, 10);
        textPaint.setTextSize(textSize);
        textColor = styledAttributes.getColorStateList(R.styleable.CandidateView_text_color);
        int color = textColor.getColorForState(DEFAULT_COLOR_STATE,
                textColor.getDefaultColor());
        textPaint.setColor(color);
        suggestionPadding = (int) styledAttributes.getDimension(R.styleable.CandidateView_suggestion_padding, 3);
        dividerDrawable = styledAttributes.getDrawable(R.styleable.CandidateView_divider);
        styledAttributes.recycle();
        gestureDetector = new GestureDetector(context, this);
        setFocusable(true);
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public CandidateView(Context context) {
        this(context, null);
    }

    public CandidateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the list reference itself, not a copy, and resets the scroll target to -1 so the next
     * draw recentres on the first word.
     */
    public void setSuggestions(List<String> suggestions) {
        targetScrollX = -1;
        this.suggestions = suggestions;
        this.invalidate();
    }

    public void setListener(CandidateListener candidateListener) {
        this.listener = candidateListener;
    }

    @Override
    public int computeHorizontalScrollRange() {
        // Returns only the overflow past the view, which updateScrollTarget uses as the largest
        // allowed scroll; e.g. content 500 wide in a 300 view gives 200.
        return totalWidth - getWidth();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is one text-size line plus vertical padding; the width takes whatever the parent
        // offers.
        int measuredHeight = Math.round(textPaint.getTextSize()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measuredWidth, resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fixes only the divider's vertical extent; onDraw replaces left and right for each word.
        dividerDrawable.setBounds(new Rect(0, getPaddingTop(), 0, h - getPaddingBottom()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs before the empty check so an empty list also resets totalWidth to 0.
        calcWordPositions();
        if (suggestions == null || suggestions.size() == 0)
            return;
        String suggestion;
        int color;
        int dividerWidth = dividerDrawable.getIntrinsicWidth();
        Rect dividerBounds = dividerDrawable.copyBounds();
        // Centres a text-size band vertically; ascent is negative, so subtracting it moves down to
        // the baseline. Height 40, size 20, ascent -18 gives 10 + 18 = 28.
        int textBaseline = (int) ((getHeight() - textPaint.getTextSize()) / 2 - textPaint.ascent());
        int suggestionSize = suggestions.size() >= MAX_SUGGESTIONS ? MAX_SUGGESTIONS : suggestions.size();
        for (int index = 0; index < suggestionSize; index++) {
            suggestion = suggestions.get(index);
            // The pressed colour is swapped in only for the selected word, and the default is
            // restored right after drawing it.
            if (selectedItem == index) {
                color = textColor.getColorForState(PRESSED_COLOR_STATE, textColor.getDefaultColor());
                textPaint.setColor(color);
            }
            canvas.drawText(suggestion, wordPositionX[index], textBaseline, textPaint);
            if (selectedItem == index) {
                color = textColor.getDefaultColor();
                textPaint.setColor(color);
            }
            // Mirrors the spacing in calcWordPositions: every word except the rightmost, the
            // largest even index, gets a divider after it.
            if (index % 2 != 0 || index < suggestionSize - 2) {
                dividerBounds.left = wordPositionX[index] + wordWidth[index] + suggestionPadding;
                dividerBounds.right = wordPositionX[index] + wordWidth[index] + suggestionPadding
                        + dividerWidth;
                dividerDrawable.setBounds(dividerBounds);
                dividerDrawable.draw(canvas);

            }
        }
        // On a new list, centre word 0 at once; otherwise move one animation step toward the
        // current target.
        if (targetScrollX < 0) {
            int scrollX = scrollToCenter(0);
            updateScrollTarget(scrollX);
            scrollToTarget(true);
        } else {
            scrollToTarget(false);
        }
    }

    private void calcWordPositions() {
        if (suggestions == null || suggestions.size() == 0) {
            totalWidth = 0;
            return;
        }
        int x = calcWordPositions(suggestionPadding);
        int viewWidth = getWidth();

        if (x < viewWidth) {
            x = viewWidth;
            int x0 = wordPositionX[0];
            int wordWidth0 = wordWidth[0] / 2;
            int word0center = x0 + wordWidth0;
            // Shifts everything right so the first suggestion's centre is no left of the view
            // centre.
            // The total width grows when the shift takes the last words past the view's edge.
            if (word0center < viewWidth / 2) {
                // Example: view 300, padding 3, word 0 first centred at 80; re-laying out from 150
                // - 80 + 3 = 73 shifts everything right by 70, putting its centre at 150.
                x = Math.max(x, calcWordPositions(viewWidth / 2 - word0center + suggestionPadding));
            }
        }
        totalWidth = x;
    }

    // odd suggestions are laid out right-to-left before even ones, so the first suggestion sits in the middle
    private int calcWordPositions(int x) {

        int suggestionSize = suggestions.size() >= MAX_SUGGESTIONS ? MAX_SUGGESTIONS : suggestions.size();
        int dividerWidth = dividerDrawable.getMinimumWidth();


        // Starts at the largest odd index below the size: five words run 3, 1, then 0, 2, 4. Inner
        // gaps are two paddings plus a divider; the last word gets one padding.
        for (int index = suggestionSize - 1 - suggestionSize % 2; index > 0; index -= 2) {
            x = measureSuggestion(index, x);
            x += suggestionPadding * 2 + dividerWidth;
        }
        for (int index = 0; index < suggestionSize; index += 2) {
            x = measureSuggestion(index, x);
            if (index < suggestionSize - 2)
                x += suggestionPadding * 2 + dividerWidth;
            else
                x += suggestionPadding;
        }
        return x;
    }

    /**
     * Picks the word whose centre is nearest the view centre at the given scroll, using the last
     * layout; ties keep the lower index because of the strict comparison. Returns -1 for a null or
     * empty list.
     */
    private int findClosestSuggestion(final int scrollX) {
        int closestWord = OUT_OF_BOUNDS;
        int distance = OUT_OF_BOUNDS;
        if (suggestions == null)
            return closestWord;
        int viewCenter = scrollX + getWidth() / 2;
        int size = Math.min(suggestions.size(), MAX_SUGGESTIONS);
        for (int i = 0; i < size; i++) {
            int wordCenter = wordPositionX[i] + wordWidth[i] / 2;
            if (viewCenter == wordCenter) {
                return i;
            }
            int d = Math.abs(viewCenter - wordCenter);
            if (distance == OUT_OF_BOUNDS || d < distance) {
                distance = d;
                closestWord = i;
            }
        }
        return closestWord;
    }

    /**
     * Returns the scroll offset that puts the word's centre on the view's centre, unclamped; a
     * word at 400 with width 60 in a 300 view gives 430 - 150 = 280.
     */
    private int scrollToCenter(final int index) {
        int viewCenter = getWidth() / 2;
        int wordCenter = wordPositionX[index] + wordWidth[index] / 2;
        return wordCenter - viewCenter;

    }

    /**
     * Records the word's start and truncated width, and returns the x just after it.
     */
    private int measureSuggestion(int index, int x) {
        String word = suggestions.get(index);
        wordPositionX[index] = x;


        int measure = (int)textPaint.measureText(word);
        wordWidth[index] = measure;
        return x + measure;

    }

    /**
     * Each non-immediate call moves 20 pixels and clamps at the target; the invalidate makes
     * onDraw call again, so the animation repeats frame by frame until getScrollX equals
     * targetScrollX. From 0 to 45 it goes 20, 40, 45.
     */
    private void scrollToTarget(final boolean immediate) {
        int currentX = getScrollX();
        if (targetScrollX != getScrollX()) {
            if (immediate)
                currentX = targetScrollX;
            else if (targetScrollX > currentX) {
                currentX += SCROLL_PIXELS;
                if (currentX > targetScrollX) {
                    currentX = targetScrollX;
                    requestLayout();
                }
            } else {
                currentX -= SCROLL_PIXELS;
                if (currentX < targetScrollX) {
                    currentX = targetScrollX;
                    requestLayout();
                }
            }
            scrollTo(currentX, getScrollY());
            invalidate();
        }
    }

    /**
     * Clamps the target into the scroll range; the negative check comes first, so -1 from a failed
     * lookup becomes 0.
     */
    private void updateScrollTarget(final int newTarget) {
        if (newTarget < 0)
            targetScrollX = 0;
        else if (newTarget > computeHorizontalScrollRange())
            targetScrollX = computeHorizontalScrollRange();
        else
            targetScrollX = newTarget;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchHandled = false;
        // Events the detector consumes stop here; an up it does not consume, such as one ending a
        // drag, falls through to snapping.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (selectedItem != OUT_OF_BOUNDS) {
                    selectedItem = OUT_OF_BOUNDS;
                }
                int scrollToX = OUT_OF_BOUNDS;
                // Snaps from the target rather than the current scroll, so a drag still animating
                // lands on the word nearest where it was heading.
                int closestWord = findClosestSuggestion(targetScrollX);
                if (closestWord != OUT_OF_BOUNDS) {
                    scrollToX = scrollToCenter(closestWord);
                }
                updateScrollTarget(scrollToX);
                invalidate();
                touchHandled = true;
                break;
        }
        return touchHandled;
    }

    /**
     * Takes a view-local x and converts it to content coordinates; edges are exclusive, and only
     * the slots of the current list are scanned.
     */
    public int getSelectedItem(final int x) {
        int scrollX = x + getScrollX();
        int selectedItem = OUT_OF_BOUNDS;
        for (int i = 0, l = suggestions == null ? 0 : Math.min(suggestions.size(), MAX_SUGGESTIONS); i < l; i++) {
            int wordX = wordPositionX[i];
            int wordWidth = this.wordWidth[i];
            if (scrollX > wordX && scrollX < wordX + wordWidth) {
                selectedItem = i;
                break;
            }
        }
        return selectedItem;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        int pointerIndex = e.getActionIndex();
        int x = (int)e.getX(pointerIndex);
        int w = getSelectedItem(x);
        selectedItem = w;
        invalidate();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (velocityY > 0 || Math.abs(velocityY) < Math.abs(velocityX)) {
            return false;
        }
        if (selectedItem != OUT_OF_BOUNDS) {
            listener.suggestionSelected(selectedItem);
            selectedItem = OUT_OF_BOUNDS;
            invalidate();
        } else {
            int pointerIndex = e1.getActionIndex();
            int x = (int)e1.getX(pointerIndex);
            int w = getSelectedItem(x);
            if (w != OUT_OF_BOUNDS) {
                listener.suggestionSelected(w);
                selectedItem = OUT_OF_BOUNDS;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * distanceX is the finger's movement since the last call, positive when moving left, so adding
     * it keeps the content following the finger. Dragging also drops the press highlight.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        updateScrollTarget(targetScrollX + (int)distanceX);
        selectedItem = OUT_OF_BOUNDS;
        invalidate();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (selectedItem == OUT_OF_BOUNDS) {
            return false;
        }
        listener.suggestionSelected(selectedItem);
        selectedItem = OUT_OF_BOUNDS;
        invalidate();
        return true;
    }
}
