/*
 * Queues the walk clip steps times and calls finish, which waits for the queue; zero or negative
 * steps queue nothing.
 */
package walk

import action.AnimationAction
import spine.SpineActor
import village.ActorScript

/** The walker walks far: the walk clip, the given number of times. */
class FarWalkTask(actor: SpineActor, private val steps: Int) : ActorScript(actor) {
    override fun onStart() {
        repeat(steps) { addAction(AnimationAction("walk")) }
        finish()
    }
}
