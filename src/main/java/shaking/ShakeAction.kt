/*
 * Plays the dog's shake-off scene once, then marks the script to finish.
 */
package shaking

import app.dog.BaseScript
import app.dog.DogActor

/** The dog shakes itself off: one shake scene. */
class ShakeAction(dog: DogActor) : BaseScript(dog) {
    override fun onStart() {
        playScene("idle/shakes_off")
        finish()
    }
}
