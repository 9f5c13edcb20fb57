/*
 * A singly linked list of game entities with one built-in cursor: getFirst resets the cursor to
 * the head and getNext advances it, so both calls share state and only one traversal can run at a
 * time. add pushes onto the front, so traversal returns the most recently added entity first.
 */
import java.io.Serializable;
import java.util.NoSuchElementException;

public class GameEntityList implements Serializable{
	public GameEntityList(){
		first = null;
		current = null;
	}

	public	GameEntity	getFirst(){
		current = first;
		if(first != null) {
			return first.getEntity();
		}else{
			return null;
		}
	}

	public	GameEntity	getNext(){
		// Once the cursor has run off the end it stays null, and getNext keeps returning null
		// until getFirst is called.
		if(current == null) return null;
		current = current.getNext();
		if(current != null) {
			return current.getEntity();
		}else{
			return null;
		}
	}

	public	void		add(GameEntity entity){
		GameEntityNode	gen = new GameEntityNode(entity);
		gen.setNext(first);
		first = gen;
	}

	/**
	 * Unlinks only the first node whose entity is equal to the argument, and throws
	 * NoSuchElementException when none matches, including on an empty list.
	 */
	public	void		remove(GameEntity entity) throws NoSuchElementException{
		GameEntityNode	rover = first;
		GameEntityNode	prev = null;

		while(rover != null && !rover.getEntity().equals(entity)){
			prev = rover;
			rover = rover.getNext();
		}
		if(rover == null) throw new NoSuchElementException();
		else if(prev == null) first = rover.getNext();
		else prev.setNext(rover.getNext());
	}

	private   GameEntityNode	first = null;
	private   GameEntityNode	current = null;

	public static class ItemNotFoundException extends Exception {
	    public ItemNotFoundException(GameEntityList list) { this.list = list; }
			private final GameEntityList list;
		}

	private static class GameEntityNode implements Serializable {
		public GameEntityNode(GameEntity entity){
			ge = entity;
		}

		public	GameEntity	getEntity(){
			return ge;
		}

		public	GameEntityNode	getNext(){
			return next;
		}

		public	void		setNext(GameEntityNode n){
			next = n;
		}

		private	GameEntityNode		next = null;
		private	GameEntity			ge;
	}
}
