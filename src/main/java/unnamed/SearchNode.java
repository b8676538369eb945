package unnamed;

import java.util.Enumeration;

/**
 * A node of the PathFinder search. PathFinder keeps the node's heap slot in heapIndex.
 */
public abstract class SearchNode {
    int heapIndex;
    byte cost;
    SearchNode parent;

    public abstract int distanceToGoal();

    /**
     * The nodes one step away, as SearchNodes.
     */
    public abstract Enumeration successors();
}
