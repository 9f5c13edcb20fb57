import java.io.Serializable;

/** This simply encapsulates containing stuff about where an entity is. */

public class Location implements Serializable {

  /**
   * Partial steps in one whole position; a normalised partial lies in 0 to 9.
   */
  public static final int PARTIALS_IN_WHOLE = 10;

  private Screen screen;

  private int locX, locY;

  private int partialX, partialY;

  /** This constructor places an object exactly on a whole
   *  position, with both partial parts set to zero.
   */

  public Location(Screen s, int x, int y) {
    screen = s;
    locX = x;
    locY = y;
    partialX = 0;
    partialY = 0;
  }

  /** This version of the constructor allows you to set
   *  all parts of the location entity, but separates
   *  it into whole parts and partial parts, adding
   *  the whole parts into the main location, and
   *  keeping the remaining bits in the partials.  
   */

  public Location(Screen s, int x, int y, int px, int py) {
    screen = s;
    locX = x;
    locY = y;
    // Only overflow is carried into the whole part, and a negative partial is kept as given. For
    // example, x 3 with px 27 gives locX 5 and partialX 7.
    while (px >= PARTIALS_IN_WHOLE) {
      px -= PARTIALS_IN_WHOLE;
      locX++;
    }
    partialX = px;
    while (py >= PARTIALS_IN_WHOLE) {
      py -= PARTIALS_IN_WHOLE;
      locY++;
    }
    partialY = py;
   
  }

  public Location(Location loc) {
    screen = loc.getScreen();
    locX = loc.getLocX();
    locY = loc.getLocY();
    partialX = loc.getPartialX();
    partialY = loc.getPartialY();
  }

  public Screen getScreen() { return screen; }

  public int getLocX() { return locX; } 
 
  public int getLocY() { return locY; } 

  public int getPartialX() { return partialX; } 
 
  public int getPartialY() { return partialY; } 

  /** This simple version allows you to take an existing 
   *  location entity and get a new one moved by a set number
   *  of partial steps in any direction.   Moves that would
   *  leave the screen are clamped to its edge.
   */

  public Location partialMove(int dx, int dy) {
    int pX, pY, lX, lY;
    pX = partialX + dx;
    pY = partialY + dy;
    lX = locX;
    lY = locY;
    // Borrow or carry whole steps until each partial is back in 0 to 9. For example, partialX 2
    // moved by -5 gives pX 7 one column to the left.
    while (pX < 0) {
      lX--;
      pX += PARTIALS_IN_WHOLE;
    }
    while (pX >= PARTIALS_IN_WHOLE) {
      lX++;
      pX -= PARTIALS_IN_WHOLE;
    }
    while (pY < 0) {
      lY--;
      pY += PARTIALS_IN_WHOLE;
    }
    while (pY >= PARTIALS_IN_WHOLE) {
      lY++;
      pY -= PARTIALS_IN_WHOLE;
    }
    if (lX < 0) {
      lX = 0;
      pX = 0;
    }
    // The last column or row may only be held at partial 0, so nothing extends past the far edge.
    if (lX >= screen.getSize().width || 
      (lX == screen.getSize().width - 1 && pX > 0)) {
      lX = screen.getSize().width - 1;
      pX = 0;
    }
    if (lY < 0) {
      lY = 0;
      pY = 0;
    }
    if (lY >= screen.getSize().height ||
      (lY == screen.getSize().height - 1 && pY > 0)) {
      lY = screen.getSize().height - 1;
      pY = 0;
    }
    return new Location(screen, lX, lY, pX, pY);
  } 

  public boolean equals(Object o) {
    if (o instanceof Location) {
      Location l = (Location) o;
      return (screen == l.screen && locX == l.locX && locY == l.locY &&
        partialX == l.partialX && partialY == l.partialY);
    }
    return false;
  }

}
