/**
 * Keeps entities in a singly linked list in ascending order of getUpdateTime, read only when an
 * entity is added; a new entity goes ahead of entries with an equal time. getFirst peeks at the
 * earliest entry and removeFirst drops it.
 */
public class ListBasedPriorityQueue implements PriorityQueue {
    public ListBasedPriorityQueue() {}

    public void add(GameEntity ge) {
	ListNode rover = head;
	ListNode prev = null;

	while(rover != null && ge.getUpdateTime() > rover.entity.getUpdateTime()) {
	    prev = rover;
	    rover = rover.next;
	}

	ListNode ln = new ListNode();

	ln.entity = ge;
	ln.next = rover;

	if(prev != null)
	    prev.next = ln;
	else
	    head = ln;
    }

    public void removeFirst() {
	if(head != null)
	    head = head.next;
    }

    public GameEntity getFirst() {
	if(head == null)
	    return null;

	return head.entity;
    }

    private ListNode head = null;

    private static class ListNode {
	public GameEntity entity;
	public ListNode	next;
    }
}
