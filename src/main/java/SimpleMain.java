/**
 * Entry point: opens the main frame with a default game setup.
 */

public class SimpleMain {

    public static void main(String args[]) {
        MainFrame mf = new MainFrame(new GameSetup());
        // The frame sizes itself in its constructor. Play begins from the Start Game menu item.
        mf.show();
    }
}
