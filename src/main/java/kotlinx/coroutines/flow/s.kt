/*
 * Declares an empty public class s, which cannot be subclassed because Kotlin classes are final
 * unless marked open.
 */
package kotlinx.coroutines.flow

class s
