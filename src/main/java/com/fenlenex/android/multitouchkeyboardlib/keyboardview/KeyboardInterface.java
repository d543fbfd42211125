package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;

/**
 * An interface class used to recieve feedback from the keyboard.
 * 
 */
public interface KeyboardInterface {
  
  /**
   * Sends feedback on what keys have been pressed when a key is pressed.
   * @param keySelect KeySelect value for the pressed key.
   * @param command The command returned by the key.
   * @param text The text produced by the key.
   */
  public void keyPressed(KeySelect keySelect, Command command, String text);
  
  /**
   * Sends feedback on what keys have been pressed when a key is released.
   * @param keySelect KeySelect value for the pressed key.
   * @param command The command returned by the key.
   */
  public void keyLifted(KeySelect keySelect, Command command);
  
  /**
   * Sends feedback when the keyboard sends a message to activity.
   * 
   * @param id The id of the message.
   * @param message The message that is sent.
   */
  public void keyboardMessage(String id, String message);
  
  /**
   * Is called when active hands change.
   * @param activeHands The new active hands value.
   */
  public void activeHandsChanged(ActiveHands activeHands);
  
}
