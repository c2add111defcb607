/*
 * Queues the run-through clip and marks the script finished within the same start call.
 */
package cow

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The cow runs through the village once. */
class RunThroughTask(actor: SpineActor) : ActorScript(actor) {
    override fun onStart() {
        addAction(AnimationAction("run_through"))
        finish()
    }
}
