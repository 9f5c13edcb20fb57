/*
 * An empty block drawn as a plain black square, with no edit panel. Its link location stays null
 * until set, and its image is built once and shared.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MRevOpen implements Block {

  public Image getImage() {
    if (img == null) {
      img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      g.setColor(Color.black);
      g.fillRect(0, 0, 10, 10);
    }
    return img;
  }

  public Container getEditPropertiesPanel() { return null; }

  public Location getLinkLocation() { return link; }

  public void setLinkLocation(Location linkLocation) { 
    link = linkLocation; 
  }

  private Location link = null;

  private static transient Image img = null;

}
