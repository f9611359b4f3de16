/*
 * Builds Comparator instances for ranking routes and route scores. Most are made by byFunc, which
 * applies a key function from RouteSorts to both arguments on each comparison and orders by the
 * keys' natural order. byField instead reads a float straight from the route's node element, and
 * chain combines any of these into a tie-breaking order.
 */
package com.didi.map.graph;

import com.didi.hotpatch.Hack;

import java.util.Comparator;

import rx.functions.Func1;

/**
 * Comparators for routes.
 */
public final class RouteComparators {

    ///////////////////////////////////////////////////////////////////////////
    // Numeric Route Comparators
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Compare two route scores via function application.
     */
    public static final Comparator<RouteScore<?>> byScore = byFunc(RouteSorts.score);

    /**
     * Compare two route scores by their floating point representation sans function application.
     */
    public static final Comparator<RouteScore<?>> byScoreFloat = new Comparator<RouteScore<?>>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        // Float.compareTo orders NaN above every other value and -0.0 below 0.0, unlike the <
        // operator.
        public int compare(RouteScore<?> left, RouteScore<?> right) {
            return ((Float) left.getScore()).compareTo(right.getScore());
        }
    };

    static {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // General Routes Comparators
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Compare two real-valued extended fields in routes.
     */
    public static <T extends Route> Comparator<Route> byKey(RouteField key) {
        return byFunc(RouteSorts.byField(key));
    }

    /**
     * Compare by the result of applying a function to each value.
     */
    public static <R, T extends Comparable<T>> Comparator<R> byFunc(final Func1<R, T> func) {
        return new Comparator<R>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public int compare(R left, R right) {
                // The key function runs twice per comparison with no caching, so sorting evaluates
                // it repeatedly for the same route; a null key returned by func throws
                // NullPointerException here.
                return func.call(left).compareTo(func.call(right));
            }
        };
    }

    /**
     * Given a list of comparators, lazily pick the first one that is nonzero.
     */
    @SafeVarargs
    public static <T> Comparator<T> chain(final Comparator<T>... comparators) {
        return new Comparator<T>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public int compare(T left, T right) {
                int cmp;
                // Comparators are tried in argument order: chain(a, b) where a returns 0 and b
                // returns -1 yields -1, and with no comparators every pair compares equal.
                for (Comparator<T> comparator : comparators) {
                    cmp = comparator.compare(left, right);
                    if (cmp != 0) {
                        return cmp;
                    }
                }
                return 0;
            }
        };
    }

    /**
     * Compare two real-valued fields in a route.
     */
    public static Comparator<Route> byField(final RouteField field) {
        return new Comparator<Route>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            public int compare(Route left, Route right) {
                // Each link from route to field value is dereferenced without a null check, so a
                // null anywhere in it throws NullPointerException.
                float v1 = left.getNode().getElement().getField(field).getValue();
                float v2 = right.getNode().getElement().getField(field).getValue();
                return Float.valueOf(v1).compareTo(v2);
            }
        };
    }
}
