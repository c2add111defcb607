/*
 * Queues one bench idle animation chosen by variant, so variant 2 plays bench/idle_2, then ends
 * once it has run.
 */
package spawn

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The spawn's idle on the bench, in one of its variants. */
class SpawnTask(actor: SpineActor, private val variant: Int) : ActorScript(actor) {
    override fun onStart() {
        addAction(AnimationAction("bench/idle_$variant"))
        finish()
    }
}
