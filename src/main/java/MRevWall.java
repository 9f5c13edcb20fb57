/*
 * Provides the wall block: a 10 by 10 dark gray image with light gray brick lines, built on first
 * request and shared by every wall, with no link location and no properties panel.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MRevWall implements Block {
    public MRevWall() {
    }

    /** Return image to display to user. */
    public Image getImage() {
        if (img == null) {
            img = new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.darkGray);
            g.fillRect(0,0,10,10);
            g.setColor(Color.lightGray);
            g.drawLine(0,4,9,4);
            g.drawLine(0,9,9,9);
            g.drawLine(0,0,0,4);
            g.drawLine(5,0,5,3);
            g.drawLine(3,5,3,8);
            g.drawLine(8,5,8,8);
        }
        return img;
    }

    public Container getEditPropertiesPanel() {
        return null;
    }

    public Location getLinkLocation() {
        return null;
    }

    /**
     * Walls have no link, so the value is ignored.
     */
    public void setLinkLocation(Location linkLocation) {
    }

    private static transient Image img = null;
}
