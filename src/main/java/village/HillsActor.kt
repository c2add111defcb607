package village

import hill.HillActor
import landscape.ActorGroup

class HillsActor() : ActorGroup("hills") {

    init {
        for ((i, o) in hillDistances.withIndex()) {
            // Names are one-based. Hills 1 and 2 get their own actor classes, and later distances
            // get a generic animated HillActor.
            var name = "hill${i + 1}"
            when (name) {
                "hill1" -> addChild(Hill1Actor(o))
                "hill2" -> addChild(Hill2Actor(o))
                else -> addHill(name, o)
            }
        }
    }

    private fun addHill(name: String, o: Float) {
        val hill = HillActor(name, o)
        hill.setOffset(o)
        hill.isAnimated = true
        addChild(hill)
    }
}
