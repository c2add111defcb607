/*
 * Groups movement actions. TurnAction plays the turn clip and finishes when the clip ends.
 */
package animal

import action.AnimationAction

/** How an animal gets about. */
object Locomotion {
    /** Turns round to face [direction], on the turn clip. */
    class TurnAction(private val direction: Int) : AnimationAction("walk/turn") {
        override fun start() {
            super.start()
            // The facing changes as the turn clip starts, not when it ends.
            getScript().getActor().setDirection(direction)
        }
    }
}
