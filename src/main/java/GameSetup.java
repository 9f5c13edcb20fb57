/*
 * Loads a serialized Vector of screens from MRevMap.bin, exiting if the file is missing or cannot
 * be read. It then places a new MRevPlayer at (10,10) on the first screen and fills a shared
 * static priority queue with the entities of every screen, adding the player to the first screen
 * before the queue is filled.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

public class GameSetup{

	public GameSetup(){

		Vector v = null;
		try{
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream("MRevMap.bin"));
			v = (Vector)ois.readObject();
			ois.close();
			firstScreen = (Screen)v.elementAt(0);
		}
		// Without a map there is no screen to play on, so the game ends here.
		catch(FileNotFoundException e){ e.printStackTrace(); System.exit(1); }
		catch(IOException e1){ e1.printStackTrace(); System.exit(1); }
		catch(ClassNotFoundException e2){ e2.printStackTrace(); System.exit(1); }

	        localPlayer = new MRevPlayer(new Location(firstScreen, 10, 10));
		firstScreen.addEntity(localPlayer);

		priorityQueue = new ListBasedPriorityQueue();
		if(v != null){
			for(int i = 0; i < v.size(); i++){
				GameEntity ge = ((Screen)v.elementAt(i)).getFirstEntity();
				while(ge != null){
					priorityQueue.add(ge);
					ge = ((Screen)v.elementAt(i)).getNextEntity();

				}
			}
		}
	}

	public	Player		getLocalPlayer(){ return localPlayer; }
	/**
	 * The queue is static, so each new GameSetup replaces the queue that every caller of this
	 * method sees.
	 */
	public static PriorityQueue	getPriorityQueue(){ return priorityQueue; }
	public	boolean		getScrolling(){ return false; }
	public	boolean		getScaling(){ return true; }

	private	Player		localPlayer = null;
	private static PriorityQueue	priorityQueue = null;
	private Screen			firstScreen;
}
