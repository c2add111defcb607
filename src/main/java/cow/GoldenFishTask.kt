/*
 * Queues the golden fish clip and marks the script finished within the same start call.
 */
package cow

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The cow plays with the golden fish once. */
class GoldenFishTask(actor: SpineActor) : ActorScript(actor) {
    override fun onStart() {
        addAction(AnimationAction("golden_fish"))
        finish()
    }
}
