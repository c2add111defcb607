/*
 * Holds the village dog's state that scripts read and set: its pose, buried bone, pending reentry,
 * activity and flag. isWalking and isFinished are tied together. Starting a walk clears
 * isFinished, and hiding the dog sets it, so the everyday script can tell when a round is over.
 */
package app.dog

import animal.DogPose
import creature.Creature
import rs.core.p
import spots.Spot.SpotType
import village.LifeContext

/** The village dog. */
open class DogActor(life: LifeContext) : Creature(life, "dog") {
    /** Where a bone lies: an x on a spot's ground. */
    inner class BoneLocation(private val x: Float, private val type: SpotType) {
        fun x() = x

        fun type() = type

        /**
         * Depth is looked up on every call from the spot type on the current map.
         */
        fun z() = type.z(life.tileMap())
    }

    private var pose = DogPose.STAND
    private var bone: BoneLocation? = null
    private var pending: Reentry? = null
    private var activity: String? = null
    private var flag = 0

    /** Walking puts the dog back in a round. */
    var isWalking = false
        set(value) {
            field = value
            // Only true clears isFinished; setting false leaves it as it was.
            if (value) isFinished = false
        }

    /** The dog's round is over: its everyday script starts the next dig. */
    var isFinished = true

    init {
        scale = 0.09374999f
    }

    fun getPose() = pose

    fun setPose(pose: DogPose) {
        this.pose = pose
    }

    /** The buried bone, or where the dog stands when it has none. */
    fun getBone() = bone ?: BoneLocation(worldX, getSpotType())

    fun setBone(bone: BoneLocation?) {
        this.bone = bone
    }

    /**
     * Null when no bone is buried, unlike getBone.
     */
    fun boneSpot() = bone

    fun setPending(reentry: Reentry?) {
        pending = reentry
    }

    /**
     * Returns the reentry without clearing it, so it keeps coming back until setPending changes
     * it.
     */
    fun takePending() = pending

    /** Off stage the dog has finished its round; back on stage it is in one again. */
    fun setHidden(hidden: Boolean) {
        // Showing the dog sets isFinished to false, the same as starting a walk.
        isFinished = hidden
    }

    fun setActivity(activity: String) {
        this.activity = activity
        p("dog: activity $activity")
    }

    fun release() {
        p("dog: released from $activity")
        activity = null
    }

    fun setFlag(flag: Int) {
        this.flag = flag
    }
}
