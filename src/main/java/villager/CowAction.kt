/*
 * Queues one cow-patting animation for the villager, then lets the script end.
 */
package villager

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The villager tends the cow once. */
class CowAction(actor: SpineActor) : ActorScript(actor) {
    override fun onStart() {
        addAction(AnimationAction("cow/pat"))
        finish()
    }
}
