package com.fenlenex.android.multitouchkeyboardlib.encoding;

import android.content.Context;

import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;

/**
 * The encoding required to define the hand positions, finger tip
 * locations, and the key contained in each tip location.  
 * An enum map is used to help decipher the value associated with
 * a key given the position of a finger.
 */
public class KeyboardEncoding {
	public enum KeyboardType {DEFAULT, TEXT_URI, TEXT_EMAIL, NUMBER, DATETIME, PHONE};
	/**
	 * Keyword names must match the upper-cased text before '=' exactly.
	 */
	private static enum KeywordList {KEYBOARD, MAINKEYSET, UPPERCASE, HAND, FINGER, POS, LOWER, UPPER};
	
	/**
	 * The enum map of the key values.
	 */
	protected EnumMap<HandType, HandEncoding> mainKeySet = null;
	/**
	 * Filled for every hand at construction, but read only once secondary keys are enabled.
	 */
	protected EnumMap<HandType, HandEncoding> secondaryKeySet = null;
	protected boolean secondaryKeysEnabled = false;
	
	/**
	 * This method is used to read an asset file and load the contained
	 * keyboard definitions.  The returned object will contain the definitions
	 * that should be used to represent the associated keyboard types.
	 * 
	 * This method will ignore keyboard definitions that represent keyboard
	 * key sets that are not supported.
	 * 
	 * Ensure that the keyboard definition file is never corrupted.  An
	 * corrupt keyboard definition file may cause the associated keyset not to
	 * be loaded.
	 * @param context the context used to access the asset folder and load
	 * 				the keyboard definition file.
	 * @param resourceFileName the file name of the asset file which
	 * 				contains the keyboard definition to decipher.
	 * @return the keyboard definition maps linked to the keyboard types.
	 * 		More than one keyboard type may be linked to the same keyboard
	 * 		definition information.
	 */
	public static EnumMap<KeyboardType, KeyboardEncoding> loadAssetKeyboardSet(Context context, 
			String resourceFileName)
	{
		EnumMap<KeyboardType, KeyboardEncoding> keyboardTypeSet = 
			new EnumMap<KeyboardType, KeyboardEncoding>(KeyboardType.class);
		
		try
		{
			InputStream istream = context.getAssets().open(resourceFileName);
			
			if (istream != null)
			{
				InputStreamReader itsReader = new InputStreamReader(istream);
				BufferedReader bufReader = new BufferedReader(itsReader);
				
				String buffer;
				
				KeyboardEncoding keyboardEncoding = null;
				ArrayList<KeyboardType> keyboardTypeList = null;
				// Parser state that carries across lines; each keyword narrows or resets the scope
				// of the lines that follow it.
				boolean mainSet = true;
				boolean upperCaseEnabled = true;
				HandType handType = null;
				PointerType fingerTip = null;
				PointerKey fingerTipKey = null;
				
				while ((buffer = bufReader.readLine()) != null)
				{
					// trim whitespace where possible.
					buffer = buffer.trim();
					
					// ignore empty or comment lines.
					if ((!buffer.startsWith("#")) && (!buffer.matches("\\s"))) 
					{
						int equalsOffset = buffer.indexOf("=");
						
						KeywordList keyword = null;
						
						if (equalsOffset != -1)
						{
							// Only the text before the first '=' is the keyword; later '='
							// characters stay in the value.
							keyword = getKeyword(buffer.substring(0, equalsOffset).toUpperCase(Locale.US));
						}
						else
						{
							keyword = getKeyword(buffer.toUpperCase(Locale.US));
						}
						
						// set the value if there is one.
						String value;
						if (keyword != null)
						{
							try
							{
								// The value is null when the line has no '='.
								value = getTextValue(equalsOffset, buffer);
							}
							catch (IllegalArgumentException e)
							{
								continue;
							}
							
							switch (keyword)
							{
								case KEYBOARD:
									// A KEYBOARD line with no '=' gives a null value, and
									// getValueList then throws.
									String[] keyboardTypeArray = getValueList(value);
									ArrayList<KeyboardType> tempKeyboardTypeList = new ArrayList<KeyboardType>();
									
									// go through each keyboard type and assign it to an array list.
									for (String keyboardTypeString: keyboardTypeArray)
									{
										try
										{
											// Names are case sensitive and not trimmed, so
											// "DEFAULT, NUMBER" drops " NUMBER".
											KeyboardType keyboardType = KeyboardType.valueOf(keyboardTypeString);
											tempKeyboardTypeList.add(keyboardType);
										}
										catch (IllegalArgumentException e)
										{
											// ignore the keyboard type and continue.
										}
									}
									
									// A line naming no known types is ignored and the current
									// definition carries on.
									if (tempKeyboardTypeList.size() != 0)
									{
										// add the data to the keyboard type set if available.
										if (keyboardTypeList != null)
										{
											// The previous definition is stored before a new one
											// starts; a type named again maps to the later
											// definition.
											if (keyboardEncoding != null)
											{
												// The keyboard definition is defined so go to each of the
												// keyboard types and assign them to the keyboard encoding
												// map.
												for (KeyboardType keyboardType: keyboardTypeList)
												{
													keyboardTypeSet.put(keyboardType, keyboardEncoding);
												}
											}
										}
										
										// clear the handtype, fingertip, and fingertip value type (upper or lower)
										handType = null;
										fingerTip = null;
										fingerTipKey = null;
										
										keyboardEncoding = new KeyboardEncoding();
										keyboardTypeList = tempKeyboardTypeList;
										
										// set the main key set by default.
										mainSet = true;
										
										// set the upper case enabled value by default.
										upperCaseEnabled = true;
									}
									
									break;
								case MAINKEYSET:
									if (value != null)
									{
										try
										{
											// parseBoolean never throws; any text other than
											// "true" in any case selects the secondary set.
											mainSet = Boolean.parseBoolean(value);
										}
										catch (IllegalArgumentException e)
										{
											continue;
										}
										
										// enable the secondary set if the main set defined is
										// not set to true.
										if (!mainSet)
										{
											// keyboardEncoding is null if MAINKEYSET comes before
											// any valid KEYBOARD line, and then this throws.
											keyboardEncoding.enableSecondaryKeys();
										}
										
										// clear the handtype, fingertip, and fingertip value type (upper or lower)
										handType = null;
										fingerTip = null;
										fingerTipKey = null;
										
										// set the upper case enabled value by default.
										upperCaseEnabled = true;
									}
									
									break;
								case UPPERCASE:
									// set the upper case enabled value for the current key set.
									if ((handType == null) && (fingerTip == null) && (fingerTipKey == null) &&
										(value != null))
									{
										// Only "false" disables upper case; once disabled, it
										// stays disabled until the next key set resets the flag.
										if (value.equalsIgnoreCase("false"))
										{
											upperCaseEnabled = false;
										}
										
										if (keyboardEncoding != null)
										{
											keyboardEncoding.setUpperCaseEnabled(mainSet, upperCaseEnabled);
										}
									}
									
									break;
								case HAND:
									if ((value != null) && (keyboardEncoding != null))
									{
										// clear the fingertip and fingertip value type (upper or lower)
										fingerTip = null;
										fingerTipKey = null;
										
										try
										{
											// handType keeps its previous value when the name is
											// not valid.
											handType = HandType.valueOf(value);
										}
										catch (IllegalArgumentException e)
										{
											// ignore the value set and continue processing.
											// the finger tip values have been cleared.
										}
									}
									
									break;
								case FINGER:
									if ((keyboardEncoding != null) && (handType != null) && (value != null))
									{
										try
										{
											// fingerTip and fingerTipKey are kept when the name is
											// not valid, so later values go to the previous
											// finger.
											fingerTip = PointerType.valueOf(value);
										}
										catch (IllegalArgumentException e)
										{
											// keep moving if the value information in the
											// keyboard input file is invalid.
										}
									}	
									
									break;
								case POS:
									if ((keyboardEncoding != null) && (handType != null) && 
										(fingerTip != null) && (value != null))
									{
										try
										{
											fingerTipKey = PointerKey.valueOf(value);
										}
										catch (IllegalArgumentException e)
										{
											// keep moving if the value information in the
											// keyboard input file is invalid.
										}
									}
									
									break;
								case LOWER:
									if ((keyboardEncoding != null) && (handType != null) && (fingerTip != null) && 
										(fingerTipKey != null) && (value != null))
									{
										// LOWER and UPPER need the full hand, finger and position
										// scope; values outside it are dropped.
										keyboardEncoding.setKeyValue(handType, mainSet, false, fingerTip, fingerTipKey, value); 
									}
									
									break;
								case UPPER:
									if ((keyboardEncoding != null) && (handType != null) && (fingerTip != null) && 
										(fingerTipKey != null) && (value != null))
									{
										keyboardEncoding.setKeyValue(handType, mainSet, true, fingerTip, fingerTipKey, value); 
									}
									
									break;
								default:
									// do nothing.
									break;
							}
						}
					}
				}
				bufReader.close();
				
				// make sure to add the keyboard encoding to the set if defined.
				if ((keyboardTypeList != null) && (keyboardEncoding != null))
				{
					// The keyboard definition is defined so go to each of the
					// keyboard types and assign them to the keyboard encoding
					// map.
					for (KeyboardType keyboardType: keyboardTypeList)
					{
						keyboardTypeSet.put(keyboardType, keyboardEncoding);
					}
				}
			}
		}
		catch (FileNotFoundException ex)
		{
			// The keyboard input file does not exist.  Return nothing.
			keyboardTypeSet = null;
		}
		catch (IOException ex)
		{
			// The keyboard input file could not be read.  Return nothing.
			keyboardTypeSet = null;
		}
		
		return keyboardTypeSet; 
	}
	
	/**
	 * Method used to read the keyboard definition file to retrieve the
	 * text associated with the keyboard definition keyword.  The
	 * text provided is separated by a '='.
	 * @param equalsOffset the offset of the '=' character, 
	 * 			or -1 if no value exists.
	 * @param line the baseline text containing the keyword, '=', and value.
	 * @return the value identified.
	 */
	private static String getTextValue(int equalsOffset, String line)
	{
		String text = null;
		
		if (equalsOffset != -1)
		{
			// take characters from the value not including the '=' label.
			if (equalsOffset <= line.length())
			{
				text = line.substring(equalsOffset + 1);
			}
		}
		
		return text;
	}
	
	private static String[] getValueList(String textValueList)
	{
		// Values are not trimmed, so spaces after commas stay part of each entry.
		return textValueList.split(",");
	}
	
	/**
	 * Method used to retrieve the keyword associated with the 
	 * keyword defined in the keyboard definition file.
	 * @param textKeyword the keyword text in upper case.
	 * @return the keyword, or null if the text is not a known keyword.
	 */
	private static KeywordList getKeyword(String textKeyword)
	{
		KeywordList keyword = null;
		
		try
		{
			keyword = KeywordList.valueOf(textKeyword);
		}
		catch (IllegalArgumentException ex)
		{
			// Return NULL.
		}
		
		return keyword;
	}
	
	/**
	 * The default constructor
	 */
	public KeyboardEncoding()
	{
		// Every hand gets an encoding in both sets, so the get(hand) calls below never return null
		// for a non-null hand.
		mainKeySet = new EnumMap<HandType, HandEncoding>(HandType.class);
		secondaryKeySet = new EnumMap<HandType, HandEncoding>(HandType.class);
		
		// do an initialization of the base key encoding.
		HandType[] handTypes = HandType.values();
		
		for (HandType handType: handTypes)
		{
			mainKeySet.put(handType, new HandEncoding());
			secondaryKeySet.put(handType, new HandEncoding());
		}
	}
	
	/**
	 * Gets the hand encoding object associated with the hand represented.
	 * @param hand the hand associated with the hand encoding retrieved.
	 * @param mainKeySet indicates that the main key set should be accessed
	 * 				rather than the secondary key set if secondary keys are enabled.
	 * @return the hand encoding object associated with the hand.
	 */
	public HandEncoding getHandEncoding(HandType hand, boolean mainKeySet)
	{
		HandEncoding handEncoding = null;
		
		// While secondary keys are disabled, every lookup goes to the main set whatever is
		// requested.
		boolean useMainKeySet = getKeySet(mainKeySet);
		
		if (useMainKeySet)
		{
			handEncoding = this.mainKeySet.get(hand);
		}
		else
		{
			handEncoding = this.secondaryKeySet.get(hand);
		}
		
		return handEncoding;
	}
	
	public EnumMap<PointerKey, KeyValues> getKeyValues(HandType hand, 
			PointerType fingerTip, ActiveHands activeHands)
	{
		// Only both hands active selects the main set; one active hand requests the secondary set.
		return getKeyValues(hand, fingerTip, activeHands.equals(ActiveHands.both));
	}
	
	public EnumMap<PointerKey, KeyValues> getKeyValues(HandType hand, PointerType fingerTip, boolean mainKeySet)
	{
		// get the hand encoding the key values requested.
		HandEncoding handEncoding = getHandEncoding(hand, mainKeySet);
		return handEncoding.getKeyValues(fingerTip);
	}
	
	/**
	 * Gets the key values associated with a particular finger for a particular 
	 * hand and keying set (main or secondary).
	 * @param hand the hand
	 * @param fingerTip the finger key set desired
	 * @param keySet the keying set to use.
	 * @param upperCaseValues enabled key values.
	 * @return the key values associated with a particular finger tip for
	 * 			a particular hand and keying set
	 */
	public EnumMap<PointerKey, String> getKeyValues(HandType hand, 
			PointerType fingerTip, ActiveHands keySet, boolean upperCaseValues)
	{
		return getKeyValues(hand, fingerTip, 
				keySet.equals(ActiveHands.both), upperCaseValues);
	}
	
	/**
	 * Gets the key values associated with a particular finger for a particular 
	 * hand and keying set (main or secondary).
	 * @param hand the hand
	 * @param fingerTip the finger key set desired
	 * @param mainKeySet indicates if the main key set should be used.
	 * @param upperCaseValues enabled key values.
	 * @return the key values associated with a particular finger tip for
	 * 			a particular hand and keying set
	 */
	public EnumMap<PointerKey, String> getKeyValues(HandType hand, 
			PointerType fingerTip, boolean mainKeySet, boolean upperCaseValues)
	{
		EnumMap<PointerKey, KeyValues> keySet = getKeyValues(hand, fingerTip, mainKeySet);
		
		EnumMap<PointerKey, String> keyValues = new EnumMap<PointerKey, String>(PointerKey.class);
		
		for (PointerKey key: PointerKey.values())
		{
			KeyValues values = keySet.get(key);
			// Keys with no entry are left out of the result, not mapped to null.
			if (values != null)
			{
				// A key may still map to null when it has no value for the requested case.
				keyValues.put(key, values.getValue(upperCaseValues));
			}
		}
		
		return keyValues;
	}
	
	public void setKeyValues(HandType hand, boolean mainKeySet, PointerType fingerTip, 
			EnumMap<PointerKey, KeyValues> keyValues)
	{
		// Writes follow the same main or secondary selection as reads, so enable secondary keys
		// first or the values go to the main set.
		if (getKeySet(mainKeySet))
		{
			this.mainKeySet.get(hand).setKeyValues(fingerTip, keyValues);
		}
		else
		{
			this.secondaryKeySet.get(hand).setKeyValues(fingerTip, keyValues);
		}
	}
	
	/**
	 * Gets the key value associated with the key select.
	 * @param keySelect the key select field which indicates the finger tip and key position 
	 * 			on the specified hand.
	 * @param mainKeySet indicates if the main key set is enabled.
	 * @param upperCaseEnabled indicates if the case of key values will alter.
	 * @return the key value associated with the key select
	 */
	public String getKeyValue(KeySelect keySelect, boolean mainKeySet, boolean upperCaseEnabled)
	{
		return getKeyValue(keySelect.getHand(), mainKeySet, upperCaseEnabled,
				keySelect.getPointer(), keySelect.getPointerKey());
	}
	
	/**
	 * Gets the key value associated with the hand, pointer and pointer key.
	 * @param hand the hand to retrieve the key value from.
	 * @param mainKeySet indicates if the main key set is enabled.
	 * @param upperCaseEnabled indicates if the case of key values will alter.
	 * @param pointerType identifies the pointer to use.
	 * @param pointerKey identifies the pointer key associated with the pointer 
	 * 			specified to use for retrieving the key value.
	 * @return the key value associated with the key select
	 */
	public String getKeyValue(HandType hand, boolean mainKeySet, boolean upperCaseEnabled,
			PointerType pointerType, PointerKey pointerKey)
	{
		// get the key that has been selected and return the values.
		boolean useMainSet = getKeySet(mainKeySet);
		String value;
				
		if (useMainSet)
		{
			value = this.mainKeySet.get(hand).getKeyValue(pointerType, pointerKey, upperCaseEnabled);
		}
		else
		{
			value = this.secondaryKeySet.get(hand).getKeyValue(pointerType, pointerKey, upperCaseEnabled);
		}
		
		return value;
	}
	
	/**
	 * Sets the key value associated with the hand and key select value.
	 */
	public void setKeyValue(HandType hand, boolean mainKeySet, boolean upperCaseValue, PointerType pointerType,
			PointerKey pointerKey, String value)
	{
		// select the key set and store the value.
		boolean useMainSet = getKeySet(mainKeySet);
				
		if (useMainSet)
		{
			this.mainKeySet.get(hand).setKeyValue(pointerType, pointerKey, value, upperCaseValue);
		}
		else
		{
			this.secondaryKeySet.get(hand).setKeyValue(pointerType, pointerKey, value, upperCaseValue);
		}
	}
	
	/**
	 * Sets the upper case enabled value for every hand of the
	 * requested key set.
	 */
	public void setUpperCaseEnabled(boolean mainKeySet, boolean upperCaseEnabled)
	{
		// Applies to all hands of one set only; the other set is left unchanged.
		boolean useMainSet = getKeySet(mainKeySet);
		
		for (HandType handType: HandType.values())
		{
			if (useMainSet)
			{
				this.mainKeySet.get(handType).setUpperCaseEnabled(upperCaseEnabled);
			}
			else
			{
				this.secondaryKeySet.get(handType).setUpperCaseEnabled(upperCaseEnabled);
			}
		}
	}
	
	/**
	 * Method used to determine if the main or secondary key set will
	 * be used.  If the secondary key set has not been defined, then the
	 * function will default to the main key set.
	 * @param mainKeySetRequest indicates the key set to use based
	 * 			on the value requested.  The secondary key set will
	 * 			be used when this flag is false.
	 * @return the value of the key set used.  A value of 
	 * 			true indicates the main key set will be used.  A
	 * 			false value indicates the secondary key set will be used.
	 */
	protected boolean getKeySet(boolean mainKeySetRequest)
	{
		boolean retValue = true;
		
		if (!secondaryKeysEnabled)
		{
			retValue = true;
		}
		else
		{
			// The secondary key set has been enabled. Return the value
			// specified by the state of the main key set enabled flag.
			retValue = mainKeySetRequest;
		}
		
		return retValue;
	}
	
	/**
	 * Enables the secondary keys.  This call enables the secondary
	 * key set.
	 */
	public void enableSecondaryKeys()
	{
		this.secondaryKeysEnabled = true;
	}
	
	/**
	 * Indicates if the secondary keys are enabled.
	 * @return the secondary keys enabled value.
	 */
	public boolean isSecondaryKeysEnabled()
	{
		return secondaryKeysEnabled;
	}
	
	/**
	 * Method used to determine if any hand has upper case
	 * values enabled.  The secondary set is only checked when
	 * secondary keys are enabled.
	 * @param mainSet indicates if the main set should be checked
	 * 			or the secondary set.
	 * @return true if the upper case values are enabled for any hand.
	 */
	public boolean isUpperCaseEnabled(boolean mainSet)
	{
		boolean retValue = false; 
		
		// The secondary set reports no upper case while it is disabled, even if its hands have it
		// enabled.
		if ((mainSet) || (secondaryKeysEnabled))
		{
			for (HandType handType: HandType.values())
			{
				if (isUpperCaseEnabled(handType, mainSet))
				{
					retValue = true;
					break;
				}
			}
		}
		
		return retValue;
	}
	
	/**
	 * Method used to determine if particular hand has upper case
	 * values enabled.  The secondary set is only checked when
	 * secondary keys are enabled.
	 * @param handType the hand type to check if upper case values 
	 * 			are enabled upon.
	 * @param mainSet indicates if the main set should be checked
	 * 			or the secondary set.
	 * @return true if the upper case values are enabled for the hand.
	 */
	public boolean isUpperCaseEnabled(HandType handType, boolean mainSet)
	{
		boolean retValue = false;
		
		if ((!mainSet) && (!secondaryKeysEnabled))
		{
			retValue = false;
		}
		else if ((mainSet) && (mainKeySet.get(handType).isUpperCaseEnabled()))
		{
			retValue = true;
		}
		else if (((secondaryKeysEnabled) && (!mainSet)) && 
				 (secondaryKeySet.get(handType).isUpperCaseEnabled()))
		{
			retValue = true;
		}
		
		return retValue;
	}
	
	/**
	 * Identifies if a particular hand is empty.  An empty hand 
	 * means that no key values exist on the encoding for the 
	 * hand specified.
	 * @param handType the hand type to check if empty
	 * @param mainSet only valid for when the secondary keys are
	 * 			enabled.  Indicates if the main keys or the secondary
	 * 			keys should be checked.
	 * @return the empty value.  True for no keys defined.
	 */
	public boolean isHandEmpty(HandType handType, boolean mainSet)
	{
		boolean retValue = true;
		
		// Unlike the other queries, the secondary check does not fall back to the main set; a
		// disabled secondary set counts as empty.
		if (mainSet)
		{
			retValue = mainKeySet.get(handType).isEmpty();
		}
		else if (secondaryKeysEnabled)
		{
			retValue = secondaryKeySet.get(handType).isEmpty();
		}
		
		return retValue;
	}
}
