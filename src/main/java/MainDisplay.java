import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Class to display game.
 */

public class MainDisplay extends JPanel {

    public MainDisplay(GameSetup gs) {
        scrolling = gs.getScrolling();
        scaling = gs.getScaling();

        // Need to get the block image size to establish scroll size/window dimensions.
        // Assumes all block types have same size images.
        Block blk = gs.getLocalPlayer().getLocation().getScreen().getBlock(0,0);
        if (blk == null) {
            sizex = 20;
            sizey = 20;
        } else {
            sizex = blk.getImage().getWidth(this);
            sizey = blk.getImage().getHeight(this);
        }

        if (scrolling) {
            // A scrolling view shows 15 by 15 cells around the player. Otherwise the whole screen
            // is shown.
            preferredSize = new Dimension(sizex*SCROLL_VIEW_X,sizey*SCROLL_VIEW_Y);
        } else {
            preferredSize = new Dimension(sizex*gs.getLocalPlayer().getLocation().getScreen().getSize().width,
                                          sizey*gs.getLocalPlayer().getLocation().getScreen().getSize().height);
        }
    }

    /** For potential sub-classes. */
    protected MainDisplay() {
        scrolling = false;
        scaling = true;
        preferredSize = new Dimension(400,400);
    }

    public void draw(Player player) {
        if (!scaling) {
            drawWithoutScaling(player);
            return;
        }
        // forceDraw starts true and is set again by setForceDraw, so the first draw always fills
        // the back buffer.
        boolean drawScreen = forceDraw;
        if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
            // BufferedImage rejects a zero width or height, so nothing is drawn until the panel
            // has a size.
            if (getWidth() == 0 || getHeight() == 0) {
                // Not laid out yet.
                return;
            }
            image = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
            backImage = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
            // New buffers need a full redraw.
            drawScreen = true;
        }
        Graphics g = image.getGraphics();

        Location loc = player.getLocation();
        Screen scr = loc.getScreen();

        // If screen changes (even different size) don't try to be clever with offscreen buffer.
        if (lastScreen==null || scr != lastScreen) {
            drawScreen = true;
        }
        lastScreen = scr;

        if (scrolling) {
            // Determine actual sizex/sizey based on desired scroll window size.
            sizex = getSize().width/SCROLL_VIEW_X;
            sizey = getSize().height/SCROLL_VIEW_Y;

            // Centres the player's cell. With a width of 300, cells of 20 and the player at cell 5
            // partial 5: (300-20)/2 - (100+10) = 30.
            offsetx = (getSize().width-sizex)/2 - (loc.getLocX()*sizex+loc.getPartialX()*sizex/Location.PARTIALS_IN_WHOLE);
            offsety = (getSize().height-sizey)/2 - (loc.getLocY()*sizey+loc.getPartialY()*sizey/Location.PARTIALS_IN_WHOLE);
        } else {
            offsetx = 0;
            offsety = 0;
            // Integer division can leave an unused strip. A width of 310 over 30 columns gives 10
            // pixel cells and 10 spare pixels.
            sizex = getSize().width/scr.getSize().width;
            sizey = getSize().height/scr.getSize().height;
        }

        // Redraw the blocks into the back buffer when needed, and always while scrolling.
        if (drawScreen || scrolling) {
            // While scrolling, the offset changes as the player moves, so the blocks are redrawn
            // on every call.
            Graphics g2 = backImage.getGraphics();
            // Cleared first, so off-map areas, empty cells and unused strips show black.
            g2.setColor(Color.black);
            g2.fillRect(0,0,getWidth(),getHeight());

            int swidth = scr.getSize().width;
            int sheight = scr.getSize().height;
            for (int i=0;i<swidth;i++) {
                for (int j=0;j<sheight;j++) {
                    Block block = scr.getBlock(i,j);
                    if (block != null) {
                        Image img = block.getImage();
                        if (img!=null) {
                            int drawx = i*sizex + offsetx;
                            int drawy = j*sizey + offsety;
                            g2.drawImage(img,drawx,drawy,sizex,sizey,this);
                        }
                    }
                }
            }
        }

        // Draw offscreen image onscreen. backImage is opaque and the same size, so it covers
        // image entirely, black areas included.
        g.drawImage(backImage,0,0,this);
        // Entities are drawn only into image, so backImage holds blocks alone and can be reused
        // while nothing forces a redraw.
        forceDraw = false;

        // Locations are parameterized from upper left.
        // Iterate through list of game entities, drawing each of them.
        for (GameEntity ge=loc.getScreen().getFirstEntity();ge!=null;ge=loc.getScreen().getNextEntity()) {
            Image img = ge.getImage();
            if (img!=null) {
                Location loc2 = ge.getLocation();
                if (loc2 == null) {
                    System.out.println("Null location for "+ge.toString());
                } else {
                    int drawx = getDrawX(loc2);
                    int drawy = getDrawY(loc2);
                    g.drawImage(img,drawx,drawy,sizex,sizey,this);
                }
            }
        }
        // Only schedules paint, which copies the finished image.
        repaint();
    }

    /** Draw without scaling.  Other code, based strictly on location, will still work. */
    public void drawWithoutScaling(Player player) {
        boolean drawScreen = forceDraw;
        if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
            if (getWidth() == 0 || getHeight() == 0) {
                // Not laid out yet.
                return;
            }
            image = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
            backImage = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
            drawScreen = true;
        }

        Graphics g = image.getGraphics();

        Location loc = player.getLocation();
        Screen scr = loc.getScreen();

        if (lastScreen==null || scr != lastScreen) {
            drawScreen = true;
        }
        lastScreen = scr;

        if (scrolling) {
            offsetx = (getSize().width-sizex)/2 - (loc.getLocX()*sizex+loc.getPartialX()*sizex/Location.PARTIALS_IN_WHOLE);
            offsety = (getSize().height-sizey)/2 - (loc.getLocY()*sizey+loc.getPartialY()*sizey/Location.PARTIALS_IN_WHOLE);
        } else {
            offsetx = 0;
            offsety = 0;
        }

        // Cleared on every call, so off-map areas, empty cells and the cells that entities left
        // show black.
        g.setColor(Color.black);
        g.fillRect(0,0,getWidth(),getHeight());

        // Blocks are drawn directly at their natural size on every call.
        int swidth = scr.getSize().width;
        int sheight = scr.getSize().height;
        for (int i=0;i<swidth;i++) {
            for (int j=0;j<sheight;j++) {
                Block block = scr.getBlock(i,j);
                if (block != null) {
                    Image img = block.getImage();
                    if (img!=null) {
                        int drawx = i*sizex + offsetx;
                        int drawy = j*sizey + offsety;
                        // No target size is given, so the grid spacing must match the block image
                        // size.
                        g.drawImage(img,drawx,drawy,this);
                    }
                }
            }
        }
        forceDraw = false;

        // Locations are parameterized from upper left.
        // Iterate through list of game entities, drawing each of them.
        for (GameEntity ge=loc.getScreen().getFirstEntity();ge!=null;ge=loc.getScreen().getNextEntity()) {
            Image img = ge.getImage();
            if (img!=null) {
                Location loc2 = ge.getLocation();
                if (loc2 == null) {
                    System.out.println("Null location for "+ge.toString());
                } else {
                    int drawx = getDrawX(loc2);
                    int drawy = getDrawY(loc2);
                    g.drawImage(img,drawx,drawy,this);
                }
            }
        }
        repaint();
    }

    public void paint(Graphics g) {
        // Nothing is shown before the first draw.
        if (image == null) return;

        // Draw offscreen image onscreen.
        g.drawImage(image,0,0,this);
    }

    public void setForceDraw() {
        forceDraw = true;
    }

    /** Convert a pixel position to a location on the last drawn screen. */
    public Location getClickLocation(int x, int y) {
        // Get integer (x,y)
        int locX = (x-offsetx)/sizex;
        int locY = (y-offsety)/sizey;
        int partX = Location.PARTIALS_IN_WHOLE*(x-(locX*sizex+offsetx))/sizex;
        int partY = Location.PARTIALS_IN_WHOLE*(y-(locY*sizey+offsety))/sizey;
        return new Location(lastScreen,locX,locY,partX,partY);
    }

    // See also getClickLocation.
    public int getDrawX(Location loc) {
        // Partial values are tenths of a cell.
        return loc.getLocX()*sizex + loc.getPartialX()*sizex/Location.PARTIALS_IN_WHOLE + offsetx;
    }

    // See also getClickLocation.
    public int getDrawY(Location loc) {
        return loc.getLocY()*sizey + loc.getPartialY()*sizey/Location.PARTIALS_IN_WHOLE + offsety;
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    private BufferedImage image = null;
    private BufferedImage backImage = null;

    /** Remember screen for which the image was created. */
    protected Screen lastScreen = null;

    private int offsetx;
    private int offsety;
    protected int sizex;
    protected int sizey;
    private boolean scrolling;
    private boolean scaling;
    private boolean forceDraw = true;
    private Dimension preferredSize;

    private static final int SCROLL_VIEW_X = 15;
    private static final int SCROLL_VIEW_Y = 15;
}
