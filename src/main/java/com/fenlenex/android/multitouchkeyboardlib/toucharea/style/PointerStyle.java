package com.fenlenex.android.multitouchkeyboardlib.toucharea.style;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenlenex.android.multitouchkeyboardlib.R;

/**Base class for setting the style of the pointer.
 */
public class PointerStyle extends AreaStyle
    {
    /**Marker color.
     */
    protected int markerColor = Color.BLACK;

    /**Direction indicator color.
     */
    protected int guideColor = Color.GRAY;

    /**Color list of the edge pointer display.
     */
    protected ColorStateList edgeColorList = null;

    /**
     * Reads the pointer colors from the keyboard attributes; marker and guide are plain
     * colors with fallbacks, while the others may be null.
     */
    public static PointerStyle createPointerStyle(TypedArray attrs)
        {
        ColorStateList backgroundColorList;
        ColorStateList borderColorList;
        ColorStateList mainTextColorList;
        ColorStateList secondaryTextColorList;
        ColorStateList shadowColorList;
        ColorStateList edgeColorList;
        PointerStyle style = new PointerStyle();

        backgroundColorList = attrs.getColorStateList(R.styleable.KeyboardView_pointer_background);
        style.setBackgroundColorList(backgroundColorList);

        borderColorList = attrs.getColorStateList(R.styleable.KeyboardView_pointer_border);
        style.setBorderColorList(borderColorList);

        mainTextColorList = attrs.getColorStateList(R.styleable.KeyboardView_pointer_main_text);
        style.setMainTextColorList(mainTextColorList);

        secondaryTextColorList = attrs.getColorStateList(R.styleable.KeyboardView_pointer_secondary_text);
        style.setSecondaryTextColorList(secondaryTextColorList);

        shadowColorList = attrs.getColorStateList(R.styleable.KeyboardView_pointer_shadow_color);
        style.setShadowColorList(shadowColorList);

        edgeColorList = attrs.getColorStateList(R.styleable.KeyboardView_pointer_edge_color);
        style.setEdgeColorList(edgeColorList);

        int color;
        // Falls back to the field defaults when the attribute is absent, so a missing value keeps
        // black and gray.
        color = attrs.getColor(R.styleable.KeyboardView_pointer_marker_color, Color.BLACK);
        style.setMarkerColor(color);
        color = attrs.getColor(R.styleable.KeyboardView_pointer_guide_color, Color.GRAY);
        style.setGuideColor(color);

        return(style);
        }

    public int getMarkerColor()
        {
        return markerColor;
        }

    public void setMarkerColor(int markerColor)
        {
        this.markerColor = markerColor;
        }


    public int getGuideColor()
        {
        return(guideColor);
        }

    public void setGuideColor(int guideColor)
        {
        this.guideColor = guideColor;
        }

    /**Get the list of colors indicating the edge of the screen.
     * @return  the list of colors indicating the edge of the screen.
     */
    public ColorStateList getEdgeColorList()
        {
        return(edgeColorList);
        }

    /**Set the color list, marking the screen edge.
     * @param edgeColorList   the list of colors indicating the edge of the screen.
     */
    public void setEdgeColorList(ColorStateList edgeColorList)
        {
        this.edgeColorList = edgeColorList;
        }

    /**Settings for the drawing of the screen edge.
     * @param state          current pointer state.
     * @param borderWidth    the thickness of the boundary.
     */
    public void setupEdge(int state[], float borderWidth)
        {
        // Reuses the border setup for stroke style and width, then overrides only the color with
        // the edge list; a null state therefore throws here, since getColor runs after the reset.
        setupBorder(state, borderWidth);
        int color = getColor(getEdgeColorList(), state);
        paint.setColor(color);
        }

    /**Settings for the drawing of the pointer marker.
     * @param state          current pointer state.
     */
    public void setupMarker(int state[])
        {
        // The state is ignored: the marker and guide always use their single fixed colors.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(markerColor);
        }

    /**Settings for the drawing of the pointer direction.
     * @param state          current pointer state.
     */
    public void setupGuide(int state[])
        {
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(guideColor);
        // Guide lines are drawn as stroke with the paint's default width after the reset.
        paint.setStyle(Paint.Style.STROKE);
        }
    }
