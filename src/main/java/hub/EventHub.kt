/*
 * Carries cow events, sending each CowEvent in the same call to the listeners subscribed under its
 * id. It also keeps a set of active state names; setActive adds or removes a name, so repeating
 * either call changes nothing.
 */
package hub

import events.Subscribers
import village.ActorScript

/** The cows' events, and the states someone holds active (e.g. "grandma_milking"). */
class EventHub : Subscribers<EventHub.Listener>({ listener, event -> listener.onEvent(event) }) {
    interface Listener {
        fun onEvent(event: Any)
    }

    class CowEvent(private val id: String, private val flags: Int, private val script: ActorScript?) {
        fun getId() = id

        fun getFlags() = flags

        fun getScript() = script
    }

    private val active = mutableSetOf<String>()

    fun isActive(id: String) = id in active

    fun setActive(id: String, on: Boolean) {
        if (on) active.add(id) else active.remove(id)
    }

    fun post(event: CowEvent) = send(event.getId(), event)
}
