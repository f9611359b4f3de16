/*
 * Immutable generic pair built only through the static factory a. Equality and hashing compare
 * both elements by value and allow null elements. Only the first element has an accessor.
 */
package com.meituan.android.walle;

final class d_2<A, B> {
    private final A a;
    private final B b;

    private d_2(A first, B second) {
        this.a = first;
        this.b = second;
    }

    public static <A, B> d_2<A, B> a(A first, B second) {
        return new d_2<>(first, second);
    }

    public A a() {
        return a;
    }

    /**
     * Combines both elements with the usual multiplier of 31 and treats null as 0, so pairs that
     * are equal under equals get the same hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((a == null) ? 0 : a.hashCode());
        result = prime * result + ((b == null) ? 0 : b.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a subclass instance is never equal to a d_2.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Each element must be null in both pairs or equal by its own equals.
        final d_2<?, ?> other = (d_2<?, ?>) obj;
        if (a == null) {
            if (other.a != null) {
                return false;
            }
        } else if (!a.equals(other.a)) {
            return false;
        }
        if (b == null) {
            if (other.b != null) {
                return false;
            }
        } else if (!b.equals(other.b)) {
            return false;
        }
        return true;
    }
}
