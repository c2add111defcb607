/*
 * A cow's life script that forwards the ActorScript hooks to overridable do-methods, and an empty
 * queue to selectNextAction, where subclasses queue the next step. It keeps the path graph, walk
 * speed, age and look point those steps read. Animator plays clips at the animation speed times
 * the actor's speed multiplier. Finishing the script removes the actor from its parent.
 */
package cow

import action.AnimationAction
import action.CallbackAction
import actor.AnimatedActor
import actor.AnimationParams
import geom.Point
import village.ActorScript
import village.PathGraph
import kotlin.random.Random

/** The base of a cow's life script: its queue, clips, path graph, walk speed and age. */
open class BaseCowActor(actor: AnimatedActor) : ActorScript(actor) {
    /** An idle clip, played once. */
    class IdleAnimationAction(animation: String) : AnimationAction(animation)

    /** Plays clips on the actor's tracks at the cow's animation speed. */
    inner class Animator {
        fun play(track: Int, params: AnimationParams) {
            // The time scale is set once, when play is called. For example, animation speed 1 and
            // multiplier 0.5 give half pace; a later multiplier change does not affect a clip
            // already playing.
            glActor.spine().setAnimation(track, params.name, params.loop)
                .setTimeScale(getAnimationSpeed() * glActor.getSpeedMultiplier())
        }

        fun clear() = glActor.spine().clearTracks()
    }

    @JvmField val glActor = actor
    private val animator = Animator()
    /**
     * Must be set with setGraph before getGraph, or lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var graph: PathGraph
    /**
     * Stays 0 until setWalkSpeed is called.
     */
    private var walkSpeed = 0f
    private var age = 0f
    /**
     * One mutable point: getLookPoint hands out this same object, and resetState zeroes it in
     * place.
     */
    private val lookPoint = Point(0f, 0f)

    override fun getActor() = glActor

    fun addCallback(callback: () -> Unit) = addAction(CallbackAction(callback))

    fun playAnimation(animation: String) = addAction(IdleAnimationAction(animation))

    fun getAnimator() = animator

    fun setGraph(graph: PathGraph) {
        this.graph = graph
    }

    fun getGraph() = graph

    fun getVillage() = glActor.life.village

    fun getEventHub() = glActor.life.cowEvents

    fun getDirection() = glActor.direction

    fun setDirection(direction: Int) = glActor.setDirection(direction)

    fun getWalkSpeed() = walkSpeed

    fun setWalkSpeed(speed: Float) {
        walkSpeed = speed
    }

    /** Seconds of ticked time since the cow's life began. */
    fun getAge() = age

    fun getPosition() = Point(glActor.worldX, glActor.worldZ)

    /** Where the head looks, relative to rest. */
    fun getLookPoint() = lookPoint

    fun getRandom(): Random = Random

    // The log is what a run shows, so the cow tells of the events it handles.
    fun isDebugLogging() = true

    open fun getAnimationNames() = setOf("walk/default", "walk/default_head", "idle/head_up", "idle/moo_1", "idle/moo_2_big")

    open fun getAnimationSpeed() = 1f

    /** A new life: young, head at rest, full speed. */
    fun resetState() {
        age = 0f
        lookPoint.coords().fill(0f)
        glActor.setSpeedMultiplier(1f)
    }

    open fun doStart() {
    }

    open fun doTick(time: Long) {
        // For example, a 40 ms tick adds 0.04.
        age += time / 1000f
    }

    open fun doCancel() {
    }

    /** The cow is gone: off the stage. */
    open fun doDispose() {
        // An actor with no parent is left where it is.
        glActor.parent?.removeChild(glActor)
    }

    open fun selectNextAction() {
    }

    override fun onStart() = doStart()

    override fun onTick(ms: Long) = doTick(ms)

    override fun onCancel() = doCancel()

    override fun onQueueEmpty() = selectNextAction()

    override fun onFinish() = doDispose()
}
