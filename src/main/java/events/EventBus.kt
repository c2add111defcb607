/*
 * Holds the player's named entries and delivers named messages. Entries live in a map keyed by
 * name, so hold replaces any earlier entry of that name, and drop of an absent name does nothing.
 * request hands a Message, in the same call, to the listeners subscribed under its name through
 * Subscribers.send. A Message is immutable and is read through its accessor functions.
 */
package events

import rs.core.p
import village.ActorScript

/** The player's side of the village: the entries the player holds, and named messages. */
class EventBus : Subscribers<EventBus.Listener>({ listener, event -> listener.onEvent(event) }) {
    interface Listener {
        fun onEvent(value: Any)
    }

    class Message(
        private val name: String,
        private val source: Any? = null,
        private val text: String? = null,
        private val value: Int = 0,
        private val script: ActorScript? = null,
    ) {
        fun name() = name

        fun source() = source

        fun text() = text

        fun value() = value

        fun script() = script
    }

    private val entries = mutableMapOf<String, Message>()

    fun has(name: String) = name in entries

    fun fetch(name: String): Message? = entries[name]

    fun hold(name: String, value: Int = 0) {
        entries[name] = Message(name, value = value)
    }

    fun drop(name: String) {
        entries.remove(name)
    }

    /** Delivers the message to its subscribers at once. */
    fun request(message: Message) {
        p("message ${message.name()}${message.text()?.let { " ($it)" } ?: ""}")
        send(message.name(), message)
    }
}
