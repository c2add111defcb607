/*
 * Keeps the dog seated next to a human and, while its mood stays under 30, keeps asking for an
 * interaction with that human. tryInteract posts a request on the player and then reads
 * responseCode and pendingInteraction, which onInteractionResponse fills when an
 * "interaction_response" arrives. That subscription is held from onResume until onPause. At mood
 * 30 or more the dog gets up and jumps.
 */
package app.dog

import action.JumpAction
import action.TimedAction
import display.Screen
import events.EventBus
import interactions.HumanDogInteraction
import spine.SpineActor
import village.ActorScript
import village.HumanRef

class HumanInteractionScript(private val human: HumanRef, actor: SpineActor) : BaseScript(actor),
    EventBus.Listener {
    /**
     * Reset to 0 before each request; a value of 1 means the human accepted.
     */
    private var responseCode = 0
    private var pendingInteraction: ActorScript? = null
    fun getHuman(): HumanRef {
        return human
    }

    fun getHumanName() = human.title

    private fun scheduleIdle() {
        // The wait is between 10000 and 19000.
        this.addAction(TimedAction(this.random.nextInt(10, 20) * 1000))
    }

    override fun onFinish() {
        this.dog().setFlag(Screen.color())
    }

    override fun onPause() {
        this.getPlayer().unsubscribe("interaction_response", this)
    }

    override fun onEvent(value: Any) {
        onInteractionResponse(value as EventBus.Message)
    }

    fun onInteractionResponse(event: EventBus.Message) {
        // The interaction bus commands are flushed for every message, including ones that are not
        // responses.
        this.getInteractionSystem().getEventBus().getCommands().flush()

        if (event.name() == "interaction_response") {
            this.responseCode = event.value()
            this.pendingInteraction = event.script()
        }
    }

    private fun tryInteract(): Boolean {
        responseCode = 0
        getPlayer().request(
            EventBus.Message(
                "interaction_request",
                this,
                getHumanName()
            )
        )
        // responseCode is 1 here only if the response arrived during request. Either way, the
        // result comes from whatever getInteraction holds.
        if (responseCode == 1) {
            val script = checkNotNull(this.pendingInteraction)
            setInteraction(HumanDogInteraction(this, script, human))
        }

        return getInteraction() != null
    }

    override fun onResume() {
        getPlayer().subscribe("interaction_response", this)
    }

    override fun onStart() {
        this.playScene("sit/start")
        this.playScene("lie/sit_to_default")
        // The start delay is 0, 1000, 2000, 3000 or 4000.
        this.addDelay(this.random.nextInt(0, 5) * 1000L)
    }

    override fun onReturn() {
        // Coming back from a child script waits before the next mood check.
        this.scheduleIdle()
    }

    override fun onQueueEmpty() {
        if (this.getMood() >= 30.0f) {
            this.playScene("lie/default_to_sit")
            this.playScene("sit/end")
            this.addAction(JumpAction())
        } else if (!this.tryInteract()) {
            this.scheduleIdle()
        }
    }
}
