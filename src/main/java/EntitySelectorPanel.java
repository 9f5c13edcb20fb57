/*
 * Offers one sample entity for each entity type of the given screen, draws each with its own
 * image, and calls entitySelected on the editor when one is picked.
 */
import java.awt.Image;

class EntitySelectorPanel extends SelectorPanel {
    public EntitySelectorPanel(Screen scr, ScreenEditor se) {
        super(se);

        for(int i = 0; i < scr.getNumEntityTypes(); i++)
            vect.add(scr.getEntityOfType(i));
    }

    public Image getImage(int which) {
        return ((GameEntity)vect.elementAt(which)).getImage();
    }

    protected void signalSelect() {
        editor.entitySelected();
    }           
}
