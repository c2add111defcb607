/*
 * With asks 2, calls return true, false, false, true, because each ready answer resets the count.
 */
package timing

/** A cooldown counted in asks: ready, then not ready for the next [asks] asks. */
class Cooldown(private val asks: Int) {
    private var left = 0

    fun isReady(): Boolean {
        if (left > 0) {
            left--
            return false
        }
        left = asks
        return true
    }
}
