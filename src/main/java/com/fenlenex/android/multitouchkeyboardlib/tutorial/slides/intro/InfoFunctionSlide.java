/*
 * Outlines each hand's function keys. The constructor sets up a blurred, round-joined stroke paint
 * and builds the description from a base string plus a one- or two-hand suffix, or replaces it
 * outright in the minimal layout. update, skipped in the minimal layout, keeps one reusable Path
 * per hand that has function keys and reshapes it from the keys' arc out to the nearest view
 * corner. drawAfterKeys strokes every stored Path while the slide is open. Advancing ends the
 * tutorial in the minimal layout and otherwise moves to the global-key intro.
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
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.FunctionKey;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.RadialArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.TouchAreaController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.SingleFrameSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialComplete;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

import java.util.Collection;
import java.util.EnumMap;

public class InfoFunctionSlide extends SingleFrameSlide
{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Path per hand, created lazily in update and then reused; hands never seen in update have
     * no entry and are not drawn.
     */
    private EnumMap<HandType, Path> paths = new EnumMap<HandType, Path>(HandType.class);

    public InfoFunctionSlide(Context context, StyleSet styleSet,
            KeyboardValues keyboardValues, KeyboardSettings keyboardSettings)
    {
        super(context, styleSet, keyboardValues, keyboardSettings);

        paint.setStrokeJoin(Paint.Join.ROUND);
        Resources res = context.getResources();
        
        int color = res.getColor(R.color.tutorial_highlight);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        
        float radius = res.getDimension(R.dimen.tutorialFunctionHighlightRadius);
        paint.setStrokeWidth(radius);

        paint.setMaskFilter(new BlurMaskFilter(radius / 4, BlurMaskFilter.Blur.INNER));
        
        title = res.getString(R.string.tutorialFunctionTitle);
        this.information = res.getString(R.string.tutorialFunctionDesc);
        
        if (keyboardValues.isMinimalLayout())
        {
            // The minimal-layout text replaces the base description instead of being appended
            // after a space like the other two.
            this.information = res.getString(R.string.tutorialFunctionDescMinimalMode);
        }
        else if (keyboardValues.isSingleHandLayout())
        {
            this.information += " " + res.getString(R.string.tutorialFunctionDescSingleHand);
        }
        else
        {
            this.information += " " + res.getString(R.string.tutorialFunctionDescTwoHand);
        }
    }
    
    public void update(KeyManager keyManager, KeyboardStatus keyboardStatus, boolean open, long runTime)
    {
        super.update(keyManager, keyboardStatus, open, runTime);
        
        if (keyboardValues.isMinimalLayout()) return;
        
        // Padding is a quarter of the stroke width, rounded, and never below 1 pixel.
        float strokePadding = paint.getStrokeWidth() / 4f; //half of the stroke width goes on the outside.
        strokePadding = Math.round(strokePadding);
        if (strokePadding < 1)
        {
            strokePadding = 1;
        }
        // Only hands present in the function sets are outlined. Each must have both top and bottom
        // keys backed by a RadialArea, or the lookup or the cast fails.
        Collection<HandType> keys = keyManager.getFunctionKeyManager().getFunctionSets().keySet();
        for (HandType handType : keys)
        {
            Path path = paths.get(handType);
            if (path == null)
            {
                path = new Path();
                paths.put(handType, path);
            }
            EnumMap<FunctionKey, TouchAreaController> functionKeys = keyManager.getFunctionKeyManager().getFunctionKeys(handType);
            RadialArea topArea = (RadialArea) functionKeys.get(FunctionKey.top).getArea();
            RadialArea bottomArea = (RadialArea) functionKeys.get(FunctionKey.bottom).getArea();
            float sideAngle = 0f;
            float topAngle = 0f;
            // The two hands take their angles from opposite keys. The right hand runs from the top
            // key's start to the bottom key's end, and the left hand from the bottom key's start
            // to the top key's end, so each outline spans both keys.
            if (handType == HandType.right)
            {
                sideAngle = topArea.getStartAngle();
            }
            else
            {
                sideAngle = bottomArea.getStartAngle();
            }
            if (handType == HandType.right)
            {
                topAngle = bottomArea.getEndAngle();
            }
            else
            {
                topAngle = topArea.getEndAngle();
            }
            // Only the top key's center and radius are used to draw the arc.
            updatePath(path, topArea.getCenter(), topArea.getRadius(), sideAngle, topAngle, strokePadding);
        }
    }
    
    
    protected void updatePath(Path path, Coordinate center, float radius, float startAngle, float endAngle, float strokePadding)
    {
        path.rewind();
        // The offset is rounded again here, so callers may pass fractional padding.
        float offset = strokePadding;
        offset = Math.round(offset);
        
        Coordinate pointStart = PixelMath.getPoint(center, radius, startAngle);
        pointStart.round();
        
        //keep the lines within bounds of the screen plus an offset
        RectF bounds = new RectF(offset, offset, keyboardValues.getViewWidth() - offset, keyboardValues.getViewHeight() - offset);
        
        // The two intersections are where rays from the center at the start and end angles meet
        // the bounds, which are inset by the offset. For example, a 1080 by 600 view with offset 3
        // gives bounds from (3, 3) to (1077, 597).
        Coordinate pointEndStart = PixelMath.getIntersect(center, startAngle, bounds); 
        pointEndStart.round();
        Coordinate pointEndEnd = PixelMath.getIntersect(center, endAngle, bounds);
        pointEndEnd.round();
        
        path.moveTo(pointStart.getX(), pointStart.getY());
        
        // draw the arc
        radius = Math.round(radius);
        // The arc starts at startAngle on a circle of the rounded radius, so it begins at
        // pointStart up to rounding, and it sweeps by PixelMath.angleDifference of the two angles.
        RectF ovalRect = new RectF(center.getX() - radius, center.getY() - radius, center.getX() + radius, center.getY() + radius);
        float angleDiff = PixelMath.angleDifference(startAngle, endAngle);

        path.arcTo(ovalRect, startAngle, angleDiff);
        
        //draw the first line
        path.lineTo(pointEndEnd.getX(), pointEndEnd.getY());
        
        // The corner takes whichever side edge and whichever top or bottom edge lies nearer the
        // end point, and ties go right and bottom. With the bounds above, an end point at (900, 3)
        // is 897 from the left and 177 from the right, and 0 from the top and 594 from the bottom,
        // so the corner is (1077, 3).
        Coordinate corner = new Coordinate();
        //redraw the first corner
        if (Math.abs(pointEndEnd.getX() - bounds.left) < Math.abs(bounds.right - pointEndEnd.getX()))
        {
            corner.setX(bounds.left);
        }
        else
        {
            corner.setX(bounds.right);
        }
        
        if (Math.abs(pointEndEnd.getY() - bounds.top) < Math.abs(bounds.bottom - pointEndEnd.getY()))
        {
            corner.setY(bounds.top);
        }
        else
        {
            corner.setY(bounds.bottom);
        }
        path.lineTo(corner.getX(), corner.getY());

        //redraw the y
        corner.setY(pointEndStart);
        // Keeping the corner's x but taking y from pointEndStart walks along that side edge to the
        // start ray's height before joining the start ray's end point.
        path.lineTo(corner.getX(), corner.getY());
        
        //draw to the outer end
        path.lineTo(pointEndStart.getX(), pointEndStart.getY());

        //draw to the start point
        path.lineTo(pointStart.getX(), pointStart.getY());
        
        path.close();
    }
    
    @Override
    public void drawAfterKeys(android.graphics.Canvas canvas) 
    {
        if (slideState != TouchAreaState.closed)
        {
            // Minimal layouts never have paths, because update also returns early for them.
            if (keyboardValues.isMinimalLayout()) return;
            
            Collection<HandType> keys = paths.keySet();
            for (HandType handType : keys)
            {
                canvas.drawPath(paths.get(handType), paint);            
            }
        }
    }

    @Override
    public TutorialSlide advanceSlide() {
        // The minimal layout skips the global intro and goes straight to the completion slide.
        if (keyboardValues.isMinimalLayout()) {
            return new TutorialComplete(context, styleSet, keyboardValues, keyboardSettings);
        } else {
            return new GlobalIntro(context, styleSet, keyboardValues, keyboardSettings);
        }
    }
    
    

}
