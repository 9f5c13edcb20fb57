import java.awt.Container;
import java.awt.Dimension;
import java.util.NoSuchElementException;

/**
 * Playfield stored as block[x][y], so the first index is the column and the second the row, plus
 * the list of entities on this screen.
 */
public class MRevScreen implements Screen {

    /**
     * Default playfield is 30 columns by 20 rows, every cell starting as a wall.
     */
    public MRevScreen() {
        block = new Block[30][20];
        for (int i=0;i<30;i++) {
            for (int j=0;j<20;j++) {
                block[i][j] = new MRevWall();
            }
        }
        entityList = new GameEntityList();
    }

    /**
     * Every cell starts as a wall. With sx of 0, getBlock returns null for every point and getSize
     * returns 0 by 0.
     */
    public MRevScreen(int sx, int sy) {
        block = new Block[sx][sy];
        for (int i=0;i<sx;i++) {
            for (int j=0;j<sy;j++) {
                block[i][j] = new MRevWall();
            }
        }
        entityList = new GameEntityList();
    }

    /** Return the block at a particular point, or null if outside the playfield. */
    public Block getBlock(int x, int y) {
        // The row count comes from column 0, so every column is assumed to have the same height.
        if (x<0 || x>=block.length || y<0 || y>=block[0].length) {
            return null;
        }
        return block[x][y];
    }

    /** Return the vertical and horizontal size of the playfield. */
    public Dimension getSize() {
        if (block == null || block.length<1 || block[0]==null) {
            return new Dimension(0,0);
        }
        return new Dimension(block.length,block[0].length);
    }

    /** Return the first item (jewel, key, etc.) */
    public GameEntity getFirstEntity() {
        return entityList.getFirst();
    }

    /** Return the next item (jewel, key, etc.) */
    public GameEntity getNextEntity() {
        return entityList.getNext();
    }

    /** Return the number of block types available to be placed in map. */
    public int getNumBlockTypes() {
        // Must equal the number of cases in getBlockOfType.
        return 3;
    }

    /** Return the number of entity types available to be placed in map. */
    public int getNumEntityTypes() {
        // Must equal the number of cases in getEntityOfType.
        return 5;
    }

    /** Change a block. */
    public void setBlock(int x, int y, Block b) {
        // Unlike getBlock there is no range check, so coordinates outside the grid throw
        // ArrayIndexOutOfBoundsException.
        block[x][y] = b;
    }

    /**
     * Return a new block of a particular type.
     *
     * @param type The type of block to return.  This is a number from
     *        0 to getNumBlockTypes()-1.
     */
    public Block getBlockOfType(int type) {
        // Each call returns a new block. Types outside 0 to 2 give null.
        switch (type) {
            case 0: return new MRevOpen();
            case 1: return new MRevWall();
            case 2: return new MRevLadder();
            default: return null;
        }
    }
    /**
     * Return a new entity of a particular type.
     *
     * @param type The type of entity to return.  This is a number from
     *        0 to getNumEntityTypes()-1.
     */
    public GameEntity getEntityOfType(int type) {
        switch (type) {
            case 0: return new MRevSpider();
            case 1: return new MRevKey();
            case 2: return new MRevDoor();
            case 3: return new MRevJewel();
            case 4: return new MRevDragon();
            default: return null;
        }
    }

    /** Add an entity (monster, treasure, etc.) */
    public void addEntity(GameEntity ge) {
        entityList.add(ge);
    }

    /** Remove an entity. */
    public void removeEntity(GameEntity ge) throws NoSuchElementException {
        entityList.remove(ge);
    }

    /** Return a panel of user interface components to set the properties of this instance. */
    public Container editPropertiesPanel() {
        return null;
    }

    private Block[][] block;
    private GameEntityList entityList;

}
