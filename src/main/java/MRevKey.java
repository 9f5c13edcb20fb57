/*
 * A key entity drawn in the color chosen by its type, as a small ring with a shaft and two teeth,
 * and edited through the shared key and door type panel.
 */
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** A key is collected by the player and opens a door of the same color.
 */

public class MRevKey implements GameEntity {

  public void update(int time) { 
    lastUpdateTime = time;
  }

  public int getUpdateTime() {
    return lastUpdateTime + 10;
  }

  public Location getLocation() {
    return loc;
  }

  public void setLocation(Location l) {
    loc = l;
  }

  public Image getImage() {
    if (img == null) {
      img = new BufferedImage[MRevKeyDoorTypePanel.color.length];
      for (int i = 0; i < MRevKeyDoorTypePanel.color.length; i++) {
        img[i] = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = img[i].getGraphics();
        g.setColor(MRevKeyDoorTypePanel.color[i]);
        g.fillOval(2, 1, 6, 5);
        g.drawLine(5, 5, 5, 9);
        g.drawLine(3, 7, 5, 7);
        g.drawLine(3, 9, 5, 9);
      }
    }
    // The type must lie in 0 to 2, the range of the color table, or this array lookup fails.
    return img[type];
  }

  /**
   * The editor is built on the first request and kept, so later calls return the same panel bound
   * to this key.
   */
  public Container getEditPropertiesPanel() {
    if (panel == null) {
      panel = new MRevKeyDoorTypePanel(this);
    }
    return panel;
  }

  public int getType() { return type; }

  public void setType(int t) { type = t; }

  public boolean followLinks() { return false; }

  private int type = 0;

  private static transient BufferedImage[] img = null;

  private transient Container panel = null;

  private int lastUpdateTime = 0;

  private Location loc;
}
