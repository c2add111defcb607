/*
 * Puts the actor at the depth of route point 24, with a screen x 40 less than the screen origin's
 * local x, facing direction 2. After the delay, it plays the run animation reversed and moves to
 * point 22 with inertia off. onQueueEmpty is empty, so nothing follows the run.
 */
package app.dog

import action.MoveToAction
import action.ReverseAction
import spatial.Point
import spine.SpineActor

class RunToTargetScript(actor: SpineActor, private val delay: Long) : BaseScript(actor) {
    override fun onStart() {
        this.stopWalk()
        val origin = Point(0.0f, 0.0f)
        val target: Point = this.route.point(24).position()
        this.actor.worldZ = target.values()[1]
        this.actor.screenX = this.screen.globalToLocal(origin, origin).values()[0] - 40.0f
        this.setDirection(2)
        this.addDelay(this.delay)
        this.addAction(ReverseAction("run"))
        this.addAction(MoveToAction(22, MoveToAction.Mode.MOVE))
        this.body.setInertia(SpineActor.Inertia.NO_INERTIA)
    }

    override fun onQueueEmpty() {
    }
}
