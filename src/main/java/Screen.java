import java.awt.Container;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * Interface for a screen of blocks and entities.
 */

public interface Screen extends Serializable {

    /** Return the block at a particular point. */
    Block getBlock(int x, int y);

    /** Return the vertical and horizontal size of the playfield. */
    Dimension getSize();

    /** Return the first entity on this screen (list is empty if null). */
    GameEntity getFirstEntity();

    /** Return the next entity on this screen. */
    GameEntity getNextEntity();

    /** Add entity. */
    void addEntity(GameEntity ge);

    /** Remove entity. */
    void removeEntity(GameEntity ge) throws NoSuchElementException;

    /** Return the number of block types available to be placed in map. */
    int getNumBlockTypes();

    /** Change a block. */
    void setBlock(int x, int y, Block b);

    /**
     * Return a new block of a particular type.
     *
     * @param type The type of block to return.  This is a number from
     *        0 to getNumBlockTypes()-1.
     */
    Block getBlockOfType(int type);

    /** Return the number of entity types available to be placed in map. */
    int getNumEntityTypes();

    /**
     * Return a new entity of a particular type.
     *
     * @param type The type of entity to return.  This is a number from
     *        0 to getNumEntityTypes()-1.
     */
    GameEntity getEntityOfType(int type);

    /** Return a panel of user interface components to set the properties of this instance. */
    Container editPropertiesPanel();
}
