/*
 * A base for the dog's scripts, reaching the dog, its village map, world and sound player through
 * its actor. Its helpers queue actions such as delays, clips and child scripts rather than run
 * them, so they take effect in queue order. It also keeps a mood that rises with each interaction
 * that is set.
 */
package app.dog

import action.AnimationAction
import action.DelayAction
import action.ScriptAction
import chance.Sounds
import display.Screen
import humans.HumanRegistry
import interactions.HumanDogInteraction
import kotlin.random.Random
import rs.core.p
import scripting.DogActorBase
import spine.SpineActor
import spots.Spot
import spots.Spot.SpotType
import village.ActionResult
import village.SitAction

/** The base of the dog's scripts: the dog, its village, and what the scripts share. */
open class BaseScript(actor: SpineActor) : DogActorBase(actor) {
    /** Plays an idle clip by number. */
    class IdleAction(variant: Int) : AnimationAction(IDLES[variant])

    /** Plays the sit loop. */
    class LoopAction(loop: Boolean) : AnimationAction("sit/default", loop)

    /** The host's settings. */
    object Environment {
        @JvmField var isVerbose = false
    }

    /**
     * Kotlin's default generator, shared by every caller.
     */
    val random: Random = Random
    val screen = Screen
    var isDebug = false
    private var mood = 0f
    private var interaction: HumanDogInteraction? = null

    val route
        get() = actor.life.tileMap()

    val body
        get() = actor.body

    fun dog() = actor as DogActor

    /** The creature the script moves: the dog. */
    fun human() = dog()

    fun getPlayer() = actor.life.player

    fun world() = actor.life.world()

    fun area() = Spot.Area(route)

    fun environment() = Environment

    fun getTrack() = Spot(SpotType.ROAD, SpotType.ROAD.z(route))

    fun getSoundPlayer() = Sounds

    fun getInteractionSystem() = world().interactions()

    fun getMood() = mood

    fun getInteraction() = interaction

    fun setInteraction(interaction: HumanDogInteraction?) {
        // Each interaction a human starts cheers the dog up.
        if (interaction != null) mood += 10f
        this.interaction = interaction
    }

    /** The child script the dog is running now. */
    fun getTarget(): Any? = (getActionQueue().getCurrentAction() as? ScriptAction)?.child

    fun direction() = actor.direction

    fun setDirection(direction: Int) {
        actor.direction = direction
    }

    fun startWalk() {
        dog().isWalking = true
    }

    fun stopWalk() {
        dog().isWalking = false
    }

    /**
     * The wait is ms.toInt(), so a value beyond Int range wraps and may come out zero or negative,
     * which WaitAction finishes at once.
     */
    fun addDelay(ms: Long) = addAction(DelayAction(ms.toInt()))

    fun playScene(scene: String) = addAction(AnimationAction(scene))

    /**
     * variant must be 0 or 1, the indexes of IDLES; any other value throws
     * ArrayIndexOutOfBoundsException. Unlike IdleAction, this loops the clip right away instead of
     * queueing it.
     */
    fun playAnimation(variant: Int) {
        actor.spine().setAnimation(0, IDLES[variant], true)
    }

    /** The ready sit action at the dog's spot: the bench with music, or beside a human whose key is held. */
    fun currentAction(): SitAction? =
        (listOf(BenchSitAction(this)) + HumanRegistry.getOffsets().keys.map { HumanBenchSitAction(it, this) })
            .firstOrNull { it.getSpotType() == dog().getSpotType() && it.isReady() }

    /** The dog idles (a pee or a shake), which ends its round. */
    fun idle() {
        // The pee or shake script is only queued here, while the next line marks the round
        // finished at once, before that script runs.
        addScript(PeeShakeScript(actor))
        dog().isFinished = true
    }

    /** Warned of the road, the dog steps off it to the backyard. */
    fun beware() {
        p("${actor.name}: bewares the road")
        // Only a dog on the road moves; anywhere else the call only logs.
        if (dog().getSpotType() != SpotType.ROAD) return
        dog().setSpotType(SpotType.BACKYARD)
        // Only depth changes, to the backyard's ground z; x stays the same.
        actor.worldZ = SpotType.BACKYARD.z(route)
    }

    /**
     * By default every activity request passes.
     */
    open fun onActivityRequest(activity: String) = ActionResult.PASS

    /**
     * Returns 0.2 for any pair of clips unless a subclass overrides it.
     */
    open fun getMixDuration(cur: String, next: String) = 0.2f

    companion object {
        /**
         * Indexed by variant: 0 is the default idle and 1 is the dig.
         */
        private val IDLES = arrayOf("idle/default", "idle/digs")
    }
}
