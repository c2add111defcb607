/*
 * Queues the spawn's milk-drinking animation once; finish() lets the script end after it runs.
 */
package spawn

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The spawn drinks its milk at once. */
class MilkTask(actor: SpineActor) : ActorScript(actor) {
    override fun onStart() {
        addAction(AnimationAction("milk/drink"))
        finish()
    }
}
