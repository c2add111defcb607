/*
 * Fills the "hills" group with one hill per hillDistances entry, named hill1, hill2 and onward;
 * the first two get their own actor classes, the rest get an animated HillActor offset by its
 * distance.
 */
package village

import hill.HillActor
import landscape.ActorGroup

class HillsActor : ActorGroup("hills") {

    init {
        for ((i, distance) in hillDistances.withIndex()) {
            val name = "hill${i + 1}"
            when (name) {
                "hill1" -> addChild(Hill1Actor(distance))
                "hill2" -> addChild(Hill2Actor(distance))
                else -> addHill(name, distance)
            }
        }
    }

    private fun addHill(name: String, distance: Float) {
        val hill = HillActor(name, distance)
        hill.setOffset(distance)
        hill.isAnimated = true
        addChild(hill)
    }
}
