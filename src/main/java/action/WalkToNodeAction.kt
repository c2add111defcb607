/*
 * Moves the cow toward a graph node on each update, at its walk speed times the actor's speed
 * multiplier. start fixes the target and the facing and loops the walk clip. update writes the new
 * position back and finishes on arrival, turning to face right first when asked.
 */
package action

import actor.AnimationParams
import cow.BaseCowActor
import geom.Point

/**
 * Walks the cow straight to a node of its graph (plus [offset]) at its walk speed, facing where it
 * goes; with [faceRight] it faces +x (direction 2) once there.
 */
open class WalkToNodeAction(
    private val node: Int,
    private val offset: Point = Point(0f, 0f),
    private val faceRight: Boolean = false,
) : SceneAction() {
    private lateinit var target: Point
    /**
     * The script must be a BaseCowActor; any other script makes this cast throw on first use.
     */
    private val cow get() = getScript() as BaseCowActor

    override fun start() {
        // The node's position plus offset is read once here, so later changes to the graph do not
        // move the target.
        target = cow.getGraph().getNode(node).getPosition() + offset
        cow.setDirection(if (target.coords()[0] < cow.glActor.worldX) 1 else 2)
        cow.getAnimator().play(0, AnimationParams("walk/default", true))
    }

    override fun update(dt: Float) {
        val position = cow.getPosition()
        val there = position.approach(target, cow.getWalkSpeed() * cow.glActor.getSpeedMultiplier(), dt)
        cow.glActor.setWorldPositionXZ(position)
        if (there) {
            if (faceRight) cow.setDirection(2)
            finish()
        }
    }
}
