/*
 * Shows where each hand's pointers sit while no hand is locked in. While no hand is active, update
 * copies every pointer's position and down state for the right and left hands into per-hand
 * EnumMaps and places each label above its hand's center pointer. Once any hand is active, update
 * closes the slide instead, and the maps keep their last values. drawBeforeKeys circles each
 * recorded pointer beneath the keys, and drawAfterKeys writes the hand labels over them while the
 * slide is open. Next is disabled, and advancing leads to HandTyping.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.intro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.hand.Hand;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.pointer.Pointer;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.SingleFrameSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.EnumMap;

public class HandIntroSlide extends SingleFrameSlide 
{    
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshots filled only by update; a hand that KeyManager does not provide never gets entries,
     * and the draw helpers skip absent entries.
     */
    private EnumMap<PointerType, Coordinate> rightPointerPositions = new EnumMap<PointerType, Coordinate>(PointerType.class);
    private EnumMap<PointerType, Coordinate> leftPointerPositions = new EnumMap<PointerType, Coordinate>(PointerType.class);
    private EnumMap<PointerType, Boolean> rightPointersDown = new EnumMap<PointerType, Boolean>(PointerType.class);
    private EnumMap<PointerType, Boolean> leftPointersDown = new EnumMap<PointerType, Boolean>(PointerType.class);
    /**
     * Keyed only by hands that have a label, so this stays empty in single-hand layouts.
     */
    private EnumMap<HandType, Coordinate> labelPositions = new EnumMap<HandType, Coordinate>(HandType.class);
    /**
     * Filled only for two-hand layouts; in a single-hand layout no label position is computed and
     * no text is drawn.
     */
    private EnumMap<HandType, String> labels = new EnumMap<HandType, String>(HandType.class);
    
    public HandIntroSlide(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings)
    {
        super(context, styleSet, keyboardValues, keyboardSettings);
        
        Resources res = context.getResources();
        
        int color = res.getColor(R.color.tutorial_highlight);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        
        float radius = res.getDimension(R.dimen.tutorialHandHighlightRadius);
        paint.setStrokeWidth(radius);

        paint.setMaskFilter(new BlurMaskFilter(radius / 4, BlurMaskFilter.Blur.SOLID));
        
        textPaint.setColor(res.getColor(R.color.tutorial_label));
        color = res.getColor(R.color.tutorial_label_shadow);
        radius = res.getDimension(R.dimen.tutorialHandIntroShadowRadius);
        float offset = res.getDimension(R.dimen.tutorialHandIntroShadowOffset);
        // The shadow is shifted by the same amount horizontally and vertically.
        textPaint.setShadowLayer(radius, offset, offset, color);
        // Centered alignment puts each label's midpoint on its hand's center pointer x.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(res.getDimension(R.dimen.tutorialLabelTextSize));
        
        if (!keyboardValues.isSingleHandLayout())
        {
            labels.put(HandType.right, res.getString(R.string.tutorialIntroRightHand));
            labels.put(HandType.left, res.getString(R.string.tutorialIntroLeftHand));
        }
        
        this.title = res.getString(R.string.tutorialHandIntroTitle);
        // Static mode takes precedence over the layout: its description is used whether the layout
        // has one hand or two.
        if (keyboardSettings.isStaticModeEnabled())
        {
            information = res.getString(R.string.tutorialHandIntroStaticDesc);
        }
        else if (keyboardValues.isSingleHandLayout())
        {
            information = res.getString(R.string.tutorialHandIntroDynamicDescSingle);
        }
        else
        {
            information = res.getString(R.string.tutorialHandIntroDynamicDescTwo);
        }
    }
    
    @Override
    public boolean nextEnabled() {
        return false;
    }

    public void update(KeyManager keyManager, KeyboardStatus keyboardStatus, boolean open, long runTime) 
    {
        super.update(keyManager, keyboardStatus, open, runTime);

        //if the hands are not locked, update the pointer positions
        if (keyboardStatus.getActiveHands() == ActiveHands.none)
        {
            EnumMap<HandType, Hand> hands = keyManager.getHands();
            EnumMap<PointerType, Pointer> rightPointers = null;
            Hand rightHand = hands.get(HandType.right);
            // Either hand may be missing from the map; a null hand leaves that hand's snapshot
            // maps unchanged.
            if(rightHand != null) {
                rightPointers = rightHand.getPointers();
            }
            EnumMap<PointerType, Pointer> leftPointers = null;
            Hand leftHand = hands.get(HandType.left);
            if(leftHand != null)
            {
                leftPointers = leftHand.getPointers();
            }

            for (PointerType pointerType: PointerType.values())
            {
                if(rightPointers != null) {
                    // Every PointerType must have an entry in the hand's pointer map; otherwise
                    // get returns null and this call throws NullPointerException.
                    rightPointerPositions.put(pointerType, rightPointers.get(pointerType).getPosition());
                    rightPointersDown.put(pointerType, rightPointers.get(pointerType).isDown());
                }
                
                if (leftPointers != null) {
                    leftPointerPositions.put(pointerType, leftPointers.get(pointerType).getPosition());
                    leftPointersDown.put(pointerType, leftPointers.get(pointerType).isDown());
                }
            }
            
            // A labelled hand must also exist in KeyManager, because updateLabelPosition uses the
            // hand without a null check.
            for(HandType handKey: labels.keySet())
            {
                if (labels.get(handKey) != null)
                {
                    updateLabelPosition(keyManager, handKey);
                }
            }
        }       
        //otherwise hide the label
        else
        {
            // drawBeforeKeys does not check the slide state, so the last recorded pointer circles
            // keep being drawn after this point.
            this.setState(TouchAreaState.closed);
        }
    }

    private void updateLabelPosition(KeyManager keyManager, HandType handKey) 
    {
        Coordinate pos = new Coordinate();
        
        Hand hand = keyManager.getHands().get(handKey);
        Coordinate pointerPosition = hand.getPointer(PointerType.center).getPosition();
        
        // The label keeps the pointer's x and takes half its y, midway between the top of the view
        // and the pointer. A center pointer at (300, 800) puts the label at (300, 400).
        pos.setX(pointerPosition);
        pos.setY(pointerPosition.getY()/2);
        
        labelPositions.put(handKey, pos);
    }
    
    public void drawBeforeKeys(android.graphics.Canvas canvas) 
    {
        boolean isStaticMode = keyboardSettings.isStaticModeEnabled();
        
        for (PointerType pointerKey : PointerType.values())
        {
            // Static mode circles every recorded pointer at the pointer radius. Otherwise
            // drawMarkerHighlight circles only pointers that are up, at the marker radius.
            if(isStaticMode)
            {
                drawHighLight(canvas, rightPointerPositions.get(pointerKey));
                drawHighLight(canvas, leftPointerPositions.get(pointerKey));    
            }
            else
            {
                drawMarkerHighlight(canvas, rightPointerPositions.get(pointerKey), rightPointersDown.get(pointerKey));
                drawMarkerHighlight(canvas, leftPointerPositions.get(pointerKey), leftPointersDown.get(pointerKey));                    
            }
        }                                           
    }

    private void drawHighLight(Canvas canvas, Coordinate pos) 
    {
        if (pos != null)
        {
            float radius = keyboardValues.getPointerRadius();
            canvas.drawCircle(pos.getX(), pos.getY(), radius, paint);
        }
    }
    
    /**
     * Checking down for null before negating avoids unboxing a missing Boolean, which would throw.
     */
    private void drawMarkerHighlight(Canvas canvas, Coordinate pos, Boolean down) 
    {
        //only draw the highlight if the pointer is up, and its defined
        if(pos != null && down != null && !down)
        {
            float radius = keyboardValues.getMarkerRadius();
            canvas.drawCircle(pos.getX(), pos.getY(), radius, paint);
        }
    }

    public void drawAfterKeys(android.graphics.Canvas canvas) 
    {
        if (slideState != TouchAreaState.closed)
        {
            // Labels are visited in HandType declaration order, as EnumMap keeps it; a hand that
            // has a label but no computed position yet is skipped.
            for (HandType handKey : labels.keySet())
            {
                if(labels.get(handKey) != null && labelPositions.get(handKey) != null)
                {
                    Coordinate pos = labelPositions.get(handKey);
                    canvas.drawText(labels.get(handKey), pos.getX(), pos.getY(), textPaint);
                }
            }
        }
    }

    @Override
    public TutorialSlide advanceSlide() {
        return new HandTyping(context, styleSet, keyboardValues, keyboardSettings);
    }
}
