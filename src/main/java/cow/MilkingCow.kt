/*
 * Drives a cow on the village pasture, starting from one of three entry setups and then filling
 * its action queue with walking, grazing and milking behaviour. doStart places the cow according
 * to startType and queues the first actions, then subscribes to the cow_init_milk and
 * cow_finish_milk events. handleCowEvent moves the cow to the milking spot or sends it away, using
 * the shared flags milking and milkReady. selectNextAction reads those flags and mooCount to
 * choose between mooing, leaving, walking to another pasture node and grazing in place. The inner
 * step states play pasture clips and keep asking cowActor for state 2.
 */
package cow

import action.DisposeAction
import action.GoToNodeAction
import action.SceneAction
import action.StandAction
import action.StopAction
import action.WaitAction
import action.WalkToNodeAction
import actor.AnimatedActor
import actor.AnimationParams
import animal.Locomotion
import geom.Point
import grandma.ScriptGrandmaMilkCow
import hub.EventHub
import rs.core.log
import time.GameClock
import util.WeightedRandom
import kotlin.math.min
import kotlin.random.Random

/**
 * Cow behavior: pasture, graze, and milk states.
 */
class MilkingCow(
    actor: AnimatedActor,
    private var startType: Int,
) : BaseCowActor(actor), EventHub.Listener {
    /**
     * Throws ClassCastException unless the actor is a CowActor.
     */
    private val cowActor = actor as CowActor
    /**
     * True from cow_init_milk until cow_finish_milk; while it is set, selectNextAction never
     * queues pasture walking or grazing.
     */
    private var milking = false
    /**
     * Set only by a callback queued after the cow reaches the milking spot. It is cleared by
     * either event and by doCancel.
     */
    private var milkReady = false
    /**
     * Moos since the last cow_init_milk; raises the chance of the big moo in selectNextAction.
     */
    private var mooCount = 0
    /**
     * With "far_graze" the cow is shown at once, plays a fixed grazing script and selectNextAction
     * adds nothing more.
     */
    private var startMode: String? = null
    /**
     * Plays the one-step clip once on track 0 and finishes when it ends. It enters state 2 on
     * start and requests it on every tick.
     */
    inner class WalkStep1State : SceneAction() {
        private val stateName = "walkStep1"

        override fun getName(): String = stateName

        override fun tick(f: Float) {
            finishOnTrackEnd(0, f)
            cowActor.requestState(2)
        }

        override fun start() {
            getAnimator().play(0, AnimationParams("pasture/default_1_step", false))
            cowActor.enterState(2)
        }
    }

    /**
     * Same as WalkStep1State with the two-step clip, but it only requests state 2 and never calls
     * enterState.
     */
    inner class WalkStep2State : SceneAction() {
        private val stateName = "walkStep2"

        override fun getName(): String = stateName

        override fun tick(f: Float) {
            finishOnTrackEnd(0, f)
            cowActor.requestState(2)
        }

        override fun start() {
            getAnimator().play(0, AnimationParams("pasture/default_2_step", false))
        }
    }

    /**
     * Sets the speed multiplier to 0.6 and finishes immediately. If track 0 is already playing
     * "walk/default", its time scale is changed too, so a walk in progress slows at once; with
     * clock speed 1 the scale becomes 0.6.
     */
    inner class SlowWalkState : SceneAction() {
        private val stateName = "setSlowWalk"

        override fun getName(): String = stateName

        override fun start() {
            getActor().setSpeedMultiplier(0.6f)
            val track = getActor().getTrackAnimationNames()[0]
            if (track == "walk/default") {
                getActor().getTrackEntries()[0]?.setTimeScale(getAnimationSpeed() * getActor().getSpeedMultiplier())
            }
            finish()
        }
    }

    /**
     * Plays "idle/head_up" once on track 2 and finishes when that track ends; it closes each
     * grazing run.
     */
    inner class PastureStopState : SceneAction() {
        private val stateName = "walkPastureStop"

        override fun getName(): String = stateName

        override fun tick(f: Float) {
            finishOnTrackEnd(2, f)
        }

        override fun start() {
            getAnimator().play(2, AnimationParams("idle/head_up", false))
        }
    }

    init {
        // The cow's graph holds only the pasture nodes plus node 25, the milking node that
        // cow_init_milk handles separately.
        val steps = getVillage().getPathGraph().subGraph(getVillage().getPastureNodes() + 25)
        setGraph(steps)
    }

    override fun getAnimationNames(): Set<String> {
        return super.getAnimationNames() + setOf("pasture/default_1_step", "pasture/default_2_step")
    }

    override fun getAnimationSpeed(): Float = GameClock.getSpeed()

    fun isMilkReady(): Boolean = milkReady

    /**
     * Any event that is not a CowEvent fails the cast and throws.
     */
    override fun onEvent(event: Any) {
        handleCowEvent(event as EventHub.CowEvent)
    }

    fun handleCowEvent(event: EventHub.CowEvent) {
        if (isDebugLogging() || getActor().isDebugMode()) {
            log("===" + glActor.name + ".onEvent(" + event.getId() + ")")
        }
        when (event.getId()) {
            "cow_init_milk" -> {
                val mask = event.getFlags().toUInt()
                val milkScript = event.getScript() as ScriptGrandmaMilkCow
                milking = true
                milkReady = false
                mooCount = 0
                // Drops whatever the cow was doing before the milking plan is queued.
                getActionQueue().cancel()
                // Bit 0 set: place the cow at the milking spot right away instead of walking there
                if ((mask and 1u) != 0u) {
                    // Places the cow at the milk node plus the milk point, 80 units to the left of
                    // that point.
                    glActor.setWorldPositionXZ(getVillage()
                        .getPathGraph()
                        .getNode(milkScript.getMilkNode())
                        .getPosition()
                        .plus(milkScript.getMilkPoint())
                        .plusX(-80f)
                    )
                    // Clears the animator, turns to direction 2 and stands; milkReady is only set
                    // after the stand action. The queue is started explicitly.
                    getAnimator().clear()
                    setDirection(2)
                    addAction(StandAction(true))
                    addCallback { milkReady = true }
                    getActionQueue().start()
                } else {
                    // For node 25 the target is 80 units right of the milk point's x, otherwise 80
                    // units left. Only the x coordinate is kept, with 0 as the second coordinate.
                    val walkDirectionCorrection = if (milkScript.getMilkNode() == 25) 80f else -80f
                    val p = Point(milkScript.getMilkPoint().getCoordinates()[0] + walkDirectionCorrection, 0f)

                    // For node 25 the cow first jumps to node 11 offset by (-190, -100), then goes
                    // to the node and explicitly starts the queue. Other nodes are reached by
                    // walking from the current position without that explicit start.
                    if (milkScript.getMilkNode() == 25) {
                        glActor.setWorldPositionXZ(getGraph().getNode(11).getPosition().plus(Point(-190f, -100f)))
                        setDirection(2)
                        addAction(GoToNodeAction(milkScript.getMilkNode(), p))
                        addAction(StopAction())
                        getActionQueue().start()
                    } else {
                        addAction(WalkToNodeAction(milkScript.getMilkNode(), p, true))
                        addAction(StopAction())
                    }
                    addCallback { milkReady = true }
                }
            }
            "cow_finish_milk" -> {
                // The cow gives a big moo, plays the head walk clip and moves to node 31.
                milking = false
                milkReady = false
                getActionQueue().cancel()
                addAction(BaseCowActor.IdleAnimationAction("idle/moo_2_big"))
                playAnimation("walk/default_head")
                addAction(GoToNodeAction(31, GoToNodeAction.Mode.MOVE))
            }
        }
    }

    fun setStartMode(mode: String?) {
        startMode = mode
    }

    /**
     * Unsubscribes before the base disposal, then requests state 1 on the cow actor.
     */
    override fun doDispose() {
        getEventHub().unsubscribe(this)
        super.doDispose()
        cowActor.requestState(1)
    }

    override fun doStart() {
        // Hidden while being placed; only "far_graze" makes it visible again below.
        glActor.setVisible(false)
        setWalkSpeed(getActor().getWalkSpeed())
        resetState()
        when (startType) {
            // Start type 0: the cow faces direction 1 and starts off the viewport on side 2, at
            // the first pasture node's depth. The loop keeps the last pasture node whose x is
            // below the cow's x, stopping at the first node at or beyond it. If the first node
            // already qualifies, the target stays 39. Example: nodes at x 100, 300 and 500 with
            // the cow at 400 give the node at 300.
            0 -> if (startMode != "far_graze") {
                setDirection(1)
                glActor.setWorldZ(getGraph().getNode(getVillage().getPastureNodes().first()).getPosition().getCoordinates()[1])
                glActor.setWorldX(getActor().getOffViewportWorldX(2))
                var targetNode = 39
                for (pointIndex in getVillage().getPastureNodes()) {
                    val point = getGraph().getNode(pointIndex).getPosition().getCoordinates()
                    if (point[0] >= glActor.getWorldX()) {
                        break
                    }
                    targetNode = pointIndex
                }
                addAction(GoToNodeAction(targetNode, GoToNodeAction.Mode.MOVE))
                addAction(SlowWalkState())
            } else {
                glActor.setWorldZ(getGraph().getNode(getVillage().getPastureNodes().first()).getPosition().getCoordinates()[1])
                // far_graze: fixed x of 700, a slow walk, then five step pairs, each followed by
                // WaitAction(5000).
                glActor.setWorldX(700f)
                setDirection(1)
                addAction(SlowWalkState())
                for (i in 0 until 5) {
                    addAction(WalkStep1State())
                    addAction(WaitAction(5000))
                    addAction(WalkStep2State())
                    addAction(WaitAction(5000))
                }
            }

            // Mirror of type 0: the cow starts off-viewport on side 1 and scans the pasture nodes
            // in reverse. It keeps the last node whose x is above the cow's x, with 31 as the
            // default.
            1 -> {
                setDirection(2)
                glActor.setWorldZ(getGraph().getNode(getVillage().getPastureNodes().first()).getPosition().getCoordinates()[1])
                glActor.setWorldX(getActor().getOffViewportWorldX(1))
                var targetNode = 31
                for (pointIndex in getVillage().getPastureNodes().reversed()) {
                    val point = getGraph().getNode(pointIndex).getPosition().getCoordinates()
                    if (point[0] <= glActor.getWorldX()) {
                        break
                    }
                    targetNode = pointIndex
                }
                addAction(GoToNodeAction(targetNode, GoToNodeAction.Mode.MOVE))
                addAction(SlowWalkState())
            }

            2 -> {
                // Start type 2: 150 units left of node 11, facing direction 2, walking to node 42.
                glActor.setWorldPositionXZ(getGraph().getNode(11).getPosition())
                glActor.setWorldX(glActor.getWorldX() - 150f)
                setDirection(2)
                addAction(WalkToNodeAction(42))
            }

            else -> {
                // Any other startType throws IllegalArgumentException.
                require(false) { "Unknown start type: $startType" }
            }
        }

        super.doStart()
        // Events are subscribed only after the base start, and doDispose removes the subscription
        // again.
        getEventHub().subscribe("cow_init_milk", this)
        getEventHub().subscribe("cow_finish_milk", this)
        if (startMode == "far_graze") {
            glActor.setVisible(true)
        }
    }

    override fun doTick(time: Long) {
        super.doTick(time)
        // Scales time by 0.001, so 16 becomes 0.016 for the look-point easing.
        val dt = time * 0.001f
        if (getActionQueue().getCurrentAction() is WaitAction) {
            // While waiting, the look point eases toward the origin at rate 6.
            getLookPoint().approach(Point(0f), 6f, dt)
            cowActor.requestState(2)
        }
        if (getActionQueue().getCurrentActionClass() == GoToNodeAction::class ||
            getActionQueue().getCurrentAction() is StandAction
        ) {
            cowActor.requestState(2)
        }
    }

    override fun doCancel() {
        // After a cancel the cow cannot moo until a new callback sets milkReady again.
        milkReady = false
    }

    override fun selectNextAction() {
        if (startMode == "far_graze") {
            return
        }
        if (milking) {
            // Moos only when ready and while "grandma_milking" is not active. Milking always
            // returns early, so the pasture logic is skipped.
            if (milkReady && !getEventHub().isActive("grandma_milking")) {
                if (Random.nextFloat() >= 0.5f) {
                    mooCount += 1
                    // Chance of the big moo is 0.2 per moo, capped at 0.8. The first moo gives
                    // 0.2, the third gives about 0.6, and the fourth or later gives 0.8. A roll at
                    // or above the limit gives the small moo.
                    val mooLimit = min(0.8f, mooCount.toFloat() * 0.2f)
                    if (Random.nextFloat() >= mooLimit) {
                        addAction(BaseCowActor.IdleAnimationAction("idle/moo_1"))
                    } else {
                        addAction(BaseCowActor.IdleAnimationAction("idle/moo_2_big"))
                    }
                } else {
                    playAnimation("walk/default_head")
                }
            }
            return
        }

        // Once the cow is older than 180 it turns to direction 2 if needed, walks to node 32 and
        // is disposed.
        if (getAge() > 180f) {
            if (getDirection() == 1) {
                addAction(Locomotion.TurnAction(2))
            }
            addAction(WalkToNodeAction(32))
            addAction(DisposeAction())
            return
        }

        // Weighted pick: 0 walks to another pasture node, 1 grazes in place
        when (WeightedRandom(
            Pair(2f, 0),
            Pair(1f, 1),
        ).next()) {
            // Weights of 2 and 1 make walking about twice as likely as grazing. The walk redraws
            // random pasture nodes until it gets one other than the nearest node.
            0 -> {
                val prevPointIndex = getGraph().findNearestNode(getPosition(), getVillage().getPastureNodes().toSet())
                var pointIndex = prevPointIndex
                while (pointIndex == prevPointIndex) {
                    pointIndex = getVillage().getPastureNodes().random(Random)
                }
                addAction(WalkToNodeAction(pointIndex))
                addAction(StopAction())
            }

            1 -> {
                // Seven step pairs, each followed by a random wait drawn between 2000 and 10000,
                // then the head-up stop.
                for (i in 0 until 7) {
                    addAction(WalkStep1State())
                    var delay = getRandom().nextInt(2000, 10000)
                    addAction(WaitAction(delay))
                    addAction(WalkStep2State())
                    delay = getRandom().nextInt(2000, 10000)
                    addAction(WaitAction(delay))
                }
                addAction(PastureStopState())
            }
        }
    }

    companion object {
        val baseSize: ClosedFloatingPointRange<Float> = 8f..12f
    }
}
