/*
 * Walks a tree of route containers depth first and pushes matching items to an Rx subscriber,
 * stopping after a given number of emissions. The walk state is a LazyList used as a stack of
 * PathCursors, head on top, each holding a container and an index into it. search pairs that stack
 * with the emission budget, and searchLoop repeatedly pops, expands or visits the top cursor. The
 * stack it returns lets a later search resume where this one stopped.
 */
package com.didi.map.graph;

import com.didi.hotpatch.Hack;

import rx.Subscriber;
import rx.functions.Func1;

/**
 * Implementation operations for walking nested path structure.
 */
final class RouteWalker {

    /**
     * Pops the finished cursor and, if a parent remains, replaces the parent with its getNext
     * cursor so it moves past the child just completed.
     */
    private static <S extends RouteElement, T> LazyList<PathCursor<T, S>> advance(LazyList<PathCursor<T, S>> prev) {
        LazyList<PathCursor<T, S>> rest = prev.tail();
        if (!rest.isEmpty()) {
            PathCursor<T, S> top = rest.head();
            rest = rest.tail().prepend(top.getNext());
        }
        return rest;
    }

    private static <S extends RouteElement, T> LazyList<PathCursor<T, S>> expandNode(
            Func1<? super RouteElement, Boolean> filter, LazyList<PathCursor<T, S>> path, PathCursor<T, S> top) {

        RouteBranch<T, S> node = (RouteBranch<T, S>) top.getContainer();
        RouteNode<T, S> child = node.getChildren().get(top.getIndex());

        S childItem = child.getElement();
        // A child element rejected by the filter is skipped together with its whole subtree; an
        // accepted one is pushed as a new cursor at index 0 above its parent.
        return filter.call(childItem) ? path.prepend(new PathCursor<>(child, 0)) : path.tail().prepend(top.getNext());
    }

    static <T, S extends RouteElement> LazyList<PathCursor<T, S>> search(final Func1<? super RouteElement, Boolean> filter,
                                                                         final Subscriber<? super RouteItem<T, S>> observer,
                                                                         final LazyList<PathCursor<T, S>> initial, final long initialLimit) {
        return searchLoop(filter, observer, Bounded.of(initial, initialLimit));
    }

    private static <S extends RouteElement, T> LazyList<PathCursor<T, S>> searchLoop(final Func1<? super RouteElement, Boolean> filter,
                                                                                     final Subscriber<? super RouteItem<T, S>> observer,
                                                                                     Bounded<PathCursor<T, S>> bounded) {
        while (!bounded.list.isEmpty()) {
            PathCursor<T, S> top = bounded.list.head();

            // Unsubscription is checked before the budget and discards the resume state by
            // returning an empty stack.
            if (observer.isUnsubscribed()) {
                return LazyList.empty();
            }
            // A budget of zero or below returns the stack untouched; search with initialLimit 0
            // emits nothing and hands back initial.
            if (bounded.remaining <= 0) {
                return bounded.list;
            }

            if (top.getIndex() == top.getContainer().size()) {
                // Done with node, advance
                bounded = Bounded.of(advance(bounded.list), bounded.remaining);
            } else if (top.getContainer() instanceof RouteBranch) {
                // Expand node
                bounded = Bounded.of(expandNode(filter, bounded.list, top), bounded.remaining);
            } else {
                // Visit leaf
                bounded = visitLeaf(filter, observer, bounded, top);
            }
        }

        return bounded.list;
    }

    private static <T, S extends RouteElement> Bounded<PathCursor<T, S>> visitLeaf(
            Func1<? super RouteElement, Boolean> filter, Subscriber<? super RouteItem<T, S>> observer,
            Bounded<PathCursor<T, S>> prev, PathCursor<T, S> top) {

        RouteItem<T, S> item = ((RouteContainer<T, S>) top.getContainer()).getItems().get(top.getIndex());
        S itemElement = item.getElement();
        long itemRemaining = prev.remaining;
        // Only filtered-in items use up the budget: with limit 2 and accepted leaves a, b, c, the
        // loop emits a and b, then returns a stack whose top is the cursor after b.
        if (filter.call(itemElement)) {
            observer.onNext(item);
            itemRemaining = prev.remaining - 1;
        }
        LazyList<PathCursor<T, S>> rest = prev.list.tail().prepend(top.getNext());
        return Bounded.of(rest, itemRemaining);
    }

    /**
     * Immutable pair of the cursor stack and the emissions still allowed; each step builds a new
     * one instead of mutating.
     */
    private static class Bounded<T> {
        private final LazyList<T> list;
        private final long remaining;

        Bounded(LazyList<T> list, long remaining) {
            this.list = list;
            this.remaining = remaining;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        static <T> Bounded<T> of(LazyList<T> list, long remaining) {
            return new Bounded<>(list, remaining);
        }
    }
}
