/*
 * Carries the fetch game's events: post passes each Event, in the same call, through
 * Subscribers.send to every listener subscribed under its type string. An event with no quantity
 * has amount 0.
 */
package eventhub

import events.Subscribers
import rs.core.p

/** The fetch game's events: each Event goes at once to the listeners of its type. */
class EventHub : Subscribers<EventHub.Listener>({ listener, event -> listener.onEvent(event) }) {
    interface Listener {
        fun onEvent(event: Any)
    }

    class Event(val type: String, val source: Any?, val amount: Float = 0f)

    fun post(event: Event) {
        p("fetch event ${event.type} (${event.amount})")
        send(event.type, event)
    }
}
