/*
 * Keeps a speed multiplier beside a SpineActor. The cow's Animator scales clip speed by it, and
 * WalkToNodeAction scales walk speed by it.
 */
package actor

import spine.SpineActor
import spine.TrackEntry
import village.LifeContext

/** An actor whose clips and walk run at a speed multiplier. */
open class AnimatedActor(life: LifeContext, name: String) : SpineActor(life, name) {
    /**
     * 1 is normal pace; 0.5 halves both clip and walk speed wherever the multiplier is applied.
     */
    private var speedMultiplier = 1f

    fun getSpeedMultiplier() = speedMultiplier

    fun setSpeedMultiplier(multiplier: Float) {
        speedMultiplier = multiplier
    }

    fun getTrackEntries(): Array<TrackEntry?> = spine().getTracks()

    /**
     * One entry per track, with null for an empty track.
     */
    fun getTrackAnimationNames() = getTrackEntries().map { it?.animation }

    /** World units a second at the walk clip's own pace. */
    fun getWalkSpeed() = 100f

    fun isDebugMode() = false
}
