/*
 * Offers one sample block for each block type of the given screen, draws each with the block's own
 * image, and tells the editor through blockSelected when one is picked.
 */
import java.awt.Image;

class BlockSelectorPanel extends SelectorPanel {
    public BlockSelectorPanel(Screen scr, ScreenEditor se) {
        super(se);

        for(int i = 0; i < scr.getNumBlockTypes(); i++)
            vect.add(scr.getBlockOfType(i));
    }

    public Image getImage(int which) {
        return ((Block)vect.elementAt(which)).getImage();
    }

    protected void signalSelect() {
        editor.blockSelected();
    }           
}
