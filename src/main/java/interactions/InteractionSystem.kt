/*
 * Answers interaction requests on the player bus. Built along with the world, it subscribes to
 * interaction_request at once and replies with an interaction_response on the same bus.
 */
package interactions

import action.AnimationAction
import events.EventBus
import events.InteractionIds
import village.ActorScript
import village.HumanRef
import village.LifeContext

/** The village's interactions: the current one, and the humans' answers to the dog's requests. */
class InteractionSystem(private val life: LifeContext) : EventBus.Listener {
    /** Work an answer leaves for the asker to run once it has the answer. */
    class Commands : ArrayList<() -> Unit>() {
        /**
         * Copies and clears the list before running it, so work that a command adds waits for the
         * next flush.
         */
        fun flush() = toList().also { clear() }.forEach { it() }
    }

    private val commands = Commands()
    private val current = InteractionGrandpaDogPlay(life)

    init {
        life.player.subscribe("interaction_request", this)
    }

    /** The interaction the village hosts: grandpa's play with the dog. */
    fun current(): Any = current

    fun getEventBus() = this

    fun getCommands() = commands

    /** Answers 1 and the human's script (a pet on the villager) while the human's key is held, else 0. */
    override fun onEvent(value: Any) {
        val name = (value as EventBus.Message).text()
        // The message text must be a HumanRef title such as grandpa, or first throws; grandpa
        // checks the entry grandpa_bench.
        val held = life.player.has(InteractionIds.keyFor(HumanRef.values().first { it.title == name }))
        val script = ActorScript(life.villagerGroup()).apply {
            setName("${name}Pets")
            addAction(AnimationAction("pet"))
            finish()
        }
        // The pet script reaches the villager only when the asker calls getCommands().flush().
        if (held) commands.add { life.villagerGroup().add(script) }
        life.player.request(EventBus.Message("interaction_response", this, name, if (held) 1 else 0, script.takeIf { held }))
    }
}
