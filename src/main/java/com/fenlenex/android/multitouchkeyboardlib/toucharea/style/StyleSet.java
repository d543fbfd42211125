package com.fenlenex.android.multitouchkeyboardlib.toucharea.style;

import android.content.res.TypedArray;

/**Class is a storage of the style for specific widgets.
 */
public class StyleSet
    {
    /**Create and initialize a default style set from the parameters.
     * @param attrs    application keyboard attributes, in which there are styles.
     */
    public static StyleSet createDefaultSet(TypedArray attrs)
        {
        // All four styles are built from the same TypedArray, so it must not be recycled until
        // this returns.
        StyleSet styleSet = new StyleSet();

        styleSet.functionStyle = AreaStyle.createFunctionStyle(attrs);
        styleSet.actionStyle = AreaStyle.createActionStyle(attrs);
        styleSet.sliceStyle = AreaStyle.createSliceStyle(attrs);
        styleSet.pointerStyle = PointerStyle.createPointerStyle(attrs);

        return(styleSet);
        }

    /**Function style.
     */
    private AreaStyle functionStyle = null;

    /**Action style.
     */
    private AreaStyle actionStyle = null;

    /**Pointer style.
     */
    private PointerStyle pointerStyle = null;

    /**Slice style.
     */
    private AreaStyle sliceStyle = null;

    /**Constructor.
     */
    private StyleSet()
        {
        }

    /**Get the function style used by default.
     * @return  the function style used by default.
     */
    public AreaStyle getFunctionStyle()
        {
        return(functionStyle);
        }

    /**Get the action style used by default.
     * @return  the action style used by default.
     */
    public AreaStyle getActionStyle()
        {
        return(actionStyle);
        }

    /**Get the pointer style used by default.
     * @return  the pointer style used by default.
     */
    public PointerStyle getPointerStyle()
        {
        return(pointerStyle);
        }

    /**Get the slice style used by default.
     * @return  the slice style used by default.
     */
    public AreaStyle getSliceStyle()
        {
        return(sliceStyle);
        }
    }
