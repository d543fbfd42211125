package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**
 * Defines a laser.  This can be either a spaceship laser or a tank
 * laser.  The only difference is that a spaceship laser shows up as
 * a vertical line.  A tank laser shows up as the character that was
 * pressed (i.e. from the keyboard).
 * <p>
 *
 */
public class Laser
{
  private boolean active = false;
  private boolean spaceShip = false;
  private String label = null;
  private Coordinate position = null;
  private float pixelSize = 0;
  
  public Laser(
    String label,
    boolean spaceShip,
    Coordinate position,
    float pixelSize)
  {
    this.label = label;
    this.spaceShip = spaceShip;
    // Copies the position so later changes to the caller's Coordinate do not move this laser.
    this.position = new Coordinate(position);
    this.pixelSize = pixelSize;
  }
  
  public Laser()
  {
    this(null, false, null, 0);
  }

  public boolean isActive()
  {
    return this.active;
  }
  
  public void setActive(
    boolean active)
  {
    this.active = active;
  }
  
  public boolean isSpaceShip()
  {
    return this.spaceShip;
  }
  
  public void setSpaceShip(
    boolean spaceShip)
  {
    this.spaceShip = spaceShip;
  }
  
  public String getLabel()
  {
    return this.label;
  }
  
  public void setLabel(
    String label)
  {
    this.label = label;
  }
  
  public Coordinate getPosition()
  {
    return this.position;
  }
  
  public void setPosition(
    Coordinate position)
  {
    // Copies values into the laser's own Coordinate instead of keeping the caller's object.
    this.position.set(position);
  }
  
  public void draw(
    Canvas canvas,
    Paint paint)
  {
    // The spaceship laser is a rectangle 2 pixelSize wide and 4 pixelSize long; with pixelSize 3
    // at (100, 50), x runs 97..103 and y 50..62.
    if (this.spaceShip)
    {
      RectF rect = new RectF();
      rect.left = this.position.getX() - this.pixelSize;
      rect.right = this.position.getX() + this.pixelSize;
      // top is below bottom here, so the rectangle is stored with its edges inverted.
      rect.top = this.position.getY() + (4 * this.pixelSize);
      rect.bottom = this.position.getY();
      canvas.drawRect(rect, paint);
    }
    else if (this.label != null)
    {
      /*
       * We put the given label @ the current position.
       *
       * The label to put represents the key that was pressed in order to
       * fire the 'tank laser'.
       */
      canvas.drawText(this.label, this.position.getX(), this.position.getY(),
                        paint);
    }
  }
  
  public Rect getBoundaries(
    Paint paint)
  {
    Rect rect = new Rect();
    
    if (this.spaceShip)
    {
      // Same box as draw, truncated to ints.
      rect.left = (int)(this.position.getX() - this.pixelSize);
      rect.right = (int)(this.position.getX() + this.pixelSize);
      rect.top = (int)(this.position.getY() + (4 * this.pixelSize));
      rect.bottom = (int)this.position.getY();
    }
    else if (this.label != null)
    {
      /*
       * Center the text bounds horizontally.
       */
      paint.getTextBounds(this.label, 0, this.label.length(), rect);
      int width = rect.width();
      // Shifts the bounds left by half their width to match text drawn with centered alignment; a
      // 20-pixel-wide label at x 100 spans roughly 90..110.
      rect.left = rect.left - (width / 2);
      rect.right = rect.right - (width / 2);
      
      /*
       * We translate the position.
       */
      rect.offset((int)this.position.getX(), (int)this.position.getY());
    }
    
    return rect;
  }
}
