/*
 * Keeps a cow's numbered state. enterState switches at once, while requestState waits for the next
 * tick.
 */
package cow

import actor.AnimatedActor
import rs.core.p
import village.LifeContext

/** A cow: an animated actor in a numbered state, entered now or on request at its next tick. */
class CowActor(life: LifeContext, name: String) : AnimatedActor(life, name) {
    private var state = 0
    private var requested = 0

    fun requestState(state: Int) {
        requested = state
    }

    fun enterState(state: Int) {
        // Logs only when the state actually changes.
        if (state != this.state) p("$name: state $state")
        this.state = state
        requested = state
    }

    override fun tick(ms: Long) {
        super.tick(ms)
        // Applies any request made since the last tick, after the actor's own tick. With none,
        // requested already equals state and nothing changes.
        enterState(requested)
    }
}
