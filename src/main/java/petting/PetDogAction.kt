/*
 * Plays one petting scene on the dog, then marks the script to finish.
 */
package petting

import app.dog.BaseScript
import app.dog.DogActor

/** The dog is petted: one petting scene. */
class PetDogAction(dog: DogActor) : BaseScript(dog) {
    override fun onStart() {
        playScene("idle/pet")
        finish()
    }
}
