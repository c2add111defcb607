/*
 * The fetch game's script. It exposes the dog's transform, body, skeleton and stage to the game's
 * states, and tracks a stick, a flags word and a numbered state. Resuming subscribes to events and
 * activates, and pausing deactivates. Each tick runs onUpdate and adds to the elapsed time,
 * finishing the script once a nonzero duration has passed. requestCatch places the stage's stick
 * sprite relative to the dog.
 */
package app.dog

import action.CallbackAction
import action.WaitAction
import animation.AnimationSpec
import app.dogfetch.DogFetchScene
import geom.Point
import rs.core.p
import spine.SpineObject
import states.StateController
import village.ActorScript
import village.World

/**
 * The fetch game's script on the dog: listens to the fetch events while it runs, and holds the
 * stick, the stage and the dog's parts the game moves. With a duration it ends once that has passed.
 */
open class SpineActor(dog: Dog) : ActorScript(dog), StateController {
    /** The stick in play, and how far (0..1) the dog has it in its mouth. */
    class Stick {
        var isActive = false
            set(value) {
                field = value
                p("stick: active $value")
            }
        var progress = 0f
            set(value) {
                // Logs only real changes, but stores the value either way.
                if (field != value) p("stick: progress %.2f".format(value))
                field = value
            }
    }

    /** The stage the game is played on. */
    class Owner(val stage: World)

    /** Plays clips on the dog's tracks. */
    class TrackManager(private val spine: SpineObject) {
        fun playSpec(track: Int, spec: AnimationSpec) {
            // Resetting before setting the clip makes the new clip start from the setup pose
            // rather than from wherever the last clip left the bones.
            if (spec.resetPose) spine.skeleton.setToSetupPose()
            spine.setAnimation(track, spec.name, spec.loop)
        }

        fun playAnim(track: Int, name: String, loop: Boolean, resetPose: Boolean) =
            playSpec(track, AnimationSpec(name, loop, resetPose))

        fun clear() = spine.clearTracks()
    }

    val host = dog.life
    val events = host.fetchEvents
    val owner = Owner(host.world())
    val path = host.tileMap()
    val transform = dog
    val body = dog.body
    val spine = dog.spine()
    val trackManager = TrackManager(spine)
    val stick = Stick()
    /** Where the stick is sent for a jump to catch it: the dog's mouth at the top of the jump. */
    val catchPoint = Point(40f, 60f)
    /**
     * Bit 1 makes MoveAction place the dog at its target at once; SetFlagAction sets and clears
     * it.
     */
    var flags = 0u
    override var state = 0
        set(value) {
            field = value
            p("${actor.name}: fetch state $value")
        }
    /**
     * Compared against elapsed in milliseconds; 0 disables the end.
     */
    private var duration = 0u
    private var elapsed = 0L

    open fun subscribeEvents() {
    }

    open fun onActivate() {
    }

    open fun onDeactivate() {
    }

    open fun onUpdate() {
    }

    /** Ends the game [ms] milliseconds after it starts; 0 = no end. */
    fun setDuration(ms: UInt) {
        duration = ms
    }

    /** Runs [then] once what is queued so far has run. */
    fun onComplete(then: () -> Unit) = addAction(CallbackAction(then))

    /**
     * Queues a wait; zero or less passes at once.
     */
    fun pause(ms: Int) = addAction(WaitAction(ms))

    fun show() = spine.setVisible(true)

    /** Sends the stage's stick to [point] (from the dog's feet). */
    fun requestCatch(point: Point) {
        // Does nothing when the stage's script is not a DogFetchScene.
        val sprite = ((owner.stage.script as? DogFetchScene) ?: return).stickSprite
        // x is relative to the dog, y is an absolute height, and z is the dog's depth. For
        // example, catchPoint (40, 60) with the dog at x 100 puts the stick at (140, 60).
        sprite.setWorldX(actor.worldX + point.values[0])
        sprite.setWorldY(point.values[1])
        sprite.setWorldZ(actor.worldZ)
        sprite.setVisible(true)
        p("${actor.name}: stick sent to catch at ${sprite.x}, ${sprite.y}")
    }

    // Listening follows the script: on while it runs, off when paused or ended.
    override fun onResume() {
        subscribeEvents()
        onActivate()
    }

    override fun onPause() = onDeactivate()

    override fun onTick(ms: Long) {
        onUpdate()
        elapsed += ms
        // For example, a duration of 5000 with 16 ms ticks ends on the tick where elapsed first
        // reaches 5008.
        if (duration > 0u && elapsed >= duration.toLong()) finish()
    }
}

// The dog's height above the ground and its scale, as the fetch game reads them.
internal fun Dog.getWorldY() = y

internal fun Dog.getScale() = scale
