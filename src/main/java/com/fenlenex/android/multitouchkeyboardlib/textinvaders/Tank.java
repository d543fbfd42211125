package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**
 * Defines the 'tank' for text invaders.
 * <p>
 *
 */
public class Tank
{
  public static final int PIXELS_WIDE = 10;
  public static final int PIXELS_TALL = 7;
  public static final int[][] PIXEL_MAP = {
    { 0, 0, 0, 0, 1, 1, 0, 0, 0, 0 },
    { 0, 0, 0, 0, 1, 1, 0, 0, 0, 0 },
    { 0, 0, 0, 1, 1, 1, 1, 0, 0, 0 },
    { 0, 1, 1, 1, 1, 1, 1, 1, 1, 0 },
    { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
    { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
    { 0, 0, 1, 1, 1, 1, 1, 1, 0, 0 }
  };

  /* The size of one pixel of the map and the current location. */
  private float pixelSize = 0;
  private Coordinate position = null;
  
  /* The next location to position. */
  private Coordinate destination = null;
  
  /* The character to fire. */
  private String fireLabel = null;

  /* Is the tank ready to shoot the spaceship. */
  private boolean shootSpaceShip = false;
  
  /*
   * An optional delay before the next firing.  If >0, the next shot is
   * delayed by this number of milliseconds.
   */
  private long firingDelay = 0;
  
  /* A counter to indicate how long to wait for the next shot. */
  private long firingDelayCounter = 0;
  
  public Tank(
    Coordinate position,
    float pixelSize)
  {
  	this.pixelSize = pixelSize;
    // The tank starts at rest, since position and destination begin equal.
    this.position = new Coordinate(position);
    this.destination = new Coordinate(position);
  }
    
  public Tank(
    float pixelSize)
  {
    this(null, pixelSize);
  }
  
  public Tank()
  {
    this(0);
  }
  
  public float getPixelSize()
  {
    return this.pixelSize;
  }
  
  public void setPixelSize(
    float pixelSize)
  {
    this.pixelSize = pixelSize;
  }
  
  public Coordinate getPosition()
  {
    return this.position;
  }
  
  public void setPosition(
    Coordinate position)
  {
    this.position.set(position);
  }
  
  public Coordinate getDestination()
  {
    return this.destination;
  }
  
  public void setDestination(
    Coordinate destination)
  {
    this.destination.set(destination);
  }

  public String getFireLabel()
  {
    return this.fireLabel;
  }
  
  public void setFireLabel(
    String fireLabel)
  {
    this.fireLabel = fireLabel;
  }

  public boolean isShootSpaceShip()
  {
    return this.shootSpaceShip;
  }
  
  public void setShootSpaceShip(
    boolean shootSpaceShip)
  {
    this.shootSpaceShip = shootSpaceShip;
  }

  public long getFiringDelay()
  {
    return this.firingDelay;
  }
  
  public void setFiringDelay(
    long firingDelay)
  {
    this.firingDelay = firingDelay;
  }
  
  /**
   * The tank is ready to fire when the current position and the
   * destination position are the same.  Additionally, the tank
   * must have a character or be ready to shoot the spaceship to
   * fire.
   */
  public boolean shouldFire(
    long millisecondsElapsed)
  {
    // The delay counter grows on every call, even while the tank is moving or has nothing to fire.
    boolean fire = false;
    
    this.firingDelayCounter += millisecondsElapsed;
    
    // Fires only while stationary and with either a character or a spaceship target waiting.
    if ((this.fireLabel != null || this.shootSpaceShip) &&
          (this.position.equals(this.destination)))
    {
      // A delay is used once: after a shot both counter and delay reset, so later shots wait only
      // if a new delay is set.
      if ((this.firingDelay == 0) ||
            (this.firingDelayCounter >= this.firingDelay))
      {
        this.firingDelayCounter = 0;
        this.firingDelay = 0;
        fire = true;
      }
    }
    
    return fire;
  }
}
