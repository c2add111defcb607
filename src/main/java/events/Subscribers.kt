/*
 * Keeps a listener list for each event name and delivers through the deliver function that each
 * bus supplies. A listener subscribed twice is delivered to twice.
 */
package events

/** Named subscriptions and their delivery, shared by the village's event buses. */
open class Subscribers<L>(private val deliver: (L, Any) -> Unit) {
    private val listeners = mutableMapOf<String, MutableList<L>>()

    fun subscribe(name: String, listener: L) {
        listeners.getOrPut(name) { mutableListOf() }.add(listener)
    }

    fun unsubscribe(name: String, listener: L) {
        listeners[name]?.remove(listener)
    }

    fun unsubscribe(listener: L) {
        for (list in listeners.values) list.remove(listener)
    }

    /** Delivers [event] to each subscriber of [name]; returns how many there were. */
    fun send(name: String, event: Any): Int {
        // A snapshot, so listeners that subscribe or unsubscribe during delivery do not disturb
        // this loop.
        val targets = listeners[name].orEmpty().toList()
        for (listener in targets) deliver(listener, event)
        return targets.size
    }
}
