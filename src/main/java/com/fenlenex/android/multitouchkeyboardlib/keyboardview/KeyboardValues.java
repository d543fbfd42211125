package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;
import com.fenlenex.android.multitouchkeyboardlib.utils.TypedUtils;

/**
 * Class that stores the keyboard specific values.
 */
public class KeyboardValues {
    private static final float DEFAULT_BORDER_TO_POINTER_RATIO = 0.3f;
    private static final float DEFAULT_SLICE_RATIO = 2f;
    
    private int viewHeight                      = 0;
    private int viewWidth                       = 0;
    private float displayDensity                = 0;
    /** The amount of padding to either side of the keyboard. */
    private float keyboardPadding               = 0;
    /** The left pointer center position as a percentage of the width of the view. */
    private float pointerCenterPosition         = 0;
    /** The vertical pointer position as a percentage of the height of the view. */
    private float pointerVerticalPosition       = 0;
    /** The position on the x-axis that divides the keyboard between two hands. */
    private float handBarrier                   = 0;
    /** The color of the inactive touch guide. */
    private int guideColor                      = 0;
    /** The width of the inactive touch guide. */
    private float guideWidth                    = 0;
    /** The maximum text size for the character keys. */
    private float maxKeyTextSize                = 0;
    /** The maximum text size for the function keys. */
    private float maxFunctionKeyTextSize        = 0;
    /** The minimum text size for the character keys. */
    private float minTextSize                   = 0;
    /** The padding for the character key text. */
    private float keyTextPadding                = 0;
    /** The padding for the function key text. */
    private float functionKeyTextPadding        = 0;
    /** The radius of the touch marker. */
    private float markerRadius                  = 0;
    /** The size of the pointer circles. */
    private float pointerRadius                 = 0;
    /** The minimum size of the pointer circles. */
    private float minPointerRadius              = 0;
    /** The maximum size of the pointer circles. */
    private float maxPointerRadius              = 0;
    /** The vertical separation of the pointer centers when the touch is at rest. */
    private float pointerMaxSeparation          = 0;
    /** The minimum vertical separation of the pointer centers. */
    private float pointerMinSeparation          = 0;
    /** The current dynamic vertical separation of the pointer centers. */
    private float pointerDynamicSeparation      = 0;
    /** The ratio of slice size to pointer size. */
    private float sliceToPointerRatio           = 0;
    /** The minimum width of the function keys. */
    private float minFunctionKeyWidth           = 0;
    /** The maximum width of the function keys, derived from the view width. */
    private float maxFunctionKeyWidth           = 0;
    /** The fraction of the view width that a function key can occupy at most. */
    private float maxFunctionKeyFraction        = 0;
    /** The minimum distance from the edge of the view to a function key. */
    private float functionKeyEdgePadding        = 0;
    /** The minimum distance from the edge of the preview view to a function key. */
    private float previewFunctionKeyEdgePadding = 0;
    /** Default height of the spacebar */
    private float spacebarHeight                = 0;
    /** Height of the spacebar as a fraction of the view height. */
    private float spacebarHeightFraction        = 0;
    /** The minimum height of the spacebar. */
    private float spacebarMinHeight             = 0;
    /** The minimum distance between the spacebar and the edge of the screen. */
    private float spacebarPadding               = 0;
    /** The size of the pointer slices. */
    private float sliceSize                     = 0;
    /** The outer radius of the pointer slices. */
    private float sliceOuterRadius              = 0;
    /** The width of the pointer border. */
    private float pointerBorderWidth            = 0;
    /** The width of the pointer border as a ratio to the pointer radius. */
    private float borderToPointerRatio          = 0;
    /** The width of the character key borders. */
    private float keyBorderWidth                = 0;
    /** The width of the function key borders. */
    private float functionKeyBorderWidth        = 0;
    /** How long to run the opening animation. */
    private int openingAnimationDuration        = 0;
    /** How big to scale the function keys per animation iteration. */
    private float functionKeyAnimationRate      = 0;
    /** How big to scale the pointer circles per animation iteration. */
    private float pointerAnimationRate          = 0;
    /** How big to scale the slices per animation iteration. */
    private float sliceAnimationRate            = 0;
    /** Delay used for the inactive state. */
    private int inactiveDelay                   = 0;
    /** Padding if preview keys are used. */
    private float previewKeyPadding             = 0;
    /** How big to scale the function keys if the preview keys are used. */
    private float functionKeyScaleFraction      = 0;
    /** How much to scale the keyboard if the preview keys are used. */
    private float previewScaleFraction          = 0;
    /** Multiplier for the animation speeds of the preview keys. */
    private int previewAnimationMultiplier      = 0;
    /** Tells whether this layout is for one-handed. */
    private boolean singleHandLayout            = false;
    /** For one handed, what the center position percentage is. */
    private float singleCenterPosition          = 0;
    /** For one-handed, what the vertical separation of the pointers is. Not implemented yet. */
    private float singlePointerSeparation       = 0;
    /** Whether the minimal layout is used. */
    private boolean minimalLayout               = false;
    /** Sets whether previewkeys only are used. */
    private boolean previewOnly                 = false;
    /** Sets whether tutorial mode is enabled. */
    private boolean tutorialEnabled             = false;
    
    /**
     * Returns an instance of the KeyboardValues class.
     * 
     * @param context The overall context.
     * @param typedArray The collection of values that comes from the attributes XML file.
     */
    public static KeyboardValues create(Context context, TypedArray typedArray) {
        return new KeyboardValues(context, typedArray);
    }
    
    /**
     * Constructor. Assigns variables according to XML keyboard attributes.
     * 
     * @param context The context.
     * @param typedArray The collection of values that comes from the attributes XML file.
     */
    protected KeyboardValues(Context context, TypedArray typedArray) {
        // Get the resources 
        Resources resources = context.getResources();
        
        // Read the attribute and resource values
        guideColor                  = typedArray.getColor(R.styleable.KeyboardView_guideColor, Color.WHITE);
        singleHandLayout            = typedArray.getBoolean(R.styleable.KeyboardView_singleHandedLayout, false);
        keyboardPadding             = resources.getDimension(R.dimen.keyboard_padding);
        pointerVerticalPosition     = TypedUtils.getFloatOrFraction(typedArray, R.styleable.KeyboardView_pointerVerticalPosition, 1);
        pointerCenterPosition       = TypedUtils.getFloatOrFraction(typedArray, R.styleable.KeyboardView_pointerCenterPosition, 1);
        singleCenterPosition        = TypedUtils.getFloatOrFraction(typedArray, R.styleable.KeyboardView_singleCenterPosition, 1);
        guideWidth                  = resources.getDimension(R.dimen.guide_width);
        maxKeyTextSize              = resources.getDimension(R.dimen.key_max_text_size);
        maxFunctionKeyTextSize      = resources.getDimension(R.dimen.function_key_max_text_size);
        minTextSize                 = resources.getDimension(R.dimen.min_text_size);
        keyTextPadding              = resources.getDimension(R.dimen.key_text_padding);
        functionKeyTextPadding      = resources.getDimension(R.dimen.function_key_text_padding);
        markerRadius                = resources.getDimension(R.dimen.marker_radius);
        minPointerRadius            = resources.getDimension(R.dimen.pointer_min_radius);
        maxPointerRadius            = resources.getDimension(R.dimen.pointer_max_radius);
        pointerMaxSeparation        = resources.getDimension(R.dimen.pointer_max_separation);
        pointerMinSeparation        = resources.getDimension(R.dimen.pointer_min_separation);
        pointerDynamicSeparation    = resources.getDimension(R.dimen.pointer_dynamic_separation);
        sliceToPointerRatio         = typedArray.getFloat(R.styleable.KeyboardView_sliceToPointerRatio, DEFAULT_SLICE_RATIO);
        minFunctionKeyWidth         = resources.getDimension(R.dimen.min_function_key_width);
        maxFunctionKeyFraction      = TypedUtils.getFloatOrFraction(typedArray, R.styleable.KeyboardView_maxFunctionKeyFraction, 1);
        functionKeyEdgePadding      = resources.getDimension(R.dimen.default_function_key_edge_padding);
        previewFunctionKeyEdgePadding = resources.getDimension(R.dimen.preview_function_key_edge_padding);
        spacebarHeightFraction      = TypedUtils.getFloatOrFraction(typedArray, R.styleable.KeyboardView_spacebarHeightFraction, 1);
        spacebarMinHeight           = resources.getDimension(R.dimen.spacebar_min_height);
        spacebarPadding             = resources.getDimension(R.dimen.spacebar_padding);
        borderToPointerRatio        = typedArray.getFloat(R.styleable.KeyboardView_borderToPointerRatio, DEFAULT_BORDER_TO_POINTER_RATIO);
        keyBorderWidth              = resources.getDimension(R.dimen.key_border_width);
        functionKeyBorderWidth      = resources.getDimension(R.dimen.function_key_border_width);
        openingAnimationDuration    = resources.getInteger(R.integer.opening_animation_duration);
        functionKeyAnimationRate    = resources.getDimension(R.dimen.function_key_animation_rate);
        pointerAnimationRate        = resources.getDimension(R.dimen.pointer_animation_rate);
        sliceAnimationRate          = resources.getDimension(R.dimen.slice_animation_rate);
        inactiveDelay               = resources.getInteger(R.integer.inactive_delay);
        previewKeyPadding           = resources.getDimension(R.dimen.preview_key_padding);
        functionKeyScaleFraction    = TypedUtils.getFloatOrFraction(typedArray, R.styleable.KeyboardView_functionKeyScaleFraction, 1);
        previewAnimationMultiplier  = resources.getInteger(R.integer.preview_animation_multiplier);
        displayDensity              = context.getResources().getDisplayMetrics().density;
        minimalLayout               = typedArray.getBoolean(R.styleable.KeyboardView_minimalLayout, false);
        previewOnly                 = typedArray.getBoolean(R.styleable.KeyboardView_previewOnly, false);
        tutorialEnabled             = typedArray.getBoolean(R.styleable.KeyboardView_tutorialMode, false);
        if (singleHandLayout) {
            handBarrier             = 1;
        }
        else {
            handBarrier             = TypedUtils.getFloatOrFraction(typedArray, R.styleable.KeyboardView_handBarrier, 1);
        }
    }
    
    /**
     * Refreshes some of the derived values based on the actual layout size.
     * 
     * @param height The size of the actual layout.
     * @param width The size of the actual layout.
     */
    public void setViewSize(int height, int width) {
        viewHeight = height;
        viewWidth = width;
        // Pointer center in pixels; pointerVerticalPosition is a fraction of the view height, so
        // 0.5 on a 400 px view gives 200.
        float pointerYCenter = viewHeight * pointerVerticalPosition;
        // radius that fits above and below the pointer center
        float pointerRadiusUp = (pointerYCenter - keyboardPadding) / 
                (1 + sliceToPointerRatio + borderToPointerRatio / 2);
        // Same fit below the center; the padding is counted once here, at the bottom edge.
        float pointerRadiusDown = (viewHeight - (keyboardPadding + pointerYCenter)) / 
                (1 + sliceToPointerRatio + borderToPointerRatio / 2);
        // use the smaller radius
        pointerRadius = pointerRadiusUp < pointerRadiusDown ? pointerRadiusUp : pointerRadiusDown;
        // clamp the radius to the min/max bounds
        if (pointerRadius < minPointerRadius) {
            pointerRadius = minPointerRadius;
        }
        else if (pointerRadius > maxPointerRadius) {
            pointerRadius = maxPointerRadius;
        }
        // set the slice size
        sliceSize = pointerRadius * sliceToPointerRatio;
        sliceOuterRadius = pointerRadius + sliceSize;
        pointerBorderWidth = pointerRadius * borderToPointerRatio;
        
        // Both derived sizes scale with the view, so they are only right after this method has run
        // for the current size.
        maxFunctionKeyWidth = maxFunctionKeyFraction * width;
        spacebarHeight = spacebarHeightFraction * height;
        
        // The function key width stands in for the space taken beside the keyboard by the scaled
        // function keys.
        float spacebarWidth = minFunctionKeyWidth * functionKeyScaleFraction;
        // Width and height are swapped on purpose: calcScalePercentage takes (height, width), and
        // these are passed as (availableWidth, availableHeight), so the horizontal span reaches
        // its width argument.
        float availableHeight = viewWidth;
        float availableWidth = viewHeight;
        
        // The minimal layout removes padding on both sides and one function key with its edge
        // padding; the full layout removes a scaled key and edge padding at both ends, and the
        // spacebar with its padding.
        if (minimalLayout) {
        	availableHeight -= keyboardPadding * 2;
        	availableWidth -= minFunctionKeyWidth + keyboardPadding + functionKeyEdgePadding;
        }
        else {
        	availableHeight -= (spacebarWidth + functionKeyEdgePadding) * 2;
        	availableWidth -= spacebarHeight * functionKeyScaleFraction + keyboardPadding + spacebarPadding;
        }
        
        // This result depends on sliceOuterRadius and pointerBorderWidth from above, so it must be
        // computed last.
        previewScaleFraction = 
        		this.calcScalePercentage(availableWidth, availableHeight);
    }
    
    /**
     * Smallest view height that holds the minimum pointer at pointerVerticalPosition: the pointer
     * extent is divided by that fraction, so a 0.5 position doubles it. The padding is then added
     * on both sides, and the minimal layout adds room for a function key.
     */
    public float minDisplayHeight() {
    	// A pointerVerticalPosition of 0 divides by zero here.
    	float minKeyboardSize =  minPointerRadius * (1 + sliceToPointerRatio + borderToPointerRatio / 2) / 
                pointerVerticalPosition;
    	minKeyboardSize += keyboardPadding * 2;
    	if (minimalLayout) {
    		minKeyboardSize += minFunctionKeyWidth + functionKeyEdgePadding;
    	}
    	return minKeyboardSize;
    }
    
    /**
     * Largest view height that still fits the pointer horizontally between its center and the
     * nearer screen edge.
     */
    public float maxDisplayHeight(int screenWidth) {
    	float height;
    	
    	// Takes the distance to the nearer edge: a center at 0.7 on 1000 px gives 300, as does
    	// 0.3.
    	float edgeToPointer = pointerCenterPosition > 0.5f ? 
				(1 - pointerCenterPosition) * screenWidth : pointerCenterPosition * screenWidth;
		
    	if (previewOnly) {
    		// fit the slice size into the distance from the edge to the pointer center,
    		// using the cosines of the outermost key angles
    		float cosAngleDown = PixelMath.toRadians(PointerKey.eight.getEndAngle());
    		cosAngleDown = (float)Math.abs(Math.cos(cosAngleDown));
    		
    		float cosAngleUp = PixelMath.toRadians(PointerKey.seven.getStartAngle());
    		cosAngleUp = (float)Math.abs(Math.cos(cosAngleUp));
    		
    		float pointerPadding;
    		
    		if (minimalLayout) {
    			// The padding span is shared by the cosine projections of the two outer key angles
    			// plus one unit for the pointer itself.
    			pointerPadding = 
    					(edgeToPointer - keyboardPadding) / (cosAngleUp + cosAngleDown + 1);
    		}
    		else {
    			// Without the minimal layout, a scaled function key and its edge padding also come
    			// out of the horizontal span.
    			pointerPadding = 
    					(edgeToPointer - keyboardPadding - minFunctionKeyWidth * functionKeyScaleFraction - functionKeyEdgePadding) / 
    						(cosAngleUp + cosAngleDown + 1);
    		}
			
    		// Padding and keyboard padding are counted once above and once below the pointer.
    		height = 2 * (pointerPadding + keyboardPadding);
    		
    		if (minimalLayout) {
    			height += minFunctionKeyWidth * functionKeyScaleFraction + functionKeyEdgePadding;
    		}
    	}
    	else {
	    	// fit the pointer radius into the distance from the edge to the pointer center,
	    	// minus the padding and the minimum separation
	    	float radius = (edgeToPointer - pointerMinSeparation - keyboardPadding) / 
	    			(3 + sliceToPointerRatio + borderToPointerRatio / 2);
	    	
	    	// The same min/max clamp as setViewSize, so both paths give a reachable radius.
	    	if (radius > maxPointerRadius) {
	            radius = maxPointerRadius;
	        }
	        else if (radius < minPointerRadius) {
	            radius = minPointerRadius;
	        }
	    	
	    	// Turns the radius back into a view height the same way as minDisplayHeight.
	    	height = radius * (1 + sliceToPointerRatio + borderToPointerRatio / 2) / 
                    pointerVerticalPosition;
	    	height += keyboardPadding * 2;
    	}
    	
    	return height;
    }
    
    /**
     * Finds the scale for the preview keys. It starts at 1, shrinks to fit half the height, then
     * steps down by 0.02 until the two preview keys are far enough apart for their angles. The
     * lowest result is about 0.1, unless the height fit alone drives it lower.
     */
    private float calcScalePercentage(float newHeight, float newWidth) {
        float scale = 1;
        // Full extent of one pointer: slice outer radius plus the half of the border that lies
        // outside it.
        float rawRadius = sliceOuterRadius + (pointerBorderWidth / 2);
        
        float halfHeight = newHeight / 2;
        
        // Equals halfHeight; the pointer is placed at the vertical middle.
        float heightToBottom = newHeight - halfHeight;
        if (heightToBottom < rawRadius * scale) {
            // A height below the raw radius gives a scale under 1, e.g. 60 / 80 = 0.75; a negative
            // available height gives a negative scale and the loop is skipped.
            scale = getScale(rawRadius, heightToBottom);
        }
        
        float middleWidth = newWidth / 2;
		// With one hand a single pointer has the whole width, not half of it.
		if (this.singleHandLayout) {
			middleWidth = newWidth;
		}
        
        // reduce the scale by 0.02, break when there is no overlap
        while (scale > 0.1) {
            float scaledRadius = rawRadius * scale;
            float leftKey = scaledRadius + previewKeyPadding;
            // The left key sits one scaled radius plus padding from the left edge, and the right
            // key the same distance in from middleWidth.
            float rightKey = (middleWidth - scaledRadius) - previewKeyPadding;
            
            // Negative once the keys cross, so crossed keys never count as apart.
            float distanceBetweenKeys = rightKey - leftKey;
            
            float angleSeperation = 
            		PixelMath.getDistanceBetweenPointers(
            				PointerKey.eight.getEndAngle(), PointerKey.seven.getStartAngle(), 
            				scaledRadius, previewKeyPadding);
            
            // The angle separation is doubled to cover both keys.
            float minSeparation = angleSeperation * 2;
            
            if (distanceBetweenKeys >= minSeparation) {
                break;
            }
            
            // Float steps of 0.02 drift a little, so the stop point near 0.1 is not exact.
            scale -= 0.02;
        }
        
        return scale;
    }
    
    /**
     * Returns the scaling percentage.
     * 
     * @param iterateRadius The full radius.
     * @param interatePadding The available distance.
     */
    private float getScale(float iterateRadius, float interatePadding) {
        // A zero iterateRadius gives infinity or NaN.
        return interatePadding / iterateRadius;
    }
    public int getViewHeight() {
        return viewHeight;
    }
    public int getViewWidth() {
        return viewWidth;
    }
    public float getDisplayDensity() {
        return displayDensity;
    }
    public float getPointerCenterPosition() {
        return pointerCenterPosition;
    }
    public float getPointerVerticalPosition() {
        return pointerVerticalPosition;
    }
    public float getHandBarrier() {
        return handBarrier;
    }
    public int getGuideColor() {
        return guideColor;
    }
    public float getGuideWidth() {
        return guideWidth;
    }
    public float getMaxKeyTextSize() {
        return maxKeyTextSize;
    }
    public float getMaxFunctionKeyTextSize() {
        return maxFunctionKeyTextSize;
    }
    public float getMinTextSize() {
        return minTextSize;
    }
    public float getKeyTextPadding() {
        return keyTextPadding;
    }
    public float getFunctionKeyTextPadding() {
        return functionKeyTextPadding;
    }
    public float getMarkerRadius() {
        return markerRadius;
    }
    public float getPointerRadius() {
        return pointerRadius;
    }
    public float getPointerMaxSeparation() {
        return pointerMaxSeparation;
    }
    public float getPointerMinSeparation() {
        return pointerMinSeparation;
    }
    public float getPointerDynamicSeparation() {
        return pointerDynamicSeparation;
    }
    /**
     * The only mutable value after setViewSize; callers change it as the touch moves between the
     * min and max separation.
     */
    public void setPointerDynamicSeparation(float pointerDynamicSeparation) {
        this.pointerDynamicSeparation = pointerDynamicSeparation;
    }
    public float getMinFunctionKeyWidth() {
        return minFunctionKeyWidth;
    }
    public float getMaxFunctionKeyWidth() {
    	return maxFunctionKeyWidth;
    }
    public float getFunctionKeyEdgePadding() {
        return functionKeyEdgePadding;
    }
    public float getPreviewFunctionKeyEdgePadding() {
    	return previewFunctionKeyEdgePadding;
    }
    public float getSpacebarHeight() {
    	return spacebarHeight;
    }
    public float getSpacebarMinHeight() {
    	return spacebarMinHeight;
    }
    public float getSpacebarPadding() {
    	return spacebarPadding;
    }
    public float getSliceSize() {
        return sliceSize;
    }
    public float getSliceOuterRadius() {
        return sliceOuterRadius;
    }
    public float getPointerBorderWidth() {
        return pointerBorderWidth;
    }
    public float getKeyBorderWidth() {
        return keyBorderWidth;
    }
    public float getFunctionKeyBorderWidth() {
        return functionKeyBorderWidth;
    }
    public int getOpeningAnimationDuration() {
        return openingAnimationDuration;
    }
    public float getFunctionKeyAnimationRate() {
        return functionKeyAnimationRate;
    }
    public float getPointerAnimationRate() {
        return pointerAnimationRate;
    }
    public float getSliceAnimationRate() {
        return sliceAnimationRate;
    }
    public int getInactiveDelay() {
        return inactiveDelay;
    }
    public float getPreviewKeyPadding() {
        return previewKeyPadding;
    }
    public float getFunctionKeyScaleFraction() {
    	return functionKeyScaleFraction;
    }
    public float getPreviewScaleFraction() {
        return previewScaleFraction;
    }
    public int getPreviewAnimationMultiplier() {
        return previewAnimationMultiplier;
    }
    public boolean isSingleHandLayout() {
        return singleHandLayout;
    }
    public float getSingleCenterPosition() {
        return singleCenterPosition;
    }
    public float getSinglePointerSeparation() {
        return singlePointerSeparation;
    }
    public float getKeyboardPadding() {
        return keyboardPadding;
    }
    public boolean isMinimalLayout() {
    	return minimalLayout;
    }
    public boolean isPreviewOnly() {
        return previewOnly;
    }
    public boolean isTutorialEnabled() {
		return tutorialEnabled;
	}
}
