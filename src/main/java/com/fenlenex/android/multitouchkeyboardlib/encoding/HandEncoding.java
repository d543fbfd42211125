/*
 * Holds a keyboard layout as three EnumMaps, one per pointer group (left, centre, right), from
 * PointerKey to that key's KeyValues. The constructor seeds each map with an empty KeyValues for
 * every position PointerType lists, so those lookups find an entry. Setters replace single entries
 * or whole maps; getters return KeyValues, the live maps or resolved strings. setKeyValue and
 * getKeyValue drop the upper-case request whenever upperCaseEnabled is false, while the string-map
 * getter passes its request through unchanged.
 */
package com.fenlenex.android.multitouchkeyboardlib.encoding;

import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;

import java.util.EnumMap;

/**
 * Для удобного хранения раскладки
 */
public class HandEncoding {
    /**
     * Package-private; setKeyValues(type, map) can swap in a caller's map, which is then shared
     * rather than copied.
     */
    EnumMap<PointerKey, KeyValues> leftPointer = null;
    EnumMap<PointerKey, KeyValues> centerPointer = null;
    EnumMap<PointerKey, KeyValues> rightPointer = null;

    /**
     * Starts true, so upper-case requests pass through until it is turned off.
     */
    private boolean upperCaseEnabled = true;

    public HandEncoding(){
        leftPointer = new EnumMap<PointerKey, KeyValues>(PointerKey.class);
        centerPointer = new EnumMap<PointerKey, KeyValues>(PointerKey.class);
        rightPointer = new EnumMap<PointerKey, KeyValues>(PointerKey.class);
        for (PointerKey pointerKey : PointerType.left.getPositions())
            leftPointer.put(pointerKey, new KeyValues());
        for (PointerKey pointerKey : PointerType.center.getPositions())
            centerPointer.put(pointerKey, new KeyValues());
        for (PointerKey pointerKey : PointerType.right.getPositions())
            rightPointer.put(pointerKey, new KeyValues());
    }

    /**
     * Replaces the whole entry; a PointerType outside the three cases leaves every map unchanged.
     */
    public void setKeyValues(final PointerType pointerType, final PointerKey pointerKey, final KeyValues keyValues){
        switch (pointerType){
            case left:
                leftPointer.put(pointerKey, keyValues);
                break;
            case center:
                centerPointer.put(pointerKey, keyValues);
                break;
            case right:
                rightPointer.put(pointerKey, keyValues);
                break;
            default:
                break;
        }

    }

    /**
     * Changes an existing KeyValues in place, so anyone holding that object sees the new value; an
     * absent key gets a fresh KeyValues stored through setKeyValues.
     */
    public void setKeyValue(final PointerType pointerType, final PointerKey pointerKey, final String keyValue, final boolean upperCase){
        KeyValues keyValues = null;
        switch (pointerType){
            case left:
                keyValues = leftPointer.get(pointerKey);
                break;
            case center:
                keyValues = centerPointer.get(pointerKey);
                break;
            case right:
                keyValues = rightPointer.get(pointerKey);
                break;
            default:
                break;
        }

        if (keyValues != null )
            keyValues.setValue(upperCase && upperCaseEnabled, keyValue);
        else {
            keyValues = new KeyValues();
            keyValues.setValue(upperCase && upperCaseEnabled, keyValue);
            setKeyValues(pointerType, pointerKey, keyValues);
        }
    }

    /**
     * Returns the stored object itself, or null for an absent key or an unmatched type.
     */
    public KeyValues getKeyValues(final PointerType pointerType, final PointerKey pointerKey){
        KeyValues keyValues = null;
        switch (pointerType){
            case left:
                keyValues = leftPointer.get(pointerKey);
                break;
            case center:
                keyValues = centerPointer.get(pointerKey);
                break;
            case right:
                keyValues = rightPointer.get(pointerKey);
                break;
            default:break;
        }
        return keyValues;
    }

    /**
     * The key must have an entry in that map, since its KeyValues is dereferenced; the constructor
     * guarantees this only for positions PointerType lists, not for maps swapped in later.
     */
    public String getKeyValue(final PointerType pointerType, final PointerKey pointerKey, final boolean upperCase){
        String keyValue = null;
        final boolean upper = upperCase && upperCaseEnabled;
        switch (pointerType){
            case left:
                keyValue = leftPointer.get(pointerKey).getValue(upper);
                break;
            case center:
                keyValue = centerPointer.get(pointerKey).getValue(upper);
                break;
            case right:
                keyValue = rightPointer.get(pointerKey).getValue(upper);
                break;
            default:break;
        }
        return keyValue;
    }

    public void setKeyValues(final PointerType pointerType, final EnumMap<PointerKey, KeyValues> pointer){
        switch (pointerType){
            case left:
                leftPointer = pointer;
                break;
            case center:
                centerPointer = pointer;
                break;
            case right:
                rightPointer = pointer;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live map, so edits through it change this encoding.
     */
    public EnumMap<PointerKey, KeyValues> getKeyValues(final PointerType pointerType){
        EnumMap<PointerKey, KeyValues> pointer = null;
        switch (pointerType){
            case left:
                pointer = leftPointer;
                break;
            case center:
                pointer = centerPointer;
                break;
            case right:
                pointer = rightPointer;
                break;
            default:break;
        }
        return pointer;
    }

    /**
     * Builds a new map of resolved strings, skipping null entries; upperCase is used as given,
     * without upperCaseEnabled.
     */
    public EnumMap<PointerKey, String> getKeyValues(final PointerType pointerType, boolean upperCase){
        EnumMap<PointerKey, KeyValues> pointer = getKeyValues(pointerType);
        EnumMap<PointerKey, String> pointerKeys = new EnumMap<PointerKey, String>(PointerKey.class);
        for (PointerKey pointerKey : pointer.keySet()){
            KeyValues keyValue = pointer.get(pointerKey);
            if (keyValue != null)
                pointerKeys.put(pointerKey, keyValue.getValue(upperCase));
        }
        return pointerKeys;
    }

    public boolean isUpperCaseEnabled() {
        return upperCaseEnabled;
    }

    public void setUpperCaseEnabled(boolean upperCaseEnabled) {
        this.upperCaseEnabled = upperCaseEnabled;
    }

    /**
     * True only when every entry in all three maps reports empty; it stops at the first non-empty
     * one and expects no null entries.
     */
    public boolean isEmpty(){
        for (PointerKey pointerKey : leftPointer.keySet()){
            if (!leftPointer.get(pointerKey).isEmpty())
                return false;
        }
        for (PointerKey pointerKey : centerPointer.keySet()){
            if (!centerPointer.get(pointerKey).isEmpty())
                return false;
        }
        for (PointerKey pointerKey : rightPointer.keySet()){
            if (!rightPointer.get(pointerKey).isEmpty())
                return false;
        }
        return true;
    }

}
