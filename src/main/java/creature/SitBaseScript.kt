/*
 * Configures a SitAction. The setters fill in the map cell offset, x range, facing and loop
 * settings, and locate turns them into a point and a direction.
 */
package creature

import chance.Sounds
import geom.Point
import geometry.Bounds
import spots.Spot.SpotType
import village.ActorScript
import village.SitAction
import village.Waypoint

/** A sit spot: a map cell, an x range beside it, the way the sitter faces, and its sit settings. */
abstract class SitBaseScript(spotType: SpotType) : SitAction(spotType) {
    private var offset = 0
    /**
     * Holds min then max; locate reads both indexes, so the array needs at least two entries.
     */
    private var range = arrayOf(0f, 0f)
    private var flipped = false
    private var loop = false
    private var count = 0
    private var animations = arrayOf<Waypoint.Animation>()

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setRange(range: Array<Float>) {
        this.range = range
    }

    fun setFlipped(flipped: Boolean) {
        this.flipped = flipped
    }

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun setAnimations(animations: Array<Waypoint.Animation>) {
        this.animations = animations
    }

    /**
     * Each call draws a new random x within the range. For example, a cell at x 200 with range
     * 10..30 gives 210 to 230, facing 1 when flipped and 2 otherwise.
     */
    override fun locate(script: ActorScript): Pair<Point, Int> =
        script.actor.life.tileMap().cell(offset).position().plusX(Sounds.randomIn(Bounds(range[0], range[1]))) to
            if (flipped) 1 else 2
}
