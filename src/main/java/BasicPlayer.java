/*
 * A keyboard-driven player: key events set direction flags, and each update moves the location two
 * units for every arrow key held, through partialMove. The constructor draws one 20x20 gray stick
 * figure on a transparent image, and getImage cycles through that one-frame array. update stores
 * the time it was given, and getUpdateTime reports one more than that, so a queue ordered by
 * update time sees the player as due on the next tick.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

public class BasicPlayer implements Player, KeyListener {
    BasicPlayer(Location loc) {
        this.loc = loc;
        img = new BufferedImage[1];

        // ARGB is used so that the pixels around the figure can stay transparent.
        img[0] = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);

        // Writing 0 clears the alpha as well as the color, so the canvas is fully transparent
        // before the figure is drawn.
        for(int i = 0; i < 20; i++)
            for(int j = 0; j < 20; j++)
                img[0].setRGB(i, j, 0);

        Graphics g = img[0].getGraphics();

        g.setColor(Color.gray);

        // The head sits at the top and the torso below it; the arms leave from y=8 and the legs
        // from the torso's bottom at y=14.
        g.fillOval(6, 0, 8, 8);
        g.fillRect(8, 8, 4, 6);
        g.drawLine(2, 8, 8, 8);
        g.drawLine(18, 8, 12, 8);
        g.drawLine(8, 14, 5, 20);
        g.drawLine(12, 14, 15, 20);

        frame = 0;
    }

    public int gameStatus() {
        return GAME_RUNNING;
    }

    public Container getGameStatusPanel() {
        return new Panel();

    }

    /**
     * Moves are applied in the order up, down, left, right, each giving a new Location. Opposite
     * keys held together cancel: -2 then +2 leaves the position unchanged.
     */
    public void update(int t) {
        lastUpdateTime = t;

        if(upPressed)
            loc = loc.partialMove(0, -2);
        if(downPressed)
            loc = loc.partialMove(0, 2);
        if(leftPressed)
            loc = loc.partialMove(-2, 0);
        if(rightPressed)
            loc = loc.partialMove(2, 0);

    }

    /**
     * This is one past the last update, so after update(40) it reports 41.
     */
    public int getUpdateTime() {
        return lastUpdateTime + 1;
    }

    public boolean followLinks() {
        return true;
    }

    public Location getLocation() {
        return loc;
    }

    public void setLocation(Location l) {
        loc = l;
    }

    public Image getImage() {
        // The frame advances before the image is returned; with a single image the modulo keeps it
        // at 0.
        frame = (frame + 1) % img.length;
        return img[frame];
    }

    public Container getEditPropertiesPanel() {
        return null;
    }

    // Key Listener
    public void keyPressed(KeyEvent e) {
        // Only the four arrow keys and space are tracked, and any other key is ignored.
        switch(e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                leftPressed = true;
                break;
            case KeyEvent.VK_RIGHT:
                rightPressed = true;
                break;
            case KeyEvent.VK_UP:
                upPressed = true;
                break;
            case KeyEvent.VK_DOWN:
                downPressed = true;
                break;
            case KeyEvent.VK_SPACE:
                spacePressed = true;
                break;
        }
    }

    /**
     * Clearing the flag stops that movement from the next update on.
     */
    public void keyReleased(KeyEvent e) {
        switch(e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                leftPressed = false;
                break;
            case KeyEvent.VK_RIGHT:
                rightPressed = false;
                break;
            case KeyEvent.VK_UP:
                upPressed = false;
                break;
            case KeyEvent.VK_DOWN:
                downPressed = false;
                break;
            case KeyEvent.VK_SPACE:
                spacePressed = false;
                break;
        }
    }

    public void keyTyped(KeyEvent e) {}

    private int lastUpdateTime = 0;
    private Location loc = null;
    private int frame;
    private BufferedImage[] img;
    private boolean upPressed = false;
    private boolean downPressed = false;
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    private boolean spacePressed = false;

}
