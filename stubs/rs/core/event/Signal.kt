/** Stand-in for the maker's core signal (listeners told when it fires); the fetch game only resets it. */
package rs.core.event

class Signal {
    fun reset() {
    }
}
