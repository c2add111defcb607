/*
 * Interrupts its script as soon as the action starts.
 */
package action

/** Ends the script now; a cow's script then takes its actor off the stage. */
class DisposeAction : SceneAction() {
    override fun start() = getScript().interrupt()
}
