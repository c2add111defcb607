/*
 * Queues the sit start clip, then the sit idle clip, and calls finish at once; the script ends
 * after both have played.
 */
package villager

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The villager sits down and stays a while. */
class SitTask(actor: SpineActor) : ActorScript(actor) {
    override fun onStart() {
        addAction(AnimationAction("sit/sit_start"))
        addAction(AnimationAction("sit/idle"))
        finish()
    }
}
