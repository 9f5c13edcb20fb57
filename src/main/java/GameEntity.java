import java.awt.Container;
import java.awt.Image;
import java.io.Serializable;

/**
 * Interface for anything on a screen that is not a block (player, monster, key, etc.).
 */

public interface GameEntity extends Serializable {

    /** Do one unit of action at the given time. */
    void update(int time);

    /** Return the time at which this entity next wants update called. */
    int getUpdateTime();

    /** Return the location of this entity. */
    Location getLocation();

    /** Change the location of this entity. */
    void setLocation(Location loc);

    /** Return image to display to user. */
    Image getImage();

    /** Return a panel of user interface components to set the properties of this instance. */
    Container getEditPropertiesPanel();

    /** Return true if this entity is moved along the link of a block it comes to rest on. */
    boolean followLinks();
}
