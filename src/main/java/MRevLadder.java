/*
 * A ladder block drawn as two red rails and two rungs on black, with no edit panel. Its link
 * location stays null until it is set.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MRevLadder implements Block {

  public Image getImage() {
    if (img == null) {
      img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      g.setColor(Color.black);
      g.fillRect(0, 0, 9, 9);
      g.setColor(Color.red);
      g.drawLine(0, 0, 0, 9);
      g.drawLine(9, 0, 9, 9);
      g.drawLine(0, 3, 9, 3);
      g.drawLine(0, 6, 9, 6);
    }
    return img;
  }

  public Container getEditPropertiesPanel() { return null; }

  public Location getLinkLocation() { return link; }

  public void setLinkLocation(Location linkLocation) { 
    link = linkLocation; 
  }

  /**
   * Built once and shared by every ladder.
   */
  private static transient Image img = null;

  private Location link = null;

}
