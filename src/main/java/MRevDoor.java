/*
 * A door entity drawn as a solid 10x10 square in the color chosen by its type, and edited through
 * the shared key and door type panel. The type indexes both the color table and one image array
 * that is built on first request and shared by every door, so it must stay within 0 to 2.
 */
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** A door blocks the player unless a key of its color is held.
 */

public class MRevDoor implements GameEntity {

  public void update(int time) { 
    lastUpdateTime = time;
  }

  public int getUpdateTime() {
    // Reports a time ten units after the last update it received.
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
        g.fillRect(0, 0, 10, 10);
      }
    }
    return img[type];
  }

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

  private JPanel panel = null;

  private int lastUpdateTime = 0;

  private Location loc;

}
