/*
 * Defines class r: public and final by default, with no body and no declared supertype beyond Any.
 */
package kotlinx.coroutines.flow

class r
