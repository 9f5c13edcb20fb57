/*
 * A collectible drawn as a yellow disc with a red square centre. It does nothing on update, has no
 * edit panel and reports a fixed update time of -1.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** A jewel is collected by the player on contact.
 */

public class MRevJewel implements GameEntity {

  public void update(int time) { }

  public int getUpdateTime() {
    return -1;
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
      g.setColor(Color.yellow);
      g.fillOval(0, 0, 10, 10);
      g.setColor(Color.red);
      g.fillRect(3, 3, 4, 4);
    }
    return img;
  }

  public Container getEditPropertiesPanel() { return null; }

  public boolean followLinks() { return false; }

  private Location loc;

  /**
   * Built on the first request and shared by every jewel.
   */
  private static transient BufferedImage img;

  private int lastUpdateTime = 0;

}
