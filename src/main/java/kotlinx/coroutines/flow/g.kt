/*
 * Declares a public, final class g with no members, only Kotlin's implicit no-argument
 * constructor.
 */
package kotlinx.coroutines.flow

class g
