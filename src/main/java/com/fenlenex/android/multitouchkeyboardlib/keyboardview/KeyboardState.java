package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

/**
 * List of all states the keyboard can be in.
 * 
 */
public enum KeyboardState {
  /** Is closed. */
  KEYBOARD_CLOSED,
  /** In transition to being closed. */
  KEYBOARD_CLOSING,
  /** In transition to being open. */
  KEYBOARD_OPENING,
  /** Is open. */
  KEYBOARD_OPEN,
  /** In transition to being in preview mode. */
  PREVIEW_OPENING,
  /** Is in preview mode. */
  PREVIEW_OPEN,
  /** In transition from preview mode back to being open. */
  PREVIEW_CLOSING;
  
  /**
   * Checks to see whether the keyboard is considered open. Preview mode
   * considered open.
   * 
   * @return Whether the keyboard is open.
   */
  public boolean isKeyboardOpen() {
    // Every state except closing and closed counts as open, so all preview states are open.
    boolean returnValue = true;
    
    switch (this) {
      case KEYBOARD_CLOSING:
      case KEYBOARD_CLOSED:
        returnValue = false;
        break;
    }
    
    return returnValue;
  }

  
  /**
   * Checks to see whether the keyboard is considered open as a preview.
   * 
   * @return Whether the preview is open.
   */
  public boolean isPreviewOpen() {
    boolean returnValue = false;
    
    // PREVIEW_CLOSING is not counted here, so a keyboard leaving preview counts as out of preview
    // right away.
    switch (this) {
      case PREVIEW_OPENING:
      case PREVIEW_OPEN:
        returnValue = true;
        break;
    }
    
    return returnValue;
  }

  
  /**
   * Checks to see whether the preview mode has been enabled.
   * 
   * @return Whether preview mode is enabled.
   */
  public boolean isPreviewEnabled() {
    boolean returnValue = false;
    
    // This is wider than isPreviewOpen: it also includes PREVIEW_CLOSING, so a preview that is
    // closing is still enabled.
    switch (this) {
      case PREVIEW_OPEN:
      case PREVIEW_OPENING:
      case PREVIEW_CLOSING:
        returnValue = true;
        break;
    }
    
    return returnValue;
  }
}
