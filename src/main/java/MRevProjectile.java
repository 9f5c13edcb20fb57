import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** A projectile flies in a straight line and vanishes at the first
 *  contact with a blocking block or a target.  Since all GameEntities
 *  move themselves, it just moves itself. 
 */

public class MRevProjectile implements GameEntity {

  public MRevProjectile(GameEntity shooter, int dir) {
    // Starts one whole position ahead of the shooter, just far enough that the strict < test
    // misses the shooter. The clamp at a screen edge can leave it closer.
    this.dir = dir;
    loc = shooter.getLocation().partialMove(dir * Location.PARTIALS_IN_WHOLE, 0);
    this.shooter = shooter;
  }

  public void update(int time) { 
    boolean removed = false;
 
    // -2 marks a removed projectile; later updates do nothing.
    if (lastUpdateTime == -2)
      return;

    lastUpdateTime = time;
    Screen scr = loc.getScreen();
    Location oldLoc = loc;
    // Flies half a block per update. An unchanged location means partialMove clamped it at the
    // edge.
    loc = loc.partialMove(dir * 5, 0);
    if (loc.equals(oldLoc)) {

      // Moved off the screen, so just tell the screen to lose me.   

      scr.removeEntity(this);
      lastUpdateTime = -2;
      return;
    }

    int totx = loc.getLocX() * Location.PARTIALS_IN_WHOLE + loc.getPartialX();
    int toty = loc.getLocY() * Location.PARTIALS_IN_WHOLE + loc.getPartialY();

    // Check to see if. as I shift, I have hit a player or enemy.

    for (GameEntity ge = scr.getFirstEntity(); ge != null && !removed; 
         ge = scr.getNextEntity()) {

      // Shouldn't end up doing an interaction with myself
      // when I shoot a player, but just in case. 

      if (ge != this && (ge instanceof MRevPlayer ||
          ge instanceof MRevSpider ||
          ge instanceof MRevDragon)) {
        // The loop stops at the first hit, so one projectile harms at most one target.
        int gex = ge.getLocation().getLocX() * Location.PARTIALS_IN_WHOLE + ge.getLocation().getPartialX();
        int gey = ge.getLocation().getLocY() * Location.PARTIALS_IN_WHOLE + ge.getLocation().getPartialY();
        if (Math.abs(totx - gex) < Location.PARTIALS_IN_WHOLE && Math.abs(toty - gey) < Location.PARTIALS_IN_WHOLE) {
          scr.removeEntity(this);
          removed = true;
          if (ge instanceof MRevDragon) {
            ((MRevDragon) ge).kill(shooter);
          }
          else if (ge instanceof MRevPlayer) {
            ((MRevPlayer) ge).kill();
          }
          else {
            ((MRevSpider) ge).kill();
          }
        }
      }
    }

    // Check to see if, as I shift, something permanent has blocked us. 
  
    if (MRevPlayer.blocking(scr.getBlock(loc.getLocX(), loc.getLocY())) && !removed) {
      // Only the cell at its whole position is tested. blocking(null) is false, so an off-screen
      // cell does not stop it.
      scr.removeEntity(this);
      removed = true;
    }
    if (removed)
      lastUpdateTime = -2;
  }

  public int getUpdateTime() {
    return lastUpdateTime + 1;
  }

  public Location getLocation() {
    return loc;
  }

  public void setLocation(Location l) {
    loc = l;
  }

  public Image getImage() {
    if (img == null) {
      img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      g.setColor(Color.red);
      g.drawLine(2, 5, 8, 5);
    }
    return img;
  }

  public Container getEditPropertiesPanel() { return null; }

  public boolean followLinks() { return false; }

  private int lastUpdateTime = 0;

  private int dir = 1;

  private Location loc;

  private static transient BufferedImage img;

  private GameEntity shooter;

}
