/*
 * Drives the grandma through one milking and reaches the cow only through the cow event hub. Its
 * posts carry the flags and this script, and milk switches a shared active state on and off.
 */
package grandma

import action.CallbackAction
import action.WaitAction
import geom.Point
import hub.EventHub.CowEvent
import rs.core.p
import spine.SpineActor
import village.ActorScript

/**
 * The grandma's milking: she calls the cow to [milkNode] (bit 0 of [flags]: placed there at once),
 * milks it, holding "grandma_milking" active, then lets it go.
 */
class ScriptGrandmaMilkCow(actor: SpineActor, private val milkNode: Int, private val flags: Int) : ActorScript(actor) {
    private val hub = actor.life.cowEvents

    fun getMilkNode() = milkNode

    /** Where the cow stands, from the milk node. */
    fun getMilkPoint() = Point(80f, 0f)

    fun callCow() = hub.post(CowEvent("cow_init_milk", flags, this))

    fun milk(on: Boolean) {
        p("${actor.name}: ${if (on) "milks" else "stops milking"}")
        // While this is on, hub.isActive("grandma_milking") is true for any holder of the same
        // hub.
        hub.setActive("grandma_milking", on)
    }

    fun release() = hub.post(CowEvent("cow_finish_milk", flags, this))

    override fun onStart() {
        callCow()
        // the cow comes and moos for her; then she milks
        addAction(WaitAction(15000))
        addAction(CallbackAction { milk(true) })
        addAction(WaitAction(10000))
        addAction(CallbackAction {
            milk(false)
            release()
        })
        // This only marks the script; it ends after the waits and callbacks queued above have all
        // run.
        finish()
    }
}
