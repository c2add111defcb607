/*
 * Walks a creature along x toward the point its waypoint locates, one step per tick, then snaps it
 * there, turns it to the direction the waypoint gives and finishes. At a SitAction waypoint it
 * queues the script that action creates before finishing.
 */
package creature

import geom.Point
import geometry.Nav
import kotlin.math.abs
import rs.core.p
import village.ActorScript
import village.SitAction
import village.Waypoint

/** A script that walks a creature to a waypoint; at a sit action it then runs the script the action creates. */
class MoveAction(private val creature: Creature, private val waypoint: Waypoint) : ActorScript(creature) {
    private lateinit var target: Pair<Point, Int>
    private var arrived = false

    override fun onStart() {
        target = waypoint.locate(this)
        p("${creature.name}: goes to ${target.first}")
        // Faces 2 toward a target at the same or greater x, and 1 otherwise.
        creature.direction = if (target.first.coords()[0] >= creature.worldX) 2 else 1
        creature.spine().setAnimation(0, if (waypoint.getFlag()) "run" else "walk", true)
    }

    override fun onTick(ms: Long) {
        if (arrived) return
        val x = target.first.coords()[0]
        // Flagged waypoints are run to, twice as fast.
        val step = waypoint.getSpeed() * ms / (if (waypoint.getFlag()) 500f else 1000f)
        // Only x is walked; z is reached by the final snap.
        if (abs(x - creature.worldX) > step) {
            creature.worldX += Nav.sign(creature.direction) * step
            return
        }
        arrived = true
        creature.setWorldPositionXZ(target.first)
        // The final facing comes from the waypoint and may differ from the walking direction.
        creature.direction = target.second
        if (waypoint is SitAction) addScript(waypoint.action(creature))
        finish()
    }
}
