/*
 * Builds the chain of animation clips that moves the dog from its current pose to a target pose
 * and puts it at the front of the script's action queue. start compares poses using DogPose's
 * ordering, which the code treats as STAND, SIT, LIE, LIE_ON_PAWS from low to high. It walks a
 * local pose variable through each intermediate pose, adding one clip per step. The last queued
 * action stores the new pose on the dog.
 */
package app.dog

import action.AnimationAction
import action.CallbackAction
import action.SceneAction
import animal.DogPose

class ChangePoseState(private val targetPose: DogPose) : SceneAction() {
    /** The fetch game's form: false = STAND, true = SIT. */
    constructor(sit: Boolean) : this(if (sit) DogPose.SIT else DogPose.STAND)

    override fun getName(): String = "DogChangePose"

    override fun start() {
        var pose = dog.getPose()
        // Already in the target pose: finish at once and queue nothing, so the dog's stored pose
        // is left unchanged.
        if (pose == targetPose) {
            finish()
            return
        }
        val queue = ArrayList<Any>()
        // Rising branch; each block updates the local pose so the following checks continue from
        // there. Example SIT to LIE_ON_PAWS: the STAND block is skipped, and the SIT block adds
        // "lie/on_paws/sit_start" and sets LIE_ON_PAWS, so the LIE block does not fire.
        if (pose < targetPose) {
            if (pose == DogPose.STAND) {
                when (targetPose) {
                    DogPose.LIE_ON_PAWS -> {
                        queue.add(AnimationAction("lie/on_paws/start"))
                        pose = DogPose.LIE_ON_PAWS
                    }
                    DogPose.LIE -> {
                        queue.add(AnimationAction("lie/start"))
                        pose = DogPose.LIE
                    }
                    else -> {
                        // Reached only when the target is SIT, because the other two targets above
                        // STAND are matched first.
                        queue.add(AnimationAction("sit/start"))
                        pose = DogPose.SIT
                    }
                }
            }
            if (pose <= DogPose.SIT) {
                if (targetPose == DogPose.LIE_ON_PAWS) {
                    queue.add(AnimationAction("lie/on_paws/sit_start"))
                    pose = DogPose.LIE_ON_PAWS
                } else if (targetPose == DogPose.LIE) {
                    queue.add(AnimationAction("lie/sit_to_default"))
                    pose = DogPose.LIE
                }
            }
            if (pose == DogPose.LIE && targetPose == DogPose.LIE_ON_PAWS) {
                queue.add(AnimationAction("lie/default_to_on_paws"))
            }
        } else if (pose > targetPose) {
            // Falling branch. Example LIE_ON_PAWS to STAND: neither the LIE step nor the SIT step
            // fires, so only "lie/on_paws/end" is queued.
            if (pose == DogPose.LIE_ON_PAWS && targetPose == DogPose.LIE) {
                queue.add(AnimationAction("lie/on_paws_to_default"))
                pose = DogPose.LIE
            }
            if (targetPose == DogPose.SIT) {
                if (pose == DogPose.LIE_ON_PAWS) {
                    queue.add(AnimationAction("lie/on_paws/sit_end"))
                } else if (pose == DogPose.LIE) {
                    queue.add(AnimationAction("lie/default_to_sit"))
                }
                // Pose becomes SIT whichever clip was chosen, which lets a later STAND check see
                // it.
                pose = DogPose.SIT
            }
            if (targetPose == DogPose.STAND) {
                when (pose) {
                    DogPose.LIE_ON_PAWS -> queue.add(AnimationAction("lie/on_paws/end"))
                    DogPose.LIE -> queue.add(AnimationAction("lie/end"))
                    else -> queue.add(AnimationAction("sit/end"))
                }
            }
        }
        // The pose is written only after every clip has played, so getPose reports the old pose
        // until then.
        queue.add(CallbackAction { dog.setPose(targetPose) })
        // Inserted at index 0, so the pose change runs before any actions already waiting; this
        // state then finishes right away.
        getScript().getActionQueue().insert(0, queue)
        finish()
    }

    /**
     * Throws ClassCastException if the script's actor is not a Dog.
     */
    val dog: Dog
        get() = getScript().getActor() as Dog
}
