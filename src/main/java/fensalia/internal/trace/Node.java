package fensalia.internal.trace;

import java.util.ArrayList;
import java.util.List;

/**
 * One traced step of a call (an interceptor), its cost in milliseconds and the steps it called.
 */
class Node {
    final Object value;
    long cost;
    final List<Node> children = new ArrayList<>();

    Node(Object value) {
        this.value = value;
    }

    Node(Object value, long cost) {
        this.value = value;
        this.cost = cost;
    }
}
