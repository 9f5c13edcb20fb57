import java.awt.Container;

/**
 * Interface for player (user and computer-controlled friend/foe).
 */

public interface Player extends GameEntity {
    /** Always 0 while game is running. */
    int gameStatus();

    /**
     * MainFrame stops the game on any value other than GAME_RUNNING.
     */
    public static final int GAME_RUNNING = 0;
    public static final int PLAYER_DEAD = 1;
    public static final int GAME_SUCCESS = 2;

    /** Return a panel showing the player's game status. */
    Container getGameStatusPanel();
}
