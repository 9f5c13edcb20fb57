/*
 * Mouse-driven view for the map editor, drawn on top of MainDisplay. With the right button, a
 * press or click on an entity selects it and a drag moves the selected entity, while a click on
 * empty ground moves the editor player to that block. With other buttons, a click paints the
 * editor's selected block or places its selected entity, and a drag paints the block over a
 * rectangle. paint adds yellow outlines for the selection and the drag rectangle, and the nested
 * LinkDisplay shows whether the block under the player links elsewhere and is refreshed after each
 * edit.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.NoSuchElementException;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EditorDisplay extends MainDisplay implements MouseListener, MouseMotionListener {
    public EditorDisplay(EditorPlayer p, ScreenEditor se) {
	super();

	addMouseListener(this);
	addMouseMotionListener(this);

	player = p;
	editor = se;

	linkPanel = new LinkDisplay(this);
    }

    public JPanel getLinkPanel() {
	return linkPanel;
    }

    public void paint(Graphics g) {
	super.paint(g);

	// When the selected entity is on a different screen from the last one drawn, the selection is
	// dropped; the early return also skips the drag rectangle on this pass.
	if(selectedEntity != null) {
	    Location loc = selectedEntity.getLocation();

	    // check entity in this screen
	    if(loc.getScreen() != lastScreen) {
		selectedEntity = null;
		return;
	    }

	    g.setColor(Color.yellow);

	    int drawx = getDrawX(loc);
	    int drawy = getDrawY(loc);

	    g.drawRect(drawx, drawy, sizex, sizey);
	}

	// startx is -1 when no drag is active. The min/max form works whichever way the drag went: a
	// start of (50,40) and an end of (10,60) give x 10, y 40, width 40, height 20.
	if(startx != -1) {
	    g.setColor(Color.yellow);
	    g.drawRect(Math.min(startx, endx), Math.min(starty, endy),
		       Math.max(startx, endx) - Math.min(startx,
							 endx), Math.max(starty, endy) - Math.min(starty, endy));
	}


    }

    public GameEntity getSelectedEntity() {
	return selectedEntity;
    }

    /**
     * Returns true whenever an entity was selected, even when the screen's removal throws
     * NoSuchElementException; in that case the selection is kept.
     */
    public boolean removeEntity() {
	if(selectedEntity == null)
	    return false;

	try {
	    player.getLocation().getScreen().removeEntity(selectedEntity);
	    selectedEntity = null;
	    draw(player);
	}
	catch(NoSuchElementException e) {
	    System.out.println("Didn't find " + selectedEntity +
			       " on the entity list");
	    e.printStackTrace();
	}

	return true;
    }

    public void updateLocationLabels() {
	linkPanel.setLabels();
    }

    // mouse listener
    public void mouseClicked(MouseEvent e) {
	Location loc = getClickLocation(e.getX(), e.getY());

	// Right click: the first entity whose sizex by sizey drawn box contains the point becomes the
	// selection.
	if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
	    for(GameEntity ge = lastScreen.getFirstEntity(); ge != null; ge = lastScreen.getNextEntity()) {
		int dx = e.getX() - getDrawX(ge.getLocation());
		int dy = e.getY() - getDrawY(ge.getLocation());

		if(dx >= 0 && dx < sizex && dy >= 0 && dy < sizey) {
		    selectedEntity = ge;
		    draw(player);
		    return;
		}
	    }

	    // On a miss, partialMove by the negated partial offsets puts the player on the clicked
	    // block's origin, so LinkDisplay reports that block.
	    selectedEntity = null;
	    loc = loc.partialMove( -loc.getPartialX(), -loc.getPartialY());
	    player.setLocation(loc);
	    linkPanel.setLabels();
	    draw(player);
	} else {
	    // A selected block takes precedence; the selected entity is placed only when no block is
	    // selected, and it gets the click location with its partial offsets kept.
	    Block blk = editor.getSelectedBlock();
	    if(blk != null) {
		lastScreen.setBlock(loc.getLocX(), loc.getLocY(), blk);

		// update screen links display	 
		linkPanel.setLabels();
		setForceDraw();
		draw(player);
	    } else {
		GameEntity	ge = editor.getSelectedGameEntity();
				if (ge != null) {
					ge.setLocation(loc);
					lastScreen.addEntity(ge);
					draw(player);
				}
	    }
	}
    }

    public void mouseEntered(MouseEvent e) {
	draw(player);
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * The right button repeats the hit test so that a later right drag moves the entity, and a
     * miss clears the selection; other buttons record the drag's start corner.
     */
    public void mousePressed(MouseEvent e) {
	if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
	    for(GameEntity ge = lastScreen.getFirstEntity(); ge != null; ge = lastScreen.getNextEntity()) {
		int dx = e.getX() - getDrawX(ge.getLocation());
		int dy = e.getY() - getDrawY(ge.getLocation());

		if(dx >= 0 && dx < sizex && dy >= 0 && dy < sizey) {
		    selectedEntity = ge;
		    draw(player);
		    return;
		}
	    }
	    selectedEntity = null;
	} else {
	    startx = e.getX();
	    starty = e.getY();
	}
    }

    public void mouseReleased(MouseEvent e) {
	// Right-button releases stop here, because entity dragging is handled entirely in
	// mouseDragged.
	if((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
	    endx = e.getX();
	    endy = e.getY();
	} else {
	    return;
	}

	// make sure startx < endx and starty < endy
	if(endx < startx) {
	    int tmp = endx;
	    endx = startx;
	    startx = tmp;
	}
	if(endy < starty) {
	    int tmp = endy;
	    endy = starty;
	    starty = tmp;
	}

	// go through each block in the rectangle and set the selected block
	Location startLoc = getClickLocation(startx, starty);
	Location endLoc = getClickLocation(endx, endy);

	// Both corners are turned into block coordinates and the ranges are inclusive, so corners in
	// blocks (2,3) and (4,3) set three blocks, and a drag inside one block still sets that block.
	for(int i = startLoc.getLocX(); i <= endLoc.getLocX(); i++)
	    for(int j = startLoc.getLocY(); j <= endLoc.getLocY(); j++) {
		Block blk = editor.getSelectedBlock();
		if(blk != null)
		    lastScreen.setBlock(i, j, blk);
	    }

	// update screen links display	 
	linkPanel.setLabels();
	setForceDraw();
	draw(player);

	// Setting the start back to -1 ends the drag, so paint no longer draws the rectangle.
	startx = -1;
	starty = -1;
	repaint();
    }

    // mouse motion listener
    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
	// Drags with other buttons only move the rectangle's free corner; right drags move the
	// selected entity to the location under the cursor.
	if((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
	    endx = e.getX();
	    endy = e.getY();
	    repaint();
	} else {
	    if(selectedEntity != null) {
		selectedEntity.setLocation(getClickLocation(e.getX(),
							    e.getY()));
		draw(player);
	    }
	}
    }

    /**
     * A startx of -1 means no rectangle drag is in progress.
     */
    private GameEntity selectedEntity = null;
    private int	       startx = -1, starty = -1, endx = -1, endy = -1;

    // location display
    private LinkDisplay linkPanel;

    // misc
    private EditorPlayer player;

    private ScreenEditor editor;

    /**
     * Three labels in one row: the link flag, the target X and the target Y.
     */
    static class LinkDisplay extends JPanel {
        public LinkDisplay(EditorDisplay display) {
            super(new GridLayout(1, 3));

            this.display = display;

            screenLabel = new JLabel("");
            add(screenLabel);

            xLabel = new JLabel("");
            add(xLabel);

            yLabel = new JLabel("");
            add(yLabel);

            setLabels();
        }

        /**
         * Reads the link of the block at the player's block coordinates. Until a screen has been
         * drawn, or with no player, the labels show "Link: no" and empty coordinates.
         */
        public void setLabels() {
            if((display.lastScreen != null) && (display.player != null)) {
                Block blk = display.lastScreen.getBlock(display.player.getLocation().getLocX(), display.player.getLocation().getLocY());

                Location loc = blk.getLinkLocation();

                if(loc == null) {
                    screenLabel.setText("Link: no");
                    xLabel.setText("X:");
                    yLabel.setText("Y:");
                } else {
                    screenLabel.setText("Link: yes");
                    xLabel.setText("X: " + loc.getLocX());
                    yLabel.setText("Y: " + loc.getLocY());
                }
            } else {
                screenLabel.setText("Link: no");
                xLabel.setText("X:");
                yLabel.setText("Y:");
            }
        }

        private JLabel	    screenLabel;
        private JLabel	    xLabel;
        private JLabel	    yLabel;

    private final EditorDisplay display;
    }
}
