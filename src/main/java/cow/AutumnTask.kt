/*
 * Queues the variant's autumn clip, then marks the script finished within the same start call.
 */
package cow

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The cow's autumn idle, in one of its variants. */
class AutumnTask(actor: SpineActor, private val variant: Int) : ActorScript(actor) {
    override fun onStart() {
        addAction(AnimationAction("autumn/idle_$variant"))
        finish()
    }
}
