/*
 * Runs ScreenEditor on temporary copies of MRevMap.bin and its .sel layout file, driving it
 * through menus and mouse events and reading its private frame, screen vector and displays by
 * reflection. The layout is compared as the stream of ints the screen selector writes, built here
 * with ints(). Tests cover loading and new maps, unreadable maps, new screens, the screen graph,
 * painting blocks, placing and editing entities, link labels, adding and removing links,
 * properties warnings, and saving.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The screen editor on a copy of the shipped map, through its own menus and mouse handlers. */
public class ScreenEditorTest {
    /**
     * The editor is given the path of the compiled screen class to build screens from.
     */
    private static final String SCREEN_CLASS = "target/classes/MRevScreen.class";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String map;
    private ScreenEditor editor;
    private JFrame frame;
    private Vector screens;
    private EditorDisplay left, right;
    private ScreenEditor.ScreenSelector graph;

    @Before
    public void copyMap() throws Exception {
        map = new File(tmp.getRoot(), "map.bin").getPath();
        // Both the map and its .sel file are copied so that no test changes the shipped files.
        Files.copy(new File("MRevMap.bin").toPath(), new File(map).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("MRevMap.bin.sel").toPath(), new File(map + ".sel").toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
    }

    private void open(String file) throws Exception {
        // Opening must show no dialog; the first display found is the left one and the second the
        // right one.
        assertEquals("", Gui.run(() -> editor = new ScreenEditor(SCREEN_CLASS, file)));
        frame = (JFrame) Gui.field(editor, "mainFrame");
        screens = (Vector) Gui.field(editor, "screens");
        List<EditorDisplay> displays = Gui.find(frame.getContentPane(), EditorDisplay.class);
        left = displays.get(0);
        right = displays.get(1);
        graph = Gui.find(frame.getContentPane(), ScreenEditor.ScreenSelector.class).get(0);
        Gui.mouse(left, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 0, 0);
        Gui.mouse(right, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 0, 0);
    }

    @After
    public void close() throws Exception {
        if (frame != null)
            Gui.run(frame::dispose);
    }

    private Screen screen(int i) { return (Screen) screens.elementAt(i); }

    /** The graph layout as the selector writes it to MAP.sel. */
    private byte[] layout() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        graph.writeScreenReps(out);
        return out.toByteArray();
    }

    /**
     * ByteBuffer writes each int as four big-endian bytes, so ints(1, 0, 0, 0) gives 16 bytes.
     */
    private static byte[] ints(int... values) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * values.length);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    /** Clicks the given row (type number) of the block or entity column. */
    private <T extends SelectorPanel> T pick(Class<T> column, int row) throws Exception {
        T panel = Gui.find(frame.getContentPane(), column).get(0);
        // Type rows are 20 pixels high and the click lands 5 pixels into the row, e.g. row 2 at y
        // = 45.
        Gui.mouse(panel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 5, row * 20 + 5);
        return panel;
    }

    /** A mouse event at the centre of cell (x, y) of a display. */
    private void cell(EditorDisplay d, int id, int button, int x, int y) throws Exception {
        // Cell x spans sizex pixels starting at x * sizex, so adding sizex / 2 hits its centre.
        Gui.mouse(d, id, button, x * d.sizex + d.sizex / 2, y * d.sizey + d.sizey / 2);
    }

    private void click(EditorDisplay d, int button, int x, int y) throws Exception {
        // Press, release and click are sent in the order a real button press produces them.
        cell(d, MouseEvent.MOUSE_PRESSED, button, x, y);
        cell(d, MouseEvent.MOUSE_RELEASED, button, x, y);
        cell(d, MouseEvent.MOUSE_CLICKED, button, x, y);
    }

    private String labels(EditorDisplay d) {
        StringBuilder sb = new StringBuilder();
        for (JLabel l : Gui.find(d.getLinkPanel(), JLabel.class))
            sb.append(l.getText()).append('|');
        return sb.toString();
    }

    @Test
    public void loadsTheMapWithItsLayoutOrStartsANewOne() throws Exception {
        open(map);
        assertEquals(2, screens.size());
        assertArrayEquals(Files.readAllBytes(new File(map + ".sel").toPath()), layout());
        assertSame(screen(0), left.lastScreen);
        assertSame(screen(1), right.lastScreen);
        Gui.run(frame::dispose);

        // A file that does not exist starts a new map with one screen and a one-screen layout.
        open(new File(tmp.getRoot(), "new.bin").getPath());
        assertEquals(1, screens.size());
        assertArrayEquals(ints(1, 0, 0, 0), layout());
        assertSame(screen(0), left.lastScreen);

        // With only one argument main prints its usage line instead of opening.
        assertEquals("Usage: java ScreenEditor className fileName",
                     Gui.printed(() -> ScreenEditor.main(new String[] { map })));
    }

    @Test
    public void mapWithoutItsLayoutKeepsItsScreens() throws Exception {
        new File(map + ".sel").delete();
        open(map);
        assertEquals(2, screens.size());
        // Without the .sel file both screens still load and the selector writes a layout of its
        // own for them.
        assertArrayEquals(ints(2, 0, 0, 1, 1, 0, 0, 0), layout());
        assertSame(screen(1), right.lastScreen);
    }

    @Test
    public void unreadableMapEndsTheEditorAndIsNotOverwritten() throws Exception {
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(map));
        out.writeObject("not a Vector");
        out.close();
        byte[] notVector = Files.readAllBytes(new File(map).toPath());
        // The first 100 bytes of the shipped map form a stream that breaks off part-way.
        byte[] truncated = java.util.Arrays.copyOf(Files.readAllBytes(new File("MRevMap.bin").toPath()), 100);
        // Permission checks pass but System.exit throws, so the editor's exit surfaces as the
        // cause of Gui.run's ExecutionException; the finally block removes this manager for later
        // tests.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            for (byte[] bytes : new byte[][] { notVector, truncated }) {
                Files.write(new File(map).toPath(), bytes);
                try {
                    Gui.run(() -> new ScreenEditor(SCREEN_CLASS, map));
                    fail("the editor opened an unreadable map");
                } catch (java.util.concurrent.ExecutionException e) {
                    assertEquals("exit 0", e.getCause().getMessage());
                }
                // The editor must exit with status 0 for each unreadable file and leave its bytes
                // untouched.
                assertArrayEquals(bytes, Files.readAllBytes(new File(map).toPath()));
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void newScreenAddsAScreenAndItsMarker() throws Exception {
        open(map);
        Gui.click(frame.getJMenuBar(), "File", "New Screen");
        assertEquals(3, screens.size());
        assertTrue(screen(2) instanceof Screen);
        // File > New Screen appends a third screen and grows the layout accordingly.
        assertArrayEquals(ints(3, 40, 40, 1, 1, 200, 120, 0, 0, 0, 0), layout());
    }

    @Test
    public void graphGivesScreensToTheDisplaysMovesMarkersAndShowsLinks() throws Exception {
        open(map);
        // Hovering over screen 1's marker draws its links, so the line from screen 0 to 1 shows
        // white at (125, 85); a left click then gives that screen to the left display and a right
        // click on screen 0's marker gives it to the right.
        Gui.mouse(graph, MouseEvent.MOUSE_MOVED, MouseEvent.NOBUTTON, 204, 126);
        assertEquals(0xffffff, Gui.pixel(graph, 125, 85));   // the link line from screen 0 to 1
        Gui.mouse(graph, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 204, 126);
        assertSame(screen(1), left.lastScreen);
        Gui.mouse(graph, MouseEvent.MOUSE_MOVED, MouseEvent.NOBUTTON, 44, 44);
        Gui.mouse(graph, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 44, 44);
        assertSame(screen(0), right.lastScreen);

        // Dragging screen 0's marker from (44, 44) to (100, 150) changes its stored position in
        // the layout.
        Gui.mouse(graph, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 44, 44);
        Gui.mouse(graph, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 100, 150);
        assertArrayEquals(ints(2, 95, 145, 1, 1, 200, 120, 0), layout());
    }

    @Test
    public void blockTypeIsPaintedByClickOrRectangle() throws Exception {
        open(map);
        // Row 2 of the block column selects the ladder type.
        assertEquals(2, pick(BlockSelectorPanel.class, 2).getNumSelected());

        // The rectangle spans the press cell (4, 3) and release cell (2, 2); with the single click
        // at (10, 2), the loop checks that no other cell in columns 1 to 11, rows 1 to 4 became a
        // ladder.
        cell(left, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 4, 3);
        cell(left, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 3, 2);
        cell(left, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 2, 2);
        click(left, MouseEvent.BUTTON1, 10, 2);
        for (int x = 1; x <= 11; x++)
            for (int y = 1; y <= 4; y++) {
                boolean painted = (x >= 2 && x <= 4 && y >= 2 && y <= 3) || (x == 10 && y == 2);
                assertEquals(x + "," + y, painted, screen(0).getBlock(x, y) instanceof MRevLadder);
            }
    }

    @Test
    public void entityIsPlacedSelectedMovedEditedAndRemoved() throws Exception {
        open(map);
        // Row 1 of the entity column selects the key, which a left click places at (3, 5).
        pick(EntitySelectorPanel.class, 1);                // key
        click(left, MouseEvent.BUTTON1, 3, 5);
        MRevKey key = Gui.entity(screen(0), MRevKey.class);   // the newest entity comes first
        assertEquals(3, key.getLocation().getLocX());
        assertEquals(5, key.getLocation().getLocY());

        // A right-button drag selects the key and moves it from (3, 5) to (6, 7), and the
        // selection is marked in yellow at its drawn position.
        cell(left, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 3, 5);
        cell(left, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON3, 6, 7);
        cell(left, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 6, 7);
        assertSame(key, left.getSelectedEntity());
        assertEquals(6, key.getLocation().getLocX());
        assertEquals(7, key.getLocation().getLocY());
        assertEquals(Color.yellow.getRGB() & 0xffffff,
                     Gui.pixel(left, left.getDrawX(key.getLocation()), left.getDrawY(key.getLocation())));

        // The dialog's first combo box is set to index 1 before Gui closes it, which sets the
        // key's type to 1.
        assertEquals("Entity Properties: ", Gui.click(frame.getJMenuBar(), "Edit Left", "Entity Properties",
            d -> Gui.find(d.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1)));
        assertEquals(1, key.getType());

        Gui.click(frame.getJMenuBar(), "Edit Left", "Remove Entity");
        for (GameEntity ge = screen(0).getFirstEntity(); ge != null; ge = screen(0).getNextEntity())
            assertNotSame(key, ge);
        assertNull(left.getSelectedEntity());
    }

    @Test
    public void cursorLabelsTellWhetherTheBlockLinksAndWhere() throws Exception {
        open(map);
        // Right-clicking the linked block at (28, 10) shows its target cell (2, 10); the plain
        // block at (10, 10) shows no link and empty coordinates.
        click(left, MouseEvent.BUTTON3, 28, 10);
        assertEquals("Link: yes|X: 2|Y: 10|", labels(left));
        click(left, MouseEvent.BUTTON3, 10, 10);
        assertEquals("Link: no|X:|Y:|", labels(left));
    }

    @Test
    public void newLinkAndRemoveLinkAndTheRefusalOnAWall() throws Exception {
        open(map);
        // Right clicks select a cell on each display; New Link on the left links its selected
        // block to the right display's selected cell, with no dialog, and the layout records the
        // new link.
        click(left, MouseEvent.BUTTON3, 10, 10);
        click(right, MouseEvent.BUTTON3, 5, 10);
        assertEquals("", Gui.click(frame.getJMenuBar(), "Edit Left", "New Link"));
        Location link = screen(0).getBlock(10, 10).getLinkLocation();
        assertSame(screen(1), link.getScreen());
        assertEquals("Link: yes|X: 5|Y: 10|", labels(left));
        assertArrayEquals(ints(2, 40, 40, 2, 1, 1, 200, 120, 0), layout());

        Gui.click(frame.getJMenuBar(), "Edit Left", "Remove Link");
        assertNull(screen(0).getBlock(10, 10).getLinkLocation());
        assertEquals("Link: no|X:|Y:|", labels(left));
        assertArrayEquals(ints(2, 40, 40, 1, 1, 200, 120, 0), layout());

        // Cell (0, 0) of screen 1 holds a block type without links, so New Link shows a warning
        // and the layout stays unchanged.
        click(right, MouseEvent.BUTTON3, 0, 0);
        assertEquals("Warning: This block type does not support links.",
                     Gui.click(frame.getJMenuBar(), "Edit Right", "New Link"));
        assertArrayEquals(ints(2, 40, 40, 1, 1, 200, 120, 0), layout());
    }

    @Test
    public void propertiesSayThatThereIsNoEditor() throws Exception {
        open(map);
        assertEquals("Warning: Your screen type does not have a properties editor.",
                     Gui.click(frame.getJMenuBar(), "Edit Left", "Screen Properties"));
        assertEquals("Warning: The selected block does not have a properties editor.",
                     Gui.click(frame.getJMenuBar(), "Edit Right", "Block Properties"));
        // Right-clicking (10, 10) on the right display selects the jewel there.
        click(right, MouseEvent.BUTTON3, 10, 10);
        assertTrue(right.getSelectedEntity() instanceof MRevJewel);
        assertEquals("Warning: The selected entity does not have a properties editor.",
                     Gui.click(frame.getJMenuBar(), "Edit Right", "Entity Properties"));
    }

    @Test
    public void saveWritesTheMapAndLayoutThatLoadAgain() throws Exception {
        open(map);
        pick(BlockSelectorPanel.class, 2);                 // ladder
        // A ladder at (3, 3) and a third screen are saved; the file must read back as a plain
        // Vector with no EditorPlayer left on the screens checked, and reopen with the same ladder
        // and layout.
        click(left, MouseEvent.BUTTON1, 3, 3);
        Gui.click(frame.getJMenuBar(), "File", "New Screen");
        Gui.click(frame.getJMenuBar(), "File", "Save");
        byte[] saved = layout();
        Gui.run(frame::dispose);

        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(map))) {
            Vector v = (Vector) in.readObject();       // as GameSetup reads it
            assertEquals(3, v.size());
            assertNull(Gui.entity((Screen) v.elementAt(0), EditorPlayer.class));
            assertNull(Gui.entity((Screen) v.elementAt(1), EditorPlayer.class));
        }
        open(map);
        assertEquals(3, screens.size());
        assertTrue(screen(0).getBlock(3, 3) instanceof MRevLadder);
        assertArrayEquals(saved, layout());
    }
}
