/*
 * Stops walking and holds the default sit. Each time the queue drains, it adds an idle action and
 * a random 0–999 wait.
 */
package app.dog

import action.AnimationAction
import action.TimedAction
import kotlin.random.Random
import spine.SpineActor

class SitDefaultScript(actor: SpineActor) : BaseScript(actor) {
    override fun onStart() {
        this.stopWalk()
        this.addAction(AnimationAction("sit/default"))
    }

    override fun onQueueEmpty() {
        this.addAction(BaseScript.IdleAction(0))
        this.addAction(TimedAction(Random.nextInt(1000)))
    }
}
