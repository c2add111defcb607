/*
 * Opens a bone find with mix duration zero, so scenes switch without blending. In 20% of cases one
 * of three happy-back scenes plays and nothing more. Otherwise the plain or happy start scene is
 * followed by a looping idle and a bone sound, and when the script finishes the dog is set walking
 * with its bone cleared.
 */
package app.dog

import action.PlayAnimationAction
import action.SoundAction
import chance.Sounds
import kotlin.random.Random

class BoneStartScript(dog: DogActor) : BaseScript(dog) {
    override fun getMixDuration(cur: String, next: String): Float {
        return 0.0f
    }

    override fun onStart() {
        if (Random.nextFloat() < 0.2f) {
            val scenes = arrayOf(
                "scene/digs/bone_start_happy_back",
                "scene/digs/bone_start_happy_back_lick",
                "scene/digs/bone_start_happy_back_sniff"
            )
            playScene(Sounds.pick(scenes))
            this.finish()
        } else {
            val scene =
                if (Random.nextBoolean()) "scene/digs/bone_start" else "scene/digs/bone_start_happy"
            playScene(scene)
            val animation = PlayAnimationAction("idle/default")
            animation.setLoop(true)
            this.addAction(animation)
            this.addAction(SoundAction("bone_1", "bone_1"))
            this.onFinished {
                dog().isWalking = true
                dog().setBone(null)
            }
            this.finish()
        }
    }
}
