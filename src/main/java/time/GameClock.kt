/*
 * Reports game speed as a constant 1, so game time equals ticked time.
 */
package time

/** The game clock: game time runs at the pace of ticked time. */
object GameClock {
    fun getSpeed() = 1f
}
