/*
 * Lets queued actions set a script's numbered state. SetStateAction casts its script, so queue it
 * only on StateController scripts.
 */
package states

import action.SceneAction

/** A script with a numbered state that queued actions can set. */
interface StateController {
    var state: Int

    /** Sets the script's state when its turn in the queue comes. */
    class SetStateAction(private val state: Int) : SceneAction() {
        override fun start() {
            (getScript() as StateController).state = state
            finish()
        }
    }
}
