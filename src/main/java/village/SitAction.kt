/*
 * Makes a waypoint at x 0 on a spot type, whose action creates a DogActorBase script for the
 * creature; isDone just reports isReady.
 */
package village

import creature.Creature
import scripting.DogActorBase
import spine.SpineActor
import spots.Spot.SpotType

/** A waypoint where a creature sits and runs the script the spot creates; offered while ready. */
abstract class SitAction(spotType: SpotType) : Waypoint(0f, spotType) {
    abstract fun isReady(): Boolean

    abstract fun create(spineActor: SpineActor): DogActorBase

    val isDone: Boolean
        get() = isReady()

    fun action(creature: Creature): ActorScript = create(creature)
}
