/*
 * An enemy drawn as a red circle with a yellow face, with no edit panel and a fixed update time of
 * -1. kill counts hits, and on the third it sets lastUpdateTime to -2 and hands the win to the
 * shooter.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** The dragon is defeated after being shot three times, which wins the game.
 */

public class MRevDragon implements GameEntity {

  public void update(int time) { 
    if (lastUpdateTime == -2)
      return;
  }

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
      img = new BufferedImage[1];
      img[0] = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
      // Every pixel is set to 0 first, so the corners outside the oval stay black.
      for (int i = 0; i < 20; i++)
        for (int j = 0; j < 20; j++)
          img[0].setRGB(i, j, 0);
      Graphics g = img[0].getGraphics();
      g.setColor(Color.red);
      g.fillOval(0, 0, 20, 20);
      g.setColor(Color.yellow);
      g.drawArc(6, 14, 8, 8, 225, 275);
      g.drawLine(6, 6, 6, 6);
      g.drawLine(14, 6, 14, 6);
    }
    return img[0];
  }

  public Container getEditPropertiesPanel() { return null; }

  public boolean followLinks() { return false; }

  /**
   * On the third and every later hit the shooter is cast to MRevPlayer, so it must be a player,
   * and setWin runs again on each such hit.
   */
  public void kill(GameEntity shooter) {
    hitCount++;
    if (hitCount >= 3) {
      lastUpdateTime = -2;
      ((MRevPlayer) shooter).setWin();
    }
  }

  private Location loc = null;

  private static transient BufferedImage[] img;

  private int lastUpdateTime = 0;

  private int hitCount = 0;
  // the number of times the dragon is hit

}
