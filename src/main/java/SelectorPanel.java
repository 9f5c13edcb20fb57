import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel to select which type of symbol to display.
 */

abstract class SelectorPanel extends JPanel {

    public SelectorPanel(ScreenEditor se) {
        editor = se;
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                mouseClickSelect(e);
            }
        });
    }

    /** Return specified image (or null if there is none). */
    public abstract Image getImage(int index);

    /** Return preferred size (vertical stack). */
    public Dimension getPreferredSize() {
        // The height grows with the number of types.
        return new Dimension(DISPLAY_SIZE,getNumTypes()*DISPLAY_SIZE);
    }

    /** Paint listing of all the types, and selected one. */
    public void paint(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0,0,getWidth(),getHeight());
        for (int i=0;i<getNumTypes();i++) {
            Image img = getImage(i);
            if (img != null) {
                g.drawImage(img,0,i*DISPLAY_SIZE,DISPLAY_SIZE,DISPLAY_SIZE,this);
            }
        }
        // -1 means nothing is selected, so no highlight is drawn.
        if (numSelected >= 0) {
            g.setColor(Color.yellow);
            // The -1 keeps the outline inside the selected 20 pixel cell.
            g.drawRect(0,numSelected*DISPLAY_SIZE,DISPLAY_SIZE-1,DISPLAY_SIZE-1);
        }
    }

    /** Return number of blocks/entities available. */
    public int getNumTypes() {
        return vect.size();
    }

    /** Return selected index (0-based) or -1 if none. */
    public int getNumSelected() {
        return numSelected;
    }

    /** Unselect whatever was selected. */
    public void unselect() {
        numSelected = -1;
        repaint();
    }

    protected abstract void signalSelect();

    /** Mouse click:  Change selected type. */
    final void mouseClickSelect(MouseEvent e) {
        // The row comes from y. A click below the last icon clears the selection without calling
        // signalSelect.
        int row = e.getY()/DISPLAY_SIZE;
        if (row >= 0 && row < getNumTypes()) {
            numSelected = row;
            signalSelect();
        } else {
            numSelected = -1;
        }
        repaint();
    }

    protected ScreenEditor editor;

    /**
     * Starts with room for 5 types and grows by 5.
     */
    protected Vector vect = new Vector(5,5);
    private int numSelected = -1;

    private static final int DISPLAY_SIZE = 20;
}
