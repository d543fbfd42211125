package com.fenlenex.android.multitouchkeyboardlib.toucharea.style;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.fenlenex.android.multitouchkeyboardlib.R;

/**Base class for the styles of areas.
 */
public class AreaStyle
    {
    /**Color states of the background.
     */
    protected ColorStateList backgroundColorList = null;

    /**Color states of the border.
     */
    protected ColorStateList borderColorList = null;

    /**Color states of the main widget text.
     */
    protected ColorStateList  mainTextColorList = null;

    /**Color states of the second description text of widget.
     */
    protected ColorStateList  secondaryTextColorList = null;
    
    /**Color states of the shadow of the area.
     */
    protected ColorStateList shadowColorList = null;

    /**Storage paint object.
     */
    protected Paint paint = null;

    /**Create and initialize a function style of the area.
     * @param attrs    application keyboard attributes, in which the function style is described.
     */
    public static AreaStyle createFunctionStyle(TypedArray attrs)
        {
        ColorStateList bgColorList;
        ColorStateList brdColorList;
        ColorStateList mtColorList;
        ColorStateList atColorList;
        ColorStateList sdwColorList;
        // Fields the TypedArray does not define stay null, and the setup methods that read them
        // will then throw on getColor.
        AreaStyle style = new AreaStyle();

        bgColorList = attrs.getColorStateList(R.styleable.KeyboardView_function_background);
        style.setBackgroundColorList(bgColorList);

        brdColorList = attrs.getColorStateList(R.styleable.KeyboardView_function_border);
        style.setBorderColorList(brdColorList);

        mtColorList = attrs.getColorStateList(R.styleable.KeyboardView_function_main_text);
        style.setMainTextColorList(mtColorList);

        atColorList = attrs.getColorStateList(R.styleable.KeyboardView_function_secondary_text);
        style.setSecondaryTextColorList(atColorList);

        sdwColorList = attrs.getColorStateList(R.styleable.KeyboardView_function_shadow_color);
        style.setShadowColorList(sdwColorList);

        return(style);
        }

    /**Create and initialize an action style of the area.
     * @param attrs    application keyboard attributes, in which the action style is described.
     */
    public static AreaStyle createActionStyle(TypedArray attrs)
        {
        ColorStateList bgColorList;
        ColorStateList brdColorList;
        ColorStateList mtColorList;
        ColorStateList atColorList;
        ColorStateList sdwColorList;
        AreaStyle style = new AreaStyle();

        bgColorList = attrs.getColorStateList(R.styleable.KeyboardView_action_background);
        style.setBackgroundColorList(bgColorList);

        brdColorList = attrs.getColorStateList(R.styleable.KeyboardView_action_border);
        style.setBorderColorList(brdColorList);

        mtColorList = attrs.getColorStateList(R.styleable.KeyboardView_action_main_text);
        style.setMainTextColorList(mtColorList);

        atColorList = attrs.getColorStateList(R.styleable.KeyboardView_action_secondary_text);
        style.setSecondaryTextColorList(atColorList);

        sdwColorList = attrs.getColorStateList(R.styleable.KeyboardView_action_shadow_color);
        style.setShadowColorList(sdwColorList);

        return(style);
        }

    /**Create and initialize a slice style of the area.
     * @param attrs    application keyboard attributes, in which the slice style is described.
     */
    public static AreaStyle createSliceStyle(TypedArray attrs)
        {
        ColorStateList bgColorList;
        ColorStateList brdColorList;
        ColorStateList mtColorList;
        ColorStateList atColorList;
        ColorStateList sdwColorList;
        AreaStyle style = new AreaStyle();

        bgColorList = attrs.getColorStateList(R.styleable.KeyboardView_slice_background);
        style.setBackgroundColorList(bgColorList);

        brdColorList = attrs.getColorStateList(R.styleable.KeyboardView_slice_border);
        style.setBorderColorList(brdColorList);

        mtColorList = attrs.getColorStateList(R.styleable.KeyboardView_slice_main_text);
        style.setMainTextColorList(mtColorList);

        atColorList = attrs.getColorStateList(R.styleable.KeyboardView_slice_secondary_text);
        style.setSecondaryTextColorList(atColorList);

        sdwColorList = attrs.getColorStateList(R.styleable.KeyboardView_slice_shadow_color);
        style.setShadowColorList(sdwColorList);

        return(style);
        }

    /**Constructor.
     */
    public AreaStyle()
        {//Creating a new paint object.
        // Each style owns one Paint that every setup method resets and reconfigures, so a caller
        // must draw right after a setup call and before the next one.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

    /**Get the background color list of the widget.
     * @return  the background color list of the widget.
     */
    public ColorStateList getBackgroundColorList()
        {
        return backgroundColorList;
        }

    /**Set the background color list for the widget.
     * @param backgroundColorList    the background color list for the widget.
     */
    public void setBackgroundColorList(ColorStateList backgroundColorList)
        {
        this.backgroundColorList = backgroundColorList;
        }

    /**Get the border color list of the widget.
     * @return  the border color list of the widget.
     */
    public ColorStateList getBorderColorList()
        {
        return borderColorList;
        }

    /**Set the border color list for the widget.
     * @param borderColorList    the border color list for the widget.
     */
    public void setBorderColorList(ColorStateList borderColorList)
        {
        this.borderColorList = borderColorList;
        }

    /**Get the color list of the main text of widget.
     * @return  the color list of the main text of widget.
     */
    public ColorStateList getMainTextColorList()
        {
        return mainTextColorList;
        }

    /**Set the color list of the main text of widget.
     * @param mainTextColorList    the color list of the main text of widget.
     */
    public void setMainTextColorList(ColorStateList mainTextColorList)
        {
        this.mainTextColorList = mainTextColorList;
        }

    /**Get the color list of the additional text of widget.
     * @return  the color list of the additional text of widget.
     */
    public ColorStateList getSecondaryTextColorList()
        {
        return secondaryTextColorList;
        }

    /**Set the color list of the additional text of widget.
     * @param additionalTextColorList    the color list of the additional text of widget.
     */
    public void setSecondaryTextColorList(ColorStateList additionalTextColorList)
        {
        this.secondaryTextColorList = additionalTextColorList;
        }

    /**Get the color list of the shadow of the area.
     * @return  the color list of the shadow of the area.
     */
    public ColorStateList getShadowColorList()
        {
        return shadowColorList;
        }

    /**Set the color list of the shadow of the area.
     * @param shadowColorList    the color list of the shadow of the area.
     */
    public void setShadowColorList(ColorStateList shadowColorList)
        {
        this.shadowColorList = shadowColorList;
        }

    /**Provide a paint object of the style.
     * @return  the paint object of the style.
     */
    public Paint getPaint()
        {
        return paint;
        }

    /**Obtain a color for the set of states, falling back to the default color of the list.
     * @param   colorsArray    color list, which is processed by the method.
     * @param   state          color state, for which to get color.
     * @return  the color for the given state.
     */
    public int getColor(ColorStateList colorsArray, int state[])
        {
        // The list must not be null; when no state entry matches, the list's default color is used
        // instead.
        return(colorsArray.getColorForState(state, colorsArray.getDefaultColor()));
        }

    /**Configure the background drawing style of the painter.
     * @param state    widget state.
     */
    public void setupBackground(int state[])
        {
        // A null state leaves the paint fully reset, with no color or style, rather than failing
        // in getColor.
        if(state == null)
            {paint.reset();
            return;
            }

        // Reset comes first because the shared paint may still carry a stroke width, text size or
        // mask filter from a previous setup.
        paint.reset();

        // setFlags replaces all flags, so anti-aliasing must be set again after the reset.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        int bgColor = getColor(getBackgroundColorList(), state);
        paint.setColor(bgColor);
        }

    /**Configure the style of border drawing of the painter.
     * @param state           widget state.
     * @param borderWidth     width of the border of the given style.
     */
    public void setupBorder(int state[], float borderWidth)
        {
        if(state == null)
            {paint.reset();
            return;
            }

        paint.reset();

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        int fColor = getColor(getBorderColorList(), state);
        paint.setColor(fColor);
        }

    /**Configure the drawing style for the painter, the style of drawing the main text of the widget.
     * @param state       the current state of the widget, for which reads the color of the text.
     * @param textSize    text size, which should output the painter.
     */
    public void setupMainText(int state[], float textSize)
        {
        setupText(mainTextColorList, state, textSize);
        }

    /**Configure the drawing style for the painter, the style of drawing the secondary text of the widget.
     * @param state       current widget state.
     * @param textSize    text size, which should output the painter.
     */
    public void setupSecondaryText(int state[], float textSize)
        {
        setupText(secondaryTextColorList, state, textSize);
        }

    /**Configure the drawing style for the painter, the style of drawing text.
     * @param colorsArray    color list, which refers to the part of the widget.
     * @param state          current widget state.
     * @param textSize       text size, which should output the painter.
     */
    private void setupText(ColorStateList colorsArray, int state[], float textSize)
        {
        // Text setup uses the default paint style, which is FILL after a reset.
        if(state == null)
            {paint.reset();
            return;
            }

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(textSize);

        int fColor = getColor(colorsArray, state);
        paint.setColor(fColor);
        }

    /**Configure the style of drawing the shadow of the area.
     * @param state         state, in which should be the presentation of the shadow area.
     * @param shadowSize    area shadow size.
     */
    public void setupShadow(int state[], float shadowSize)
        {
        if(state == null)
            {paint.reset();
            return;
            }

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The shadow color comes from the state list while the blur draws only outside the shape's
        // edge, so the shape itself is not tinted by this pass.
        int color = getColor(shadowColorList, state);
        paint.setColor(color);

        BlurMaskFilter filter;

        // shadowSize is the blur radius and must be greater than zero, or BlurMaskFilter throws.
        filter = new BlurMaskFilter(shadowSize,BlurMaskFilter.Blur.OUTER);
		paint.setMaskFilter(filter);
        }
    }
