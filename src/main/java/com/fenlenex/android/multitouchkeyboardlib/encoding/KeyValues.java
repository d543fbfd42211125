package com.fenlenex.android.multitouchkeyboardlib.encoding;

import java.util.Locale;

/**
 * A representation of the key and its lower and upper case values.
 *
 */
public class KeyValues {
	/**
	 * The lower case value associated with the key.
	 */
	private String lowerCaseValue = null;
	/**
	 * The upper case value associated with the key.
	 */
	private String upperCaseValue = null;
	
	/**
	 * Package-private so that key values are created only within the encoding package.
	 */
	KeyValues()
	{
	}
	
	public void setValue(boolean upperCase, String value)
	{
		if (upperCase)
		{
			upperCaseValue = value;
		}
		else
		{
			lowerCaseValue = value;
		}
	}
	
	public String getValue(boolean upperCase)
	{
		String returnValue = null;
		
		// An upper value that was never set falls back to the lower value in upper case, using a
		// fixed locale so results don't depend on the device language.
		if ((upperCase) && (upperCaseValue == null) && (lowerCaseValue != null))
		{
			returnValue = lowerCaseValue.toUpperCase(Locale.US);
		}
		else if ((upperCase) && (upperCaseValue != null))
		{
			returnValue = upperCaseValue;
		}
		else if (!upperCase)
		{
			// The lower value never falls back to the upper one and may be null.
			returnValue = lowerCaseValue;
		}
		
		return returnValue;
	}
	
	/**
	 * Indicates if the key values for this object are empty.
	 * @return true if the key values are empty.
	 */
	public boolean isEmpty()
	{
		return ((lowerCaseValue == null) && (upperCaseValue == null));
	}
}
