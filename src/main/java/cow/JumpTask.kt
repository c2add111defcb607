/*
 * Queues the jump clip and marks the script finished within start.
 */
package cow

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The cow jumps once. */
class JumpTask(actor: SpineActor) : ActorScript(actor) {
    override fun onStart() {
        addAction(AnimationAction("jump"))
        finish()
    }
}
