/*
 * Drives the game window through its menu, its key listeners and reflective calls to MainFrame's
 * private doStep, and checks walking, jumping, pickups, doors, shooting, screen links and the win
 * and loss dialogs. Each test gets a fresh GameSetup and a MainFrame built on the event thread,
 * and the frame is disposed afterwards. Tests that play start the game and stop its timer in the
 * same event-thread task, so play advances only when steps() calls doStep and each count of steps
 * gives the same outcome. Keys are sent straight to the display's listeners, so a pressed key
 * stays down until a release is sent.
 */
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game on the shipped map, as SimpleMain joins GameSetup, MainFrame and MRevPlayer. */
public class GameTest {
    private GameSetup setup;
    private MainFrame frame;
    private MainDisplay display;
    private MRevPlayer player;
    /**
     * screen0 is the player's starting screen; screen1 is whatever screen the block at (28, 10) of
     * screen 0 links to, found through that link rather than by position in the map.
     */
    private Screen screen0, screen1;

    @Before
    public void openGame() throws Exception {
        setup = new GameSetup();
        player = (MRevPlayer) setup.getLocalPlayer();
        screen0 = player.getLocation().getScreen();
        screen1 = screen0.getBlock(28, 10).getLinkLocation().getScreen();
        // Gui.run waits for the frame to be built and shown; display is then read from MainFrame's
        // private field because the frame does not expose it.
        Gui.run(() -> { frame = new MainFrame(setup); frame.setVisible(true); });
        display = (MainDisplay) Gui.field(frame, "display");
    }

    @After
    public void closeGame() throws Exception {
        Gui.run(frame::dispose);
    }

    /** File > Start Game, with the timer stopped at once so that the test takes the steps. */
    private void startGame() throws Exception {
        // Doing both in one task means no timer tick can run a step between the click and the
        // stop.
        Gui.run(() -> { startItem().doClick(); timer().stop(); });
    }

    /**
     * Start Game must stay the first item of the first menu for this to find it.
     */
    private JMenuItem startItem() { return frame.getJMenuBar().getMenu(0).getItem(0); }

    private Timer timer() throws Exception { return (Timer) Gui.field(frame, "timer"); }

    /** Takes up to n of MainFrame's steps, stopping when the game ends; returns its end dialog. */
    private String steps(int n) throws Exception {
        // end stays empty until a step opens a dialog, because Gui.run returns the "title:
        // message" text of the dialogs it closed; e.g. steps(200) returns "Oops: Sorry, you lost."
        // at the losing step without taking the remaining steps.
        String end = "";
        for (int i = 0; i < n && end.isEmpty(); i++)
            end = Gui.run(() -> Gui.call(frame, "doStep"));
        return end;
    }

    private void key(int code, boolean down) {
        // The event carries only a key code, with zero time and modifiers and no character.
        KeyEvent e = new KeyEvent(display, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
                                  0, 0, code, KeyEvent.CHAR_UNDEFINED);
        // Calling the listeners directly, on the test thread, delivers the key whether or not the
        // display has keyboard focus.
        for (KeyListener l : display.getKeyListeners()) {
            if (down) l.keyPressed(e); else l.keyReleased(e);
        }
    }

    private String at() {
        Location l = player.getLocation();
        // Formatted as "cellX,cellY,partialX,partialY", e.g. "10,10,0,0" for the start cell with
        // no partial offset.
        return l.getLocX() + "," + l.getLocY() + "," + l.getPartialX() + "," + l.getPartialY();
    }

    /** The status panel's numbers: jewels, then keys held of each colour. */
    private String counts() {
        StringBuilder sb = new StringBuilder();
        // Label texts are joined with single spaces in the order Gui.find visits them, so "0 1 0
        // 0" means no jewels and one key of the first colour.
        for (JLabel l : Gui.find(player.getGameStatusPanel(), JLabel.class))
            sb.append(sb.length() == 0 ? "" : " ").append(l.getText());
        return sb.toString();
    }

    @Test
    public void windowShowsScreenZeroAndStartGameStepsEvery50ms() throws Exception {
        assertEquals("10,10,0,0", at());
        assertSame(player, Gui.entity(screen0, MRevPlayer.class));
        BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
        assertSame(player.getGameStatusPanel(), layout.getLayoutComponent(BorderLayout.SOUTH));
        assertEquals("0 0 0 0", counts());

        // Unlike startGame, the timer is left running here to check its 50 ms delay and that Start
        // Game is disabled during play.
        Gui.run(startItem()::doClick);
        Timer t = timer();
        assertTrue(t.isRunning());
        assertEquals(50, t.getDelay());
        assertFalse(startItem().isEnabled());
        // Polls for up to about 2 seconds (100 times 20 ms) until the first timed step has drawn a
        // screen.
        for (int i = 0; i < 100 && display.lastScreen == null; i++)
            Thread.sleep(20);
        assertSame(screen0, display.lastScreen);
        Gui.run(t::stop);
    }

    @Test
    public void gameWithoutItsMapEndsWithTheMissingFile() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("nomap").toFile();
        // A separate JVM started in an empty temporary directory cannot find MRevMap.bin, so
        // SimpleMain must exit with status 1 and report the missing file rather than a
        // NullPointerException.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                       new java.io.File("target/classes").getAbsolutePath(), "SimpleMain")
            .directory(dir).redirectErrorStream(true).start();
        // All output is read before waitFor so that a full output pipe cannot hold the child
        // process up.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(1, p.waitFor());
        assertTrue(out, out.contains("FileNotFoundException: MRevMap.bin"));
        assertFalse(out, out.contains("NullPointerException"));
    }

    @Test
    public void viewShowsBlackWhereASmallerScreenDrawsNothing() throws Exception {
        // Scaled, as GameSetup sets it: x lies in screen 0's last column, past a 29-column screen.
        int x = display.getWidth() / 30 * 30 - 1;
        Gui.run(() -> display.draw(player));
        // E.g. a 900-pixel-wide display gives x = 900 / 30 * 30 - 1 = 899, which screen 0 paints
        // but a 29-column screen leaves black (RGB 0).
        assertNotEquals(0, Gui.pixel(display, x, 1));
        player.setLocation(new Location(new MRevScreen(29, 20), 0, 0));
        Gui.run(() -> display.draw(player));
        assertEquals(0, Gui.pixel(display, x, 1));

        // Overriding getScaling gives an unscaled display at its preferred size, where x = 250 is
        // painted on the shipped screen and black on a 20-column one.
        GameSetup unscaled = new GameSetup() { public boolean getScaling() { return false; } };
        MainDisplay plain = new MainDisplay(unscaled);
        plain.setSize(plain.getPreferredSize());
        plain.draw(unscaled.getLocalPlayer());
        assertNotEquals(0, Gui.pixel(plain, 250, 1));
        unscaled.getLocalPlayer().setLocation(new Location(new MRevScreen(20, 20), 0, 0));
        plain.draw(unscaled.getLocalPlayer());
        assertEquals(0, Gui.pixel(plain, 250, 1));
    }

    @Test
    public void playerWalksJumpsClimbsFallsAndIsStoppedByWalls() throws Exception {
        // The spider is killed first; left alive it ends the game within 200 steps, as
        // spiderChasesAndKillsThePlayerAndPlayStops shows.
        Gui.entity(screen0, MRevSpider.class).kill();
        startGame();
        // Holding space for 3 steps lifts the player above row 10; after release, 30 steps bring
        // it back down to rest at (10, 10).
        key(KeyEvent.VK_SPACE, true);
        steps(3);
        assertTrue(at(), player.getLocation().getLocY() < 10);
        key(KeyEvent.VK_SPACE, false);
        steps(30);
        assertEquals("10,10,0,0", at());

        // Each 10 steps move one cell at walking pace but three cells (9 to 6) with shift held, so
        // the left walk ends at 5 after 30 steps.
        key(KeyEvent.VK_LEFT, true);
        steps(10);
        assertEquals("9,10,0,0", at());
        key(KeyEvent.VK_SHIFT, true);
        steps(10);
        assertEquals("6,10,0,0", at());
        key(KeyEvent.VK_SHIFT, false);
        steps(10);
        key(KeyEvent.VK_LEFT, false);
        assertEquals("5,10,0,0", at());

        key(KeyEvent.VK_UP, true);      // up the ladder to its top
        steps(50);
        key(KeyEvent.VK_UP, false);
        assertEquals("5,6,0,0", at());

        // The ledge walk collects a jewel, raising the first count to 1; with no key held, the
        // next 20 steps drop the player from row 6 to row 10.
        key(KeyEvent.VK_RIGHT, true);   // along the ledge, past its jewel, to its edge
        steps(40);
        key(KeyEvent.VK_RIGHT, false);
        assertEquals("9,6,0,0", at());
        assertEquals("1 0 0 0", counts());
        steps(20);
        assertEquals("9,10,0,0", at());

        // The walk left stops at column 1, so the player never reaches column 0 however many steps
        // are taken.
        key(KeyEvent.VK_LEFT, true);
        steps(100);
        assertEquals("1,10,0,0", at());
    }

    @Test
    public void keyIsCollectedAndOpensTheDoorOfItsColour() throws Exception {
        Gui.entity(screen0, MRevSpider.class).kill();
        startGame();
        // Within 30 steps the key leaves the screen and adds to the first key count; within 50
        // more the door is gone, the key is used up and the player has passed column 16.
        key(KeyEvent.VK_RIGHT, true);
        steps(30);
        assertNull(Gui.entity(screen0, MRevKey.class));
        assertEquals("0 1 0 0", counts());
        steps(50);
        assertNull(Gui.entity(screen0, MRevDoor.class));
        assertEquals("0 0 0 0", counts());
        assertTrue(at(), player.getLocation().getLocX() >= 17);
    }

    @Test
    public void doorWithoutItsKeyStopsThePlayer() throws Exception {
        Gui.entity(screen0, MRevSpider.class).kill();
        // With the key removed, the player stops at partial offset 9 of cell 15 and the door
        // stays.
        screen0.removeEntity(Gui.entity(screen0, MRevKey.class));
        startGame();
        key(KeyEvent.VK_RIGHT, true);
        steps(100);
        assertEquals("15,10,9,0", at());
        assertNotNull(Gui.entity(screen0, MRevDoor.class));
    }

    @Test
    public void projectileKillsTheSpider() throws Exception {
        startGame();
        key(KeyEvent.VK_RIGHT, true);
        steps(2);                       // S fires only after a step of walking
        key(KeyEvent.VK_S, true);
        key(KeyEvent.VK_S, false);
        // No dialog in 30 steps, with spider and projectile both gone, shows that the spider's
        // death does not end the game.
        assertEquals("", steps(30));
        assertNull(Gui.entity(screen0, MRevSpider.class));
        assertNull(Gui.entity(screen0, MRevProjectile.class));
        assertEquals(Player.GAME_RUNNING, player.gameStatus());
    }

    @Test
    public void spiderChasesAndKillsThePlayerAndPlayStops() throws Exception {
        startGame();
        // With the spider alive, the loss dialog appears within 200 steps with the spider at most
        // one column from the player, and play stops with Start Game enabled again.
        assertEquals("Oops: Sorry, you lost.", steps(200));
        assertEquals(Player.PLAYER_DEAD, player.gameStatus());
        Location spider = Gui.entity(screen0, MRevSpider.class).getLocation();
        assertTrue(Math.abs(spider.getLocX() - player.getLocation().getLocX()) <= 1);
        assertFalse(timer().isRunning());
        assertTrue(startItem().isEnabled());
    }

    @Test
    public void linkedBlockMovesThePlayerToScreenOne() throws Exception {
        Gui.entity(screen0, MRevSpider.class).kill();
        // Starting at column 26 puts the linked block within reach; the loop stops at the step
        // that changes the player's screen.
        player.setLocation(new Location(screen0, 26, 10));
        startGame();
        key(KeyEvent.VK_RIGHT, true);
        for (int i = 0; i < 40 && player.getLocation().getScreen() == screen0; i++)
            steps(1);
        assertSame(screen1, player.getLocation().getScreen());
        // The player lands on cell (2, 10) of screen 1, is moved from screen 0's entity list to
        // screen 1's, and the display now draws screen 1.
        assertEquals("2,10,0,0", at());
        assertNull(Gui.entity(screen0, MRevPlayer.class));
        assertSame(player, Gui.entity(screen1, MRevPlayer.class));
        assertSame(screen1, display.lastScreen);
    }

    @Test
    public void thirdHitOnTheDragonWins() throws Exception {
        // The player is moved by hand the way a link moves it: off screen 0's list, to the new
        // location, onto screen 1's list.
        screen0.removeEntity(player);
        player.setLocation(new Location(screen1, 2, 10));
        screen1.addEntity(player);
        startGame();
        key(KeyEvent.VK_RIGHT, true);
        steps(2);
        // Each of the first two shots gets 40 steps with no dialog; the third shot's 40 steps must
        // end in the winning dialog.
        for (int shot = 1; shot <= 2; shot++) {
            key(KeyEvent.VK_S, true);
            assertEquals("", steps(40));
        }
        key(KeyEvent.VK_S, true);
        assertEquals("Congratulations!: You won the game!", steps(40));
        assertEquals(Player.GAME_SUCCESS, player.gameStatus());
    }
}
