/*
 * Adds to the spine actor the spot a creature is on, starting on the road. Reentry records how a
 * creature that walked off comes back.
 */
package creature

import spine.SpineActor
import spots.Spot.SpotType
import village.LifeContext

/** An actor that goes between the village's spots. */
abstract class Creature(life: LifeContext, name: String) : SpineActor(life, name) {
    /** How a creature that walked off comes back: the spot, the side it left by, and a delay. */
    class Reentry(private val spotType: SpotType, private val direction: Int, private val delay: Long = 3000L) {
        fun spotType() = spotType

        fun direction() = direction

        fun delay() = delay
    }

    private var spotType = SpotType.ROAD

    fun getSpotType() = spotType

    fun setSpotType(spotType: SpotType) {
        this.spotType = spotType
    }
}
