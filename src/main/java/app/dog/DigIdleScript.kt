/*
 * Shows the actor and keeps it digging. Each time the queue drains, it adds the dig idle animation
 * and a random 0–999 wait.
 */
package app.dog

import action.AnimationAction
import action.TimedAction
import kotlin.random.Random
import spine.SpineActor

class DigIdleScript(actor: SpineActor) : BaseScript(actor) {
    override fun onStart() {
        this.playAnimation(1)
        this.actor.isVisible = true
    }

    override fun onQueueEmpty() {
        this.addAction(AnimationAction("idle/digs", true))
        this.addAction(TimedAction(Random.nextInt(1000)))
    }
}
