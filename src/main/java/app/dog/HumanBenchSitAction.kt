/*
 * A bench sit beside a given human, ready only while the player holds that human's interaction
 * key. It uses one flipped, looping animation, and the seated actor gets a HumanInteractionScript
 * for the same human.
 */
package app.dog

import creature.SitBaseScript
import events.InteractionIds
import humans.HumanRegistry
import scripting.DogActorBase
import spine.SpineActor
import spots.Spot.SpotType
import village.HumanRef
import village.Waypoint

class HumanBenchSitAction(private val human: HumanRef, private val script: BaseScript) : SitBaseScript(SpotType.BENCH) {
    init {
        this.setOffset(34)
        this.setSpeed(50.0f)
        this.setRange(arrayOf(0.0f, computeRange(human)))
        this.setCount(1)
        val animations = arrayOf(
            Waypoint.Animation(1)
        )
        this.setAnimations(animations)
        this.setFlipped(true)
        this.setLoop(true)
    }

    private fun computeRange(human: HumanRef): Float {
        // getValue throws if the human has no registered offset. An offset of 30 gives a range end
        // of 48.
        val offset = HumanRegistry.getOffsets().getValue(human)
        return offset.toFloat() + 18
    }

    override fun isReady(): Boolean {
        return this.script.getPlayer().has(InteractionIds.keyFor(this.human))
    }

    override fun create(spineActor: SpineActor): DogActorBase {
        return HumanInteractionScript(this.human, spineActor)
    }
}
