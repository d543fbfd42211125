/*
 * Outlines the global bar key. The constructor prepares a blurred, square-capped stroke paint and
 * picks the hand-switch or spacebar texts depending on whether the layout is single-handed. update
 * rebuilds one shared Path around the bar's oval area while the slide is not closed. drawAfterKeys
 * strokes that same Path over the keys, so it shows whatever the last update built and nothing
 * before the first one. Advancing leads to the preview-open slide.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.intro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.GlobalKey;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.OvalArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.SingleFrameSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.preview.PreviewOpen;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public class GlobalIntro extends SingleFrameSlide
{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every update through rewind rather than replaced.
     */
    private Path path = new Path();

    public GlobalIntro(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings)
    {
        super(context, styleSet, keyboardValues, keyboardSettings);
        
        Resources res = context.getResources();
        
        int color = res.getColor(R.color.tutorial_highlight);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        
        float radius = res.getDimension(R.dimen.tutorialFunctionHighlightRadius);
        paint.setStrokeWidth(radius);

        paint.setMaskFilter(new BlurMaskFilter(radius / 4, BlurMaskFilter.Blur.INNER));
        
        if (keyboardValues.isSingleHandLayout())
        {
            title = res.getString(R.string.tutorialHandSwitchTitle);
            information = res.getString(R.string.tutorialHandSwitchDesc);
        }
        else
        {
            title = res.getString(R.string.tutorialSpacebarTitle);
            information = res.getString(R.string.tutorialSpacebarKeyDesc);
        }
    }

    public void update(KeyManager keyManager, KeyboardStatus keyboardStatus, boolean open, long runTime) 
    {
        super.update(keyManager, keyboardStatus, open, runTime);
        
        if (slideState != TouchAreaState.closed)
        {
            // The cast requires the bar key's area to be an OvalArea; any other area type throws
            // ClassCastException here.
            OvalArea area = (OvalArea)keyManager.getGlobalKeyManager().getGlobalKey(GlobalKey.BAR).getArea();
            // Padding is a quarter of the stroke width, rounded to whole pixels with a floor of 1.
            // A width of 10 gives 2.5, which rounds to 3; a width of 2 gives 0.5, which rounds to
            // 1; a width of 1 gives 0.25, which rounds to 0 and is raised to 1.
            float strokePadding = paint.getStrokeWidth() / 4f; //half of the stroke width goes on the outside.
            strokePadding = Math.round(strokePadding);
            if (strokePadding < 1)
            {
                strokePadding = 1;
            }
            updatePath(path, area.getCenter(), area.getRectArea(), area.getStartAngle(), area.getEndAngle(), strokePadding);
        }

    }
    
    private void updatePath(Path path, Coordinate center, RectF arcRect, float startAngle, float endAngle, float offset)
    {
        path.rewind();
        
        // The area's rect is copied before being shifted up by the offset, so the key's own bounds
        // are left as they were.
        RectF rect = new RectF(arcRect);
        rect.offset(0,  -offset);
        // The outline starts at the shifted rect's left edge, offset pixels above the bottom of
        // the view.
        Coordinate startPoint = new Coordinate(rect.left, keyboardValues.getViewHeight() - offset);

        // Sweep is start minus end, so an area spanning 180 to 360 degrees gives a sweep of -180.
        float sweepAngle = startAngle - endAngle;
        
        path.moveTo(startPoint.getX(), startPoint.getY());
        // The path already has a current point, so arcTo first adds a straight line from the start
        // point to the arc's beginning; close then joins the arc's end back to the start point.
        path.arcTo(rect, startAngle, sweepAngle);
        path.close();
    }
    
    public void drawAfterKeys(android.graphics.Canvas canvas) 
    {
        
        if (slideState != TouchAreaState.closed)
        {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public TutorialSlide advanceSlide() {
        return new PreviewOpen(context, styleSet, keyboardValues, keyboardSettings);
    }
}
