/*
 * Stand-in for androidx.recyclerview.widget.q, the name that a shrunk release build gave to
 * AndroidX's PagerSnapHelper (the global balance page imports it under that name): the served
 * PagerSnapHelper itself.
 */
package androidx.recyclerview.widget;

public class q extends PagerSnapHelper {
}
