/**
 * Interface for the queue of entities awaiting update, first by update time.
 */

public interface PriorityQueue {

    /** Add an entity, placed by its update time. */
    void add(GameEntity ge);

    /** Remove the first entity (does nothing if empty). */
    void removeFirst();

    /** Return the first entity, or null if empty. */
    GameEntity getFirst();
}
