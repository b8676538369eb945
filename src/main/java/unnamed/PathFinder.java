/*
 * Runs an A* search from a start SearchNode to a node whose distanceToGoal is 0. Each step costs 1
 * and distanceToGoal is the heuristic. The open set is a binary min-heap kept in the parallel
 * arrays keys and nodes, with indexMap used for membership and heap-slot lookup. A per-call
 * Hashtable holds visited nodes. findPath yields the nodes after start up to the goal, or nothing
 * if the goal is not reached or cancelled is set, which nothing here clears.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PathFinder {
    /**
     * Priorities are stored as bytes, so every f = g + h is cast down; keys[i] and nodes[i] are
     * always written together for the same heap slot.
     */
    private byte[] keys = new byte[16];
    private SearchNode[] nodes = new SearchNode[keys.length];
    /**
     * Count of live heap slots; entries at or past it can still hold nodes that were moved out.
     */
    private int size;

    // maps each queued node to itself so membership checks avoid a linear scan
    private final Hashtable indexMap = new Hashtable(keys.length);
    public boolean cancelled;

    private void insert(final SearchNode node, final int key) {
        // Capacity doubles when full, from 16 to 32 to 64, and both arrays are copied so their
        // slots stay aligned.
        if (keys.length == size) {
            final byte[] newKeys = new byte[keys.length << 1];
            final SearchNode[] newNodes = new SearchNode[newKeys.length];
            System.arraycopy(keys, 0, newKeys, 0, keys.length);
            System.arraycopy(nodes, 0, newNodes, 0, nodes.length);

            keys = newKeys;
            nodes = newNodes;
        }

        siftUp(size, (byte) key, node);
        size++;
    }

    private void siftUp(int index, final byte key, final SearchNode node) {
        // Parents with larger keys move down one level until the key fits, and only then is the
        // key written. From index 0, (0 - 1) >> 1 is -1, which ends the loop at the root.
        // Inserting key 1 into keys [2, 5, 3] moves 5 to slot 3 and 2 to slot 1, leaving 1 in slot
        // 0.
        for (int parent; (parent = (index - 1) >> 1) >= 0 && this.keys[parent] > key; index = parent) {
            this.keys[index] = this.keys[parent];
            place(index, nodes[parent]);
        }
        this.keys[index] = key;
        place(index, node);
    }

    private SearchNode removeMin() {
        // After size shrinks, the entry from the last slot is sifted down from the root to fill
        // the hole left by the minimum.
        final SearchNode min = removeAt(0);
        size--;
        siftDown(0, keys[size], nodes[size]);

        return min;
    }

    private void siftDown(int index, final byte key, final SearchNode node) {
        // smallerChild can return a left index past the end, so the bound test comes first; an
        // equal key stops the descent.
        for (int child; (child = smallerChild(index)) < size && key > this.keys[child]; index = child) {
            this.keys[index] = this.keys[child];
            place(index, nodes[child]);
        }
        this.keys[index] = key;
        place(index, node);
    }

    private SearchNode removeAt(final int index) {
        indexMap.remove(nodes[index]);
        return nodes[index];
    }

    /**
     * Every heap move passes through here, so node.heapIndex always holds the current slot that
     * keyOf and decreaseKey read.
     */
    private void place(final int index, final SearchNode node) {
        node.heapIndex = index;
        nodes[index] = node;
        indexMap.put(node, node);
    }

    private boolean isEmpty() {
        return 0 == size;
    }

    private int smallerChild(final int index) {
        int left = (index << 1) + 1;
        int right = (index << 1) + 2;

        // A tie or a missing right child both give the left child.
        if (right < size && keys[left] > keys[right])
            return right;

        return left;
    }

    private boolean contains(final SearchNode node) {
        return indexMap.containsKey(node);
    }

    private int keyOf(final SearchNode node) {
        // The slot is read from the stored instance, since the argument may be a distinct
        // successor object that is merely equal to it.
        final SearchNode found = (SearchNode) indexMap.get(node);
        return keys[found.heapIndex];
    }

    private void decreaseKey(final SearchNode node, final int key) {
        final SearchNode found = (SearchNode) indexMap.get(node);
        final int index = found.heapIndex;

        // A smaller key moves toward the root, and an equal or larger one sifts down; findPath
        // only passes strictly smaller keys.
        if (keys[index] > key)
            siftUp(index, (byte) key, node);
        else siftDown(index, (byte) key, node);
    }

    public final Enumeration findPath(final SearchNode start) {
        final Hashtable visited = new Hashtable();
        // the open set left by an earlier call is dropped
        size = 0;
        indexMap.clear();

        // g = 0  &  f = g + h = h
        start.cost = 0;
        // Start is its own parent, so the walk back from the goal ends on it instead of reaching
        // null.
        start.parent = start;
        this.insert(start, start.distanceToGoal());

        final Vector path = new Vector();
        while (false == this.isEmpty() && false == cancelled) {
            final SearchNode current = this.removeMin();
            // A node counts as visited once removed, so any later successor equal to it is
            // skipped, even via a cheaper route.
            visited.put(current, current.parent);

            if (0 == current.distanceToGoal()) {
                SearchNode n = current;
                // Prepends each node while following parents back from the goal, so the path runs
                // in order, ends at the goal and excludes start. If start is itself the goal, the
                // path stays empty.
                while (false == n.equals(start)) {
                    path.insertElementAt(n, 0);
                    n = n.parent;
                }
                break;
            }

            for (final Enumeration successors = current.successors(); successors.hasMoreElements(); ) {
                final SearchNode suc = (SearchNode) successors.nextElement();
                if (visited.containsKey(suc))
                    continue;

                if (false == this.contains(suc)) {
                    // g = g + 1  &  f = g + h
                    suc.cost = (byte) (current.cost + 1);
                    suc.parent = current;
                    this.insert(suc, suc.cost + suc.distanceToGoal());
                    
                } else if ((1 + current.cost + suc.distanceToGoal()) < this.keyOf(suc)) {
                    suc.cost = (byte) (1 + current.cost);
                    suc.parent = current;
                    this.decreaseKey(suc, suc.cost + suc.distanceToGoal());
                }
            }
        }

        return path.elements();
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
