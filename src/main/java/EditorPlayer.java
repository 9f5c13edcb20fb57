/*
 * A player whose image is a white 20x20 outline on a transparent background. It does nothing on
 * update, reports -1 as its update time and does not follow links, so its location changes only
 * through setLocation.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class EditorPlayer implements Player {
    public EditorPlayer() {
	img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);

	for(int i = 0; i < 20; i++)
	    for(int j = 0; j < 20; j++)
		img.setRGB(i, j, 0);

	Graphics g = img.getGraphics();

	g.setColor(Color.white);
	g.drawRect(0, 0, 19, 19);
    }

    public int gameStatus() {
	return GAME_RUNNING;
    }

    public Container getGameStatusPanel() {
	return null;
    }

    public void update(int sysTime) {}

    public boolean followLinks() {
	return false;
    }

    public int getUpdateTime() {
	return -1;
    }

    public Location getLocation() {
	return loc;
    }

    public void setLocation(Location location) {
	this.loc = location;
    }

    public Image getImage() {
	return img;
    }

    public Container getEditPropertiesPanel() {
	return null;
    }

    private Location	       loc;
    /**
     * transient keeps the image out of Java serialization, so it is null after deserialization.
     */
    private transient BufferedImage img;
}
