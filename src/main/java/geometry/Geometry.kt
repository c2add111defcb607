/*
 * Holds a movable x range with its midpoint, and maps directions to signs: direction 2 gives +1,
 * and any other value gives -1.
 */
package geometry

/** A range along x whose ends may be moved. */
class Bounds(var min: Float, var max: Float) {
    val mid: Float
        get() = (min + max) / 2f
}

/** Facing and sides: direction 2 faces +x, 1 faces -x; side 1 is the left. */
object Nav {
    fun sign(direction: Int) = if (direction == 2) 1f else -1f

    /** The direction an actor entering from [side] faces; also the side a direction walks away from. */
    fun direction(side: Int) = 3 - side
}
