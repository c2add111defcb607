/*
 * Maps each bench human to its seat's x offset; the map cannot be changed.
 */
package humans

import village.HumanRef

/** The humans who sit on the bench, each with the x offset of their seat. */
object HumanRegistry {
    private val offsets = mapOf(HumanRef.GRANDPA to 40, HumanRef.GRANDMA to 70)

    fun getOffsets() = offsets
}
