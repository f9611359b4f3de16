/*
 * Declares an empty internal class, visible only inside its own module.
 */
package kotlinx.coroutines.flow

internal class m {
}
