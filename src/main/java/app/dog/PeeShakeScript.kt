/*
 * Half the time, onStart plays a walk start followed evenly by peeing or shaking off, then
 * finishes. Otherwise, each drained queue adds a petting or a shake action at equal odds and
 * finishes with probability idleThreshold (0.5), which averages two rounds. Every activity request
 * is passed on.
 */
package app.dog

import chance.Sounds
import kotlin.random.Random
import petting.PetDogAction
import shaking.ShakeAction
import spine.SpineActor
import village.ActionResult

class PeeShakeScript(actor: SpineActor) : BaseScript(actor) {
    private var idleThreshold = 0.5f

    private fun startPeeSequence() {
        playScene("walk/start")
        Sounds.choose(
            0.5f to {
                playScene("idle/peeing")
            },
            0.5f to {
                playScene("idle/shakes_off")
            }
        )
    }

    override fun onActivityRequest(activity: String): ActionResult {
        return ActionResult.PASS
    }

    override fun onStart() {
        if (Random.nextFloat() < 0.5f) {
            startPeeSequence()
            this.finish()
        }
    }

    override fun onQueueEmpty() {
        Sounds.choose(
            0.5f to {
                this.addScript(PetDogAction(dog()))
            },
            0.5f to {
                this.addScript(ShakeAction(dog()))
            }
        )
        if (Random.nextFloat() < idleThreshold) {
            this.finish()
        }
    }
}
