/*
 * Runs entirely in onStart and finishes in the same call; a dog that already has a bone only stops
 * walking.
 */
package app.dog

import rs.core.p

/** The dog arrives where its walk led: it stops walking and, without a bone, buries one there. */
class ArrivalScript(dog: DogActor) : BaseScript(dog) {
    override fun onStart() {
        stopWalk()
        if (dog().boneSpot() == null) {
            playScene("idle/digs")
            // The bone is placed at the dog's current x on the ground of the spot it stands on.
            dog().setBone(dog().BoneLocation(actor.worldX, dog().getSpotType()))
            p("dog: buries a bone at ${actor.worldX}")
        }
        finish()
    }
}
