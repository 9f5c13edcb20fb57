import java.awt.Container;
import java.awt.Image;
import java.io.Serializable;

/**
 * Interface for one cell of a screen's playfield.
 */

public interface Block extends Serializable {

    /** Return image to display to user. */
    Image getImage();

    /** Return a panel of user interface components to set the properties of this instance. */
    Container getEditPropertiesPanel();

    /** Return the location this block links to, or null if none. */
    Location getLinkLocation();

    /** Change the location this block links to (null for none). */
    void setLinkLocation(Location linkLocation);
}
