package app.dog

import animal.DogPose
import spine.SpineActor
import village.LifeContext

/** The village dog. */
open class DogActor(life: LifeContext) : SpineActor(life, "dog") {
    private var pose = DogPose.STAND

    init {
        scale = 0.09374999f
    }

    fun getPose() = pose

    fun setPose(pose: DogPose) {
        this.pose = pose
    }
}
