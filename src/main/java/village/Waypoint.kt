/*
 * Targets a fixed x on a spot's ground, with depth read from the tile map when located, plus a
 * flag and a speed that defaults to 100. locate faces 2 when the target lies at or right of the
 * actor, so a target at 200 seen from x 150 gives direction 2.
 */
package village

import geom.Point
import spots.Spot.SpotType

/** A place on a spot's ground that a creature walks to; flagged, it runs there. */
open class Waypoint(private val x: Float, private val spotType: SpotType) {
    /** A clip a sit spot plays, by number. */
    class Animation(val id: Int)

    private var flag = false
    private var speed = 100f

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun getFlag() = flag

    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    fun getSpeed() = speed

    fun getSpotType() = spotType

    /** Where the script's actor stands there, and which way it faces on the way. */
    open fun locate(script: ActorScript): Pair<Point, Int> =
        Point(x, spotType.z(script.actor.life.tileMap())) to if (x >= script.actor.worldX) 2 else 1
}
