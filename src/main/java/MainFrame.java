import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Frame including Game View and other menu items.
 */

public class MainFrame extends JFrame {

    /**
     * The menu only starts the game. A timer then steps entities and redraws.
     */
    public MainFrame(GameSetup gs) {
        gameSetup = gs;

        // Menu
        {
            JMenuBar menuBar = new JMenuBar();
            JMenu fileMenu = new JMenu("File");

            startItem = new JMenuItem("Start Game");
            startItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    startGame();
                }
            });
            fileMenu.add(startItem);

            JMenuItem exitItem = new JMenuItem("Exit");
            exitItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    System.exit(0);
                }
            });
            fileMenu.add(exitItem);
            menuBar.add(fileMenu);

            setJMenuBar(menuBar);
        }

        getContentPane().setLayout(new BorderLayout());
        display = new MainDisplay(gameSetup);

        // Ensure that mouse/keyboard actions will work.
        Player p = gs.getLocalPlayer();
        // The listeners go on the display, which receives keys only while it has focus. startGame
        // requests that focus.
        if (p instanceof KeyListener) {
            display.addKeyListener((KeyListener)p);
        }
        if (p instanceof MouseListener) {
            display.addMouseListener((MouseListener)p);
        }
        if (p instanceof MouseMotionListener) {
            display.addMouseMotionListener((MouseMotionListener)p);
        }

        getContentPane().add("Center",display);

        Container playerCont = p.getGameStatusPanel();
        if (playerCont != null) {
            getContentPane().add("South",playerCont);
        }
        queue = GameSetup.getPriorityQueue();

        // Compute size of content (max of all panels & such.)
        int width = display.getPreferredSize().width;
        int height = display.getPreferredSize().height;
        if (playerCont != null) {
            height += playerCont.getPreferredSize().height;
            width = Math.max(width,playerCont.getPreferredSize().width);
        }
        setSize(width,height);
        // Without scaling, cells have a fixed pixel size, so the window is not resizable.
        if (!gameSetup.getScaling()) {
            setResizable(false);
        }
    }

    /** Event for Start Game. */
    private void startGame() {
        // Disabled while running so a second timer cannot be started.
        startItem.setEnabled(false);
        display.requestFocus();
        // One step every 50 ms, about 20 steps per second.
        timer = new Timer(50,new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doStep();
            }
        });
        timer.start();
    }

    /** Do one unit of action: update every entity that is due, then redraw. */
    private void doStep() {
        // A step that overlaps the previous one is skipped entirely, and time does not advance.
        if (inStep > 0) {
            System.out.println("Warning: speed problems.  A step began before the earlier one ended.");
            return;
        }
        inStep++;

        // Runs until the entity at the head of the queue is not yet due. Each entity is removed
        // before its update and re-added after.
        for (GameEntity ge=queue.getFirst(); ge!=null && ge.getUpdateTime()<=time;ge=queue.getFirst()) {
            queue.removeFirst();

            Location startLoc = ge.getLocation();
            ge.update(time);
            Location endLoc = ge.getLocation();

            // Special case for links:  If desired by the entity,
            // if it has changed position, check for a link in the
            // block which (if the entity was grid-aligned before
            // its move) it is now in the center of.
            if (ge.followLinks() && endLoc.getPartialX() == 0
                && endLoc.getPartialY() == 0 &&
                !endLoc.equals(startLoc)) {
                // This runs only when the entity moved and now sits exactly on a cell. The link
                // may lead to another screen, so the entity leaves the old screen before it joins
                // the new one.
                Block blk = endLoc.getScreen().getBlock(endLoc.getLocX(),endLoc.getLocY());
                Location linkLoc = blk.getLinkLocation();
                if (linkLoc != null) {
                    endLoc.getScreen().removeEntity(ge);
                    ge.setLocation(linkLoc);
                    linkLoc.getScreen().addEntity(ge);
                }
            }

            // Put this object back in the queue with its new time,
            // unless that time has already passed.
            if (ge.getUpdateTime() >= time) {
                // Entities whose update time is already past are dropped. A killed spider reports
                // -1, so it is never re-added.
                queue.add(ge);
            }
        }

        // Drawn after every due entity has been updated.
        display.draw(gameSetup.getLocalPlayer());
        // Player may signal game over.
        if (gameSetup.getLocalPlayer().gameStatus() != Player.GAME_RUNNING) {
            stopGame();
        }
        inStep--;

        // Advances only after a step completes.
        time++;
    }

    /** Stop game. */
    private void stopGame() {
        timer.stop();

        // Signal end of game.
        if (gameSetup.getLocalPlayer().gameStatus()==Player.GAME_SUCCESS) {
            JOptionPane.showMessageDialog(this, "You won the game!", "Congratulations!",
                                          JOptionPane.INFORMATION_MESSAGE);
        } else if (gameSetup.getLocalPlayer().gameStatus()==Player.PLAYER_DEAD) {
            JOptionPane.showMessageDialog(this, "Sorry, you lost.", "Oops",
                                          JOptionPane.ERROR_MESSAGE);
        }

        // Re-enabled so a new game can start. startGame creates a fresh timer.
        startItem.setEnabled(true);
    }

    /** Main panel drawing the game. */
    private MainDisplay display;

    /** Nonzero while a step is in progress. */
    private int inStep = 0;

    /** Update clock for doStep.  (Note this is NOT game time.) */
    private int time = 0;

    /** Timer to do steps of game. */
    private Timer timer;

    /** Item in menu to start game. */
    private JMenuItem startItem;

    /** Configuration info (including local player). */
    private GameSetup gameSetup;

    /** Queue of entities awaiting update. */
    private PriorityQueue queue;
}
