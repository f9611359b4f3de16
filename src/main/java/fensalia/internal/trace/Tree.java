package fensalia.internal.trace;

import java.util.ArrayList;
import java.util.List;

/**
 * The traced steps of one call, as a forest of nodes.
 */
class Tree {
    final List<Node> roots = new ArrayList<>();

    void add(Node root) {
        roots.add(root);
    }

    /**
     * Every node, each before its children (depth first, in order).
     */
    List<Node> transformToList() {
        List<Node> out = new ArrayList<>();
        for (Node n : roots) {
            collect(n, out);
        }
        return out;
    }

    private static void collect(Node n, List<Node> out) {
        out.add(n);
        for (Node c : n.children) {
            collect(c, out);
        }
    }
}
