package interactions

import spots.Spot.SpotType
import village.LifeContext
import village.Waypoint

/** Grandpa (the villager) plays with the dog on the road. */
class InteractionGrandpaDogPlay(private val life: LifeContext) {
    /** Where the dog plays: the road at grandpa's x. */
    inner class PlaySpot : Waypoint(life.villagerGroup().worldX, SpotType.ROAD)
}
