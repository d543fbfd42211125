package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PaintUtils;

import java.util.ArrayList;

/**
 * Handles the management of the menus.
 * <p>
 *
 */
public class MenuManager
{
  /* The main menu and the current menu. */
  private ArrayList<MenuItem> rootMenu = null;
  private ArrayList<MenuItem> currentMenu = null;

  public static MenuManager createMenus(
    InvaderConstants invaderConstants)
  {
    MenuManager menuManager = new MenuManager();
    
    /*
     * First build up the paint to use on items that are backed by
     * strings.
     */
    Paint paint = PaintUtils.initTextPaint(
                      invaderConstants.getMenuTextColor().
                        getDefaultColor(),
                      invaderConstants.getMenuTextSize());
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(Typeface.MONOSPACE);
    paint.setFakeBoldText(true);
    paint.setShadowLayer(5, 2, 2, Color.BLACK);
    
    /*
     * Title.
     */
    float textSize = paint.getTextSize();
    // The title is built at double size; its constructor copies the paint, so restoring the size
    // afterwards leaves the title unchanged.
    paint.setTextSize(textSize * 2);
    MenuItem title = new MenuItem(invaderConstants.getMenuGameTitle(),
                                    MenuItem.Id.TITLE,
                                      false, paint);
    paint.setTextSize(textSize);
    
    /*
     * The menu.
     */
    ArrayList<MenuItem> menuStructure = new ArrayList<MenuItem>();
    menuStructure.add(title);
    
    /*
     * The difficulty submenu (under New Game).
     */
    MenuItem newGame = new MenuItem(invaderConstants.getMenuNewGame(),
                             MenuItem.Id.NEWGAME,
                               paint);
    // Submenu shown after New Game is tapped: a copy of the title, a non-touchable New Game
    // heading, then one touchable item per difficulty.
    ArrayList<MenuItem> menu = new ArrayList<MenuItem>();
    menu.add(new MenuItem(title));
    menu.add(new MenuItem(invaderConstants.getMenuNewGame(),
               MenuItem.Id.NEWGAME, false, paint));
    InvaderThread.GameDifficulty[] difficultys =
        InvaderThread.GameDifficulty.values();
    for (InvaderThread.GameDifficulty difficulty : difficultys)
    {
      // Difficulty items use the enum's toString text.
      String difficultyStr = difficulty.toString();
      MenuItem item = new MenuItem(difficultyStr,
                        MenuItem.Id.DIFFICULTY,
                          paint);
      menu.add(item);
    }
    newGame.setSubMenu(menu);
    menuStructure.add(newGame);
    
    /*
     * Now complete the menu.
     */
    menuStructure.add(new MenuItem(invaderConstants.getMenuExitGame(),
                           MenuItem.Id.EXIT,
                             paint));
    
    /*
     * Set.
     */
    menuManager.setRootMenu(menuStructure);

    return menuManager;
  }
  
  public static void setMenuPositions(
    MenuManager menuManager,
    Coordinate menuPosition,
    InvaderConstants invaderConstants)
  {
    ArrayList<MenuItem> rootMenu = menuManager.getRootMenu();
    setMenuPositions(rootMenu, menuPosition, invaderConstants);
  }
  
  /**
   * Stacks items vertically from menuPosition, each one padding plus its own text size below the
   * previous; e.g. start 100, padding 10, size 30 gives 140 then 180.
   */
  private static void setMenuPositions(
    ArrayList<MenuItem> menu,
    Coordinate menuPosition,
    InvaderConstants invaderConstants)
  {
    float currentY = menuPosition.getY();
    
    int menuSize = menu.size();
    for (int menuIdx = 0; menuIdx < menuSize; menuIdx++)
    {
      MenuItem item = menu.get(menuIdx);
      Coordinate coordinate = item.getPosition();
      // Every item shares menuPosition's x, so with centered text the menu lines up on one column.
      coordinate.setX(menuPosition);
      float textSize = item.getSize();
      
      /*
       * Put the message at the bottom of the view.
       */
      if (item.getId().equals(MenuItem.Id.MESSAGE))
      {
        coordinate.setY(invaderConstants.getViewHeight() -
                          invaderConstants.getMenuTextPadding());
      }
      else
      {
        float newY = currentY + invaderConstants.getMenuTextPadding() +
                       textSize;
        coordinate.setY(newY);
        currentY = newY;
      }
      
      /*
       * If we have a sub-menu we need to set the positions
       * for that menu.
       */
      ArrayList<MenuItem> subMenu = item.getSubMenu();
      if (subMenu != null)
      {
        // Submenus are laid out from the same start point, since they replace the current menu on
        // screen.
        setMenuPositions(subMenu, menuPosition, invaderConstants);
      }
    }
  }
  
  private MenuManager()
  {
    // Do nothing.
  }
  
  public ArrayList<MenuItem> getRootMenu()
  {
    return this.rootMenu;
  }
  
  public void setRootMenu(
    ArrayList<MenuItem> rootMenu)
  {
    // Clears pressed highlights on the outgoing menu so no stale highlight remains if it is shown
    // again.
    if (this.rootMenu != null)
    {
      clearPressedState(this.rootMenu);
    }
    this.rootMenu = rootMenu;
  }
  
  public ArrayList<MenuItem> getCurrentMenu()
  {
    return this.currentMenu;
  }
  
  public void setCurrentMenu(
    ArrayList<MenuItem> currentMenu)
  {
    if (this.currentMenu != null)
    {
      clearPressedState(this.currentMenu);
    }
    this.currentMenu = currentMenu;
  }
  
  public void resetMenu()
  {
    // Switches back to the root without clearing pressed flags on the menu being left.
    this.currentMenu = this.rootMenu;
  }
  
  public void pointerDown(
    Coordinate location)
  {
    // Does nothing when neither menu is set; otherwise falls back to the root menu.
    if (this.currentMenu != null || this.rootMenu != null)
    {
      /*
       * If we don't have a current menu, create one off of the
       * root menu.
       */
      if (this.currentMenu == null)
      {
        this.currentMenu = this.rootMenu;
      }
      
      /*
       * Find the touched item.
       */
      int menuSize = this.currentMenu.size();
      for (int menuIdx = 0; menuIdx < menuSize; menuIdx++)
      {
        MenuItem item = this.currentMenu.get(menuIdx);
        
        /*
         * We don't consider non-touchable items.
         */
        if (item.isTouchable())
        {
          // Assumes touchable items have text, since getBounds returns null without it.
          Rect rect = item.getBounds();
          if (rect.contains((int)location.getX(), (int)location.getY()))
          {
            /*
             * Only the touched item is shown as pressed.
             */
            clearPressedState(this.currentMenu);
            item.setPressed(true);
          }
        }
      }
    }
  }
  
  public void pointerUp()
  {
    // Tolerates a null current menu because clearPressedState ignores null.
    clearPressedState(this.currentMenu);
  }
  
  public void clearPressedState(
    ArrayList<MenuItem> menu)
  {
    if (menu != null)
    {
      int menuSize = menu.size();
      for (int menuIdx = 0; menuIdx < menuSize; menuIdx++)
      {
        MenuItem item = menu.get(menuIdx);
        item.setPressed(false);
      }
    }
  }
  
  /**
   * Returns the first touchable item under the point, or null; the current menu moves to the
   * item's submenu, or back to the root when it has none.
   */
  public MenuItem itemTapped(
    Coordinate location)
  {
    MenuItem menuItem = null;
    
    if (this.currentMenu != null || this.rootMenu != null)
    {
      /*
       * If we don't have a current menu, create one off of the
       * root menu.
       */
      if (this.currentMenu == null)
      {
        this.currentMenu = this.rootMenu;
      }
      
      /*
       * Find the tapped item and pass the event back.
       */
      int menuSize = this.currentMenu.size();
      for (int menuIdx = 0; menuIdx < menuSize; menuIdx++)
      {
        MenuItem item = this.currentMenu.get(menuIdx);
        
        /*
         * We don't consider non-touchable items.
         */
        if (item.isTouchable())
        {
          Rect rect = item.getBounds();
          if (rect.contains((int)location.getX(), (int)location.getY()))
          {
            menuItem = item;
            
            /*
             * If the item has a submenu, we record that, otherwise
             * we return to the root menu.
             */
            ArrayList<MenuItem> subMenu = item.getSubMenu();
            if (subMenu != null)
            {
              setCurrentMenu(subMenu);
            }
            else
            {
              setCurrentMenu(rootMenu);
            }
            break;
          }
        }
      }
    }
    
    return menuItem;
  }
  
  public void drawMenu(
    Canvas canvas,
    InvaderThread.GameState gameState,
    InvaderConstants invaderConstants)
  {
    if (this.currentMenu != null || this.rootMenu != null)
    {
      /*
       * If we don't have a current menu, create one off of the
       * root menu.
       */
      if (this.currentMenu == null)
      {
        this.currentMenu = this.rootMenu;
      }
      
      /*
       * Draw it.
       */
      ArrayList<MenuItem> menu = this.currentMenu;
      int menuSize = menu.size();
      for (int menuIdx = 0; menuIdx < menuSize; menuIdx++)
      {
        MenuItem item = menu.get(menuIdx);
        
        item.draw(canvas, gameState, invaderConstants);
      }
    }
  }
}
