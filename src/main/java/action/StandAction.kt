package action

/** Stands on the idle clip: held, until the queue is cancelled, else for one run of the clip. */
class StandAction(private val hold: Boolean) : AnimationAction("idle/default", hold) {
    override fun update(dt: Float) {
        if (!hold) super.update(dt)
    }
}
