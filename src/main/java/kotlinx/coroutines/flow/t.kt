/*
 * Defines the member-less class t, which callers can only create through its implicit no-argument
 * constructor.
 */
package kotlinx.coroutines.flow

class t
