/*
 * Moves a wall-crawling enemy around the block grid one step per scheduler tick, and draws it.
 * Each update records the tick, so getUpdateTime asks for the next one. It then scans the screen's
 * entities for the player and either climbs a vertical face, crawls along a floor or ceiling
 * toward the player, or falls until a supporting block lies below. The support field, kept in
 * 0..3, picks the block the spider clings to through offsetX and offsetY, and it also indexes the
 * spider's image. Touching the player kills the player, while kill removes the spider from its
 * screen and stops its updates.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MRevSpider implements GameEntity {

    public void update(int time) {
        // A killed spider does nothing; kill sets this marker.
        if (lastUpdateTime == -2) {
            return;
        }

        // falling is 1 only at its starting value, since chasing sets it to 5 and landing sets it
        // to 0. Moves elsewhere go two partials at a time, and the block checks run only at
        // partial offset zero.
        if (falling == 1) {
            // Snap back to the block if the horizontal position is misaligned.
            if (loc.getPartialX() % 2 != 0) {
                loc = loc.partialMove(-loc.getPartialX(),0);
            }
        }

        Screen scr = loc.getScreen();

        // Find player
        MRevPlayer player = null;
        // Recorded before any early return, so the next tick is requested even when the spider
        // only reverses.
        lastUpdateTime = time;
        // Stops at the first player found; with none, the spider neither chases nor can kill.
        for (GameEntity ge=scr.getFirstEntity();ge!=null && player==null;ge=scr.getNextEntity()) {
            if (ge instanceof MRevPlayer) {
                player = (MRevPlayer)ge;
            }
        }

        // Support 1 has the wall to the right and support 3 has it to the left, as offsetX shows.
        if (support==1 || support==3) {
            // Climbing along a vertical side.
            {
                // Corner turns are decided only when the spider is aligned to a row.
                if (loc.getPartialY() == 0) {
                    Block blk = scr.getBlock(loc.getLocX(),loc.getLocY()+dir);
                    // At the map edge it reverses and skips both this tick's move and the kill
                    // check.
                    if (blk == null) {
                        dir *= -1;
                        return;
                    }
                    // Inner corner: the face ahead becomes the support, and dir = support-2 points
                    // away from the wall. For example, going up on support 1 the spider hangs
                    // under the ceiling (support 0) and heads left, dir -1.
                    if (MRevPlayer.supporting(blk)) {
                        if (dir==-1) {
                            dir = support-2;
                            support = 0;
                        } else {
                            dir = support-2;
                            support = 2;
                        }
                    } else {
                        // This is the cell diagonally ahead, beside the wall; if it gives no
                        // support, the wall ends here.
                        blk = scr.getBlock(loc.getLocX()+offsetX[support],loc.getLocY()+dir);

                        if (!MRevPlayer.supporting(blk)) {
                            if (blk == null) {
                                dir *= -1;
                                return;
                            }
                            // Outer corner: the spider jumps one whole cell sideways and one along
                            // dir to wrap round the wall's end. Climbing up on support 1, it lands
                            // on top (support 2) moving right, since dir = -(1-2) = 1.
                            loc = loc.partialMove(Location.PARTIALS_IN_WHOLE*offsetX[support],dir*Location.PARTIALS_IN_WHOLE);
                            if (dir == -1) {
                                dir = -(support-2);
                                support = 2;
                            } else {
                                dir = -(support-2);
                                support = 0;
                            }
                        }
                    }
                }

                // Re-checked because a corner turn above may have moved the spider onto a
                // horizontal face.
                if (support==1 || support==3) loc = loc.partialMove(0,2*dir);
            }
        } else {
            if (falling==0) {
                // Chasing player
                if (player != null) {
                    // Both positions are in partial units, so the distance is exact within a cell.
                    int pxcnt = player.getLocation().getLocX()*Location.PARTIALS_IN_WHOLE+player.getLocation().getPartialX();
                    int xcnt = loc.getLocX()*Location.PARTIALS_IN_WHOLE+loc.getPartialX();
                    // Within one whole cell horizontally, a hanging spider drops toward the player
                    // at speed 5; on other faces it keeps its direction.
                    if (Math.abs(pxcnt-xcnt) < Location.PARTIALS_IN_WHOLE) {
                        // Stop chasing (due to closeness).
                        if (support==0) {
                            // Fall from hanging on underside of block only.
                            falling = 5;
                        }
                    } else {
                        // Get direction towards player.
                        if (pxcnt < xcnt) {
                            dir = -1;
                        } else {
                            dir = 1;
                        }
                    }
                }

                if (loc.getPartialX() == 0) {
                    // Detect obstruction
                    Block blk = scr.getBlock(loc.getLocX()+dir,loc.getLocY());
                    if (blk == null) {
                        dir *= -1;
                        return;
                    }
                    // Wall ahead: the spider climbs it. support = -dir+2 maps dir 1 to support 1
                    // and dir -1 to support 3. From the floor it climbs up. From the ceiling it
                    // goes down only when no player was found; otherwise it just turns back.
                    if (MRevPlayer.supporting(blk)) {
                        // Flip over to other side.
                        if (support==0) {
                            if (player != null) {
                                dir *= -1;
                            } else {
                                support = -dir+2;
                                dir = 1;
                            }
                        } else {
                            support = -dir+2;
                            dir = -1;
                        }
                    } else {
                        // Detect turn
                        blk = scr.getBlock(loc.getLocX()+dir,loc.getLocY()+offsetY[support]);
                        if (blk == null) {
                            dir *= -1;
                            return;
                        }
                        // No support diagonally ahead, so the face ends and the spider wraps round
                        // its edge. On top moving right (dir 1), it moves one cell right and one
                        // down to support 3 and heads down. Under a ceiling it moves up instead
                        // and heads up.
                        if (!MRevPlayer.supporting(blk)) {
                            if (support==2) {
                                support = dir+2;
                                loc = loc.partialMove(dir*Location.PARTIALS_IN_WHOLE,Location.PARTIALS_IN_WHOLE);
                                dir = 1;
                            } else {
                                support = dir+2;
                                loc = loc.partialMove(dir*Location.PARTIALS_IN_WHOLE,-Location.PARTIALS_IN_WHOLE);
                                dir = -1;
                            }
                        }
                    }
                }


                // Actual motion.
                if (falling==0) {
                    // Only move in X direction if actually horizontal.
                    if (support==0 || support==2) {
                        // Move two partial units per step, unless obstructed.
                        if (loc.getPartialX()!=0 ||
                            !MRevPlayer.blocking(scr.getBlock(loc.getLocX()+dir,loc.getLocY()))) {
                            // Mid-cell moves are never blocked; at a cell boundary, the next cell
                            // must not be blocking.
                            loc = loc.partialMove(2*dir,0);
                        }
                    }
                }

            } else {
                // Falling until contact is made.
                if (loc.getPartialY() == 0) {
                    // Landing is checked only when the spider is aligned to a row. Setting falling
                    // to 0 makes the move below do nothing this tick.
                    Block blk = scr.getBlock(loc.getLocX(),loc.getLocY()+1);
                    if (MRevPlayer.supporting(blk)) {
                        support = 2;
                        falling = 0;
                    }
                }
                loc = loc.partialMove(0,falling);
            }
        }

        // Checked after moving, so the kill test uses the new position.
        if (player != null) {
            int pxcnt = player.getLocation().getLocX()*Location.PARTIALS_IN_WHOLE+player.getLocation().getPartialX();
            int xcnt = loc.getLocX()*Location.PARTIALS_IN_WHOLE+loc.getPartialX();
            int pycnt = player.getLocation().getLocY()*Location.PARTIALS_IN_WHOLE+player.getLocation().getPartialY();
            int ycnt = loc.getLocY()*Location.PARTIALS_IN_WHOLE+loc.getPartialY();

            // Contact means the two positions are less than 9 partials apart on each axis.
            if (Math.abs(pxcnt-xcnt) < 9 &&
                Math.abs(pycnt-ycnt) < 9) {
                //  Kill player
                player.kill();
            }
        }
    }

    public int getUpdateTime() {
        // After kill this gives -1, below any tick, so the scheduler in MainFrame does not requeue
        // the spider.
        return lastUpdateTime+1;
    }

    public Location getLocation() {
        return loc;
    }

    public void setLocation(Location loc) {
        this.loc = loc;
    }

    public Image getImage() {
        // The images are built once and shared by every spider.
        if (img == null) {
            img = new BufferedImage[4];
            for (int k=0;k<4;k++) {
                img[k] = new BufferedImage(20,20,BufferedImage.TYPE_INT_ARGB);
                // Make Color values all be zero (still need to draw images!)
                for (int i=0;i<20;i++) {
                    for (int j=0;j<20;j++) {
                        // A zero ARGB pixel is fully transparent, so only the drawn shapes cover
                        // the block behind.
                        img[k].setRGB(i,j,0);
                    }
                }
            }

            // Each image's legs reach the corners on the side given by its support index: top for
            // 0, right for 1, bottom for 2 and left for 3.
            Graphics g = img[0].getGraphics();
            g.setColor(Color.cyan);
            g.fillOval(6,8,8,6);
            g.drawLine(10,10, 0, 0);
            g.drawLine(10,10,20, 0);

            g = img[1].getGraphics();
            g.setColor(Color.cyan);
            g.fillOval(8,6,6,8);
            g.drawLine(10,10,20, 0);
            g.drawLine(10,10,20,20);

            g = img[2].getGraphics();
            g.setColor(Color.cyan);
            g.fillOval(6,8,8,6);
            g.drawLine(10,10,20,20);
            g.drawLine(10,10, 0,20);

            g = img[3].getGraphics();
            g.setColor(Color.cyan);
            g.fillOval(8,6,6,8);
            g.drawLine(10,10, 0,20);
            g.drawLine(10,10, 0, 0);
        }
        if (img==null) return null;
        // Indexed by support, so support must stay within 0..3.
        return img[support];
    }

    public Container getEditPropertiesPanel() {
        return null;
    }

    public boolean followLinks() {
        return false;
    }

    public void kill() {
        // If the removal throws, the spider is not marked dead.
        loc.getScreen().removeEntity(this);
        lastUpdateTime = -2;
    }

    /** Time of last update; -2 once killed. */
    private int lastUpdateTime = 0;
    private Location loc;
    // 0 = hanging on underside, 2 = standing on top, 1 or 3 = sides.
    private int support = 2;
    // Direction:  +1 or -1
    private int dir = 1;

    // Fall speed.
    private int falling = 1;

    private static transient BufferedImage[] img = null;
    /**
     * Indexed by support, these give the cell offset from the spider to the block it clings to.
     */
    private static int offsetX[] = new int[]{ 0, 1, 0,-1};
    private static int offsetY[] = new int[]{-1, 0, 1, 0};
}
