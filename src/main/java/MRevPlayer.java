/*
 * A keyboard-driven player. The key handlers only set flags, and update turns them each tick into
 * a shot, a climb, a jump or fall, and a sideways walk, all measured in partial units. The walk
 * runs one partial step at a time: it checks walls only at whole-block alignment and calls
 * interactWithEntities before every step, so keys, doors and jewels act along the path. The counts
 * collected are shown on the nested status panel, and kill and setWin change the value gameStatus
 * reports.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The player, steered by the keyboard: arrows move, space jumps,
 *  shift moves faster and S shoots.
 */

public class MRevPlayer implements Player, KeyListener {

  MRevPlayer(Location loc) {
    this.loc = loc;
    img = new BufferedImage[1];
    // With ARGB, setting every pixel to 0 leaves a fully transparent background under the gray
    // figure.
    img[0] = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
    for (int i = 0; i < 20; i++)
      for (int j = 0; j < 20; j++)
        img[0].setRGB(i, j, 0);
    Graphics g = img[0].getGraphics();
    g.setColor(Color.gray);
    g.fillOval(6, 0, 8, 8);
    g.fillRect(8, 8, 4, 6);
    g.drawLine(2, 8, 8, 8);
    g.drawLine(18, 8, 12, 8);
    g.drawLine(8, 14, 5, 20);
    g.drawLine(12, 14, 15, 20);
    frame = 0;
    statusPanel = new MRevPlayerPanel(this);
  }

  @Override
  public int gameStatus() {
    return status;
  }

  @Override
  public Container getGameStatusPanel() {
    return statusPanel;
  }
    
  public void update(int time) {
    lastUpdateTime = time;
    Screen scr = loc.getScreen();
    Block blk0, blk1;
    int[] move = { 0, 0 };

    // lastDir still holds the previous tick's direction because it is recomputed further down. A
    // shot requested while standing still is dropped when shoot is cleared.
    if (shoot && lastDir != 0) {
      MRevProjectile laser = new MRevProjectile(this, lastDir);
      loc.getScreen().addEntity(laser);
      GameSetup.getPriorityQueue().add(laser);
    }
    shoot = false;

    if (supported()) {
      falling = 0;
      if (upPressed) {
        // With partialY above zero the player sits partway below row locY, so a climb stays in
        // that row; when aligned, the row above is checked.
        if (loc.getPartialY() > 0) {
          blk0 = scr.getBlock(loc.getLocX(), loc.getLocY());
          blk1 = scr.getBlock(loc.getLocX() + 1, loc.getLocY());
        }
        else {
          blk0 = scr.getBlock(loc.getLocX(), loc.getLocY() - 1);
          blk1 = scr.getBlock(loc.getLocX() + 1, loc.getLocY() - 1);
        }
        // Climbing needs a block that supports without blocking, which under the rules below means
        // a ladder. The right-hand column counts only when the player straddles two columns.
        if ((blk0 != null && supporting(blk0) && !blocking(blk0)) ||
            (loc.getPartialX() > 0 && blk1 != null && 
             supporting(blk1) && !blocking(blk1))) {
          if (shiftPressed)
            move[1] -= 3;
          else
            move[1]--;
        }
      }
      if (downPressed) {
        blk0 = scr.getBlock(loc.getLocX(), loc.getLocY() + 1);
        blk1 = scr.getBlock(loc.getLocX() + 1, loc.getLocY() + 1);
        if ((blk0 != null && supporting(blk0) && !blocking(blk0)) ||
            (loc.getPartialX() > 0 && blk1 != null && 
             supporting(blk1) && !blocking(blk1))) {
          if (shiftPressed)
            move[1] += 3;
          else
            move[1]++;
        }
      }
      if (spacePressed) {
        falling = -6; // Gives you a jump.   
      }
    }
    else {
      // While unsupported, falling rises by one each tick up to 6. A jump from -6 therefore moves
      // up 6, 5, 4 and so on partials, and a fall never exceeds 6 partials per tick.
      falling++;
      if (falling > 6)
        falling = 6;
    }
    if (leftPressed) {
      if (shiftPressed)
        move[0] -= 3;
      else
        move[0]--;
    }
    if (rightPressed) {
      if (shiftPressed)
        move[0] += 3;
      else
        move[0]++;
    }

    move[1] += falling;

    // This is set from the intended move before any wall check, so pushing against a wall still
    // gives a direction for shooting.
    if (move[0] > 0)
      lastDir = 1;
    else if (move[0] < 0)
      lastDir = -1;
    else
      lastDir = 0;

    int stepx = move[0] > 0 ? 1 : -1;
    // With a zero move the step would be -1, but interactWithEntities zeroes it and the loop never
    // applies it.
    int stepy = move[1] > 0 ? 1 : -1;

    // Each pass moves at most one partial on each axis and uses up one unit of the move. An axis
    // stopped by a wall or a locked door has its remainder zeroed, so a move of {3, 0} takes three
    // passes unless it is stopped.
    while (move[0] != 0 || move[1] != 0) {
      interactWithEntities(move, stepx, stepy);
      if (move[0] != 0) {
        // Walls are tested only at whole-column alignment, and the steps in between go through. A
        // null block counts as blocking here, while supported() treats null as support.
        if (loc.getPartialX() == 0) {
          Block[] block = new Block[2];
          if (stepx < 0) {
            block[0] = scr.getBlock(loc.getLocX() - 1, loc.getLocY());
            block[1] = scr.getBlock(loc.getLocX() - 1, loc.getLocY() + 1);
          }
          else {
            block[0] = scr.getBlock(loc.getLocX() + 1, loc.getLocY());
            block[1] = scr.getBlock(loc.getLocX() + 1, loc.getLocY() + 1);
          }
          if ((block[0] == null || blocking(block[0])) ||
              (loc.getPartialY() > 0 && (block[1] == null || blocking(block[1]))))
            move[0] = 0;
          else
            loc = loc.partialMove(stepx, 0);
        }
        else // Between blocks, so just do the move
          loc = loc.partialMove(stepx, 0);
        if (move[0] != 0)
          move[0] -= stepx;
      }
      if (move[1] != 0)
        if (loc.getPartialY() == 0) {
          Block[] block = new Block[2];
          if (stepy < 0) {
            block[0] = scr.getBlock(loc.getLocX(), loc.getLocY() - 1);
            block[1] = scr.getBlock(loc.getLocX() + 1, loc.getLocY() - 1);
          }
          else {
            block[0] = scr.getBlock(loc.getLocX(), loc.getLocY() + 1);
            block[1] = scr.getBlock(loc.getLocX() + 1, loc.getLocY() + 1);
          }
          if (block[0] == null || blocking(block[0]) ||
              (loc.getPartialX() > 0 && (block[1] == null || blocking(block[1]))))
            move[1] = 0;
          else
            loc = loc.partialMove(0, stepy);
        }
        else // Between blocks, so just do the move
          loc = loc.partialMove(0, stepy);
        if (move[1] != 0)
          move[1] -= stepy;
    }
  }

  public int getUpdateTime() {
    return lastUpdateTime + 1;
  }

  public Location getLocation() {
    return loc;
  }

  public void setLocation(Location l) {
    loc = l;
  }

  public Image getImage() {
    frame = (frame + 1) % img.length;
    return img[frame];
  }

  public Container getEditPropertiesPanel() { return null; }

  public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_UP: upPressed = true; break;
      case KeyEvent.VK_DOWN: downPressed = true; break;
      case KeyEvent.VK_LEFT: leftPressed = true; break;
      case KeyEvent.VK_RIGHT: rightPressed = true; break;
      case KeyEvent.VK_SPACE: spacePressed = true; break;
      case KeyEvent.VK_SHIFT: shiftPressed = true; break;
      // update clears shoot, and key release does not, so each press gives at most one shot
      // attempt.
      case KeyEvent.VK_S: shoot = true; break;
    }
  }

  public void keyReleased(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_UP: upPressed = false; break;
      case KeyEvent.VK_DOWN: downPressed = false; break;
      case KeyEvent.VK_LEFT: leftPressed = false; break;
      case KeyEvent.VK_RIGHT: rightPressed = false; break;
      case KeyEvent.VK_SPACE: spacePressed = false; break;
      case KeyEvent.VK_SHIFT: shiftPressed = false; break;
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  public boolean followLinks() { return true; }

  /**
   * status is GAME_RUNNING while playing, PLAYER_DEAD after a kill and GAME_SUCCESS after a win;
   * gameStatus reports it.
   */
  public void kill() {    
    status = PLAYER_DEAD;
  }

  public void setWin() {
    status = GAME_SUCCESS;
  }
  
  // Returns false only when the blocks below the player (both of them when
  // straddling two) exist and do not support.

  private boolean supported() {
    Screen scr = loc.getScreen();
    Block supBlock0 = scr.getBlock(loc.getLocX(), loc.getLocY() + 1);
    Block supBlock1 = scr.getBlock(loc.getLocX() + 1, loc.getLocY() + 1);
    if ((supBlock0 == null || supporting(supBlock0)) ||
        (loc.getPartialX() != 0 && (supBlock1 == null || supporting(supBlock1))))
      return true;
    return false;
  }

  /**
   * Only walls block. Ladders support without blocking, which is what lets the climb tests accept
   * them.
   */
  public static boolean blocking(Block b) {
    if (b instanceof MRevWall) return true;
    return false;
  }

  public static boolean supporting(Block b) {
    if (b instanceof MRevWall) return true;
    if (b instanceof MRevLadder) return true;
    return false;
  }

  // This routine does the primary interactions with the entities around.
  // It looks within one step of the player location for stuff.   If
  // it finds something, it acts based on what it is. 
  private void interactWithEntities(int[] move, int stepx, int stepy) {
    // An idle axis gets a step of 0, so on that axis the target is the current position.
    if (move[0] == 0) stepx = 0;
    if (move[1] == 0) stepy = 0;

    // Position after the next step, in partial units.
 
    int totx = loc.getLocX() * Location.PARTIALS_IN_WHOLE + loc.getPartialX() + stepx;
    int toty = loc.getLocY() * Location.PARTIALS_IN_WHOLE + loc.getPartialY() + stepy;

    for (GameEntity ge = loc.getScreen().getFirstEntity(); ge != null;
          ge = loc.getScreen().getNextEntity()) {
      int gex = ge.getLocation().getLocX() * Location.PARTIALS_IN_WHOLE + ge.getLocation().getPartialX();
      int gey = ge.getLocation().getLocY() * Location.PARTIALS_IN_WHOLE + ge.getLocation().getPartialY();
      // An entity within ten partials on both axes counts as touching. For example, a player at
      // column 3, partial 0, stepping right gives totx 31; a key at column 4 gives gex 40, a
      // difference of 9, so the key is collected.
      if (Math.abs(totx - gex) <= Location.PARTIALS_IN_WHOLE && Math.abs(toty - gey) <= Location.PARTIALS_IN_WHOLE) {
        if (ge instanceof MRevKey) {
          // Indexed by the key's type, which must be 0 to 2 to fit keyCnt.
          keyCnt[((MRevKey) ge).getType()]++;
          loc.getScreen().removeEntity(ge);
          updateDisplayPanel();
        }
        else if (ge instanceof MRevDoor) {
          MRevDoor door = (MRevDoor) ge;
          // An unlocked door uses up one key of its color and is removed.
          if (keyCnt[door.getType()] > 0) {
            keyCnt[door.getType()]--;
            loc.getScreen().removeEntity(ge);
          }
          else {
            // A locked door stops only motion toward it, and only where the other coordinate
            // overlaps. A door at gex 40 with totx 31 and move[0] of 2 gives (31 - 40) * 2 < 0, so
            // move[0] becomes 0; moving away makes the product positive.
            if (Math.abs(toty - stepy - gey) <= Location.PARTIALS_IN_WHOLE && (totx - gex) * move[0] < 0)
              move[0] = 0;
            if (Math.abs(totx - stepx - gex) <= Location.PARTIALS_IN_WHOLE && (toty - gey) * move[1] < 0)
              move[1] = 0;
          }
          updateDisplayPanel();
        }
        else if (ge instanceof MRevJewel) {
          jewelCnt++;
          loc.getScreen().removeEntity(ge);
          updateDisplayPanel();
        }
      }
    }
  }

  /**
   * The loop assumes keyLabel has at least as many entries as keyCnt; both have three here.
   */
  private void updateDisplayPanel() {
    statusPanel.jewelLabel.setText(String.valueOf(jewelCnt));
    for (int i = 0; i < keyCnt.length; i++)
      statusPanel.keyLabel[i].setText(String.valueOf(keyCnt[i]));
  }

  private int lastUpdateTime = 0;

  private Location loc = null;

  private int frame;

  private BufferedImage[] img;

  private boolean upPressed = false;
  private boolean downPressed = false;
  private boolean leftPressed = false;
  private boolean rightPressed = false;
  private boolean spacePressed = false; // Space is used to jump, the classic.
  private boolean shiftPressed = false; // Hold shift for faster movement cheat.
  private boolean shoot = false;
  private int lastDir = 0; // 1 is right, -1 is left.
  /**
   * Vertical speed in partials per tick, negative while rising and reset to 0 whenever supported.
   */
  private int falling;
  private int status = GAME_RUNNING;
  private int[] keyCnt = { 0, 0, 0 };
  private int jewelCnt = 0;

  private MRevPlayerPanel statusPanel;

  static class MRevPlayerPanel extends JPanel {
    private final MRevPlayer player;

    public MRevPlayerPanel(MRevPlayer player) {
      this.player = player;
      
      // Throwaway jewel and key objects are made only to fetch their shared images for the label
      // icons.
      jewelLabel = new JLabel("0", new ImageIcon(new MRevJewel().getImage()), JLabel.LEFT);
      add(jewelLabel);
      // One label per key color, showing that key's image and the number held.
      keyLabel = new JLabel[MRevKeyDoorTypePanel.color.length];
      for (int i = 0; i < keyLabel.length; i++) {
        MRevKey key = new MRevKey();
        key.setType(i);
        keyLabel[i] = new JLabel("0", new ImageIcon(key.getImage()), JLabel.LEFT);
        add(keyLabel[i]);
      }
    }

    private final JLabel jewelLabel;
    private final JLabel[] keyLabel;
  }
}
