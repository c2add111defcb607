/*
 * Defines the step protocol that scripts run and the queue that drives it. ActionQueue calls begin
 * once, which binds the script and calls start. After that, each tick calls step(ms), which by
 * default turns milliseconds into seconds and reaches update. An action leaves the queue once it
 * calls finish, whether in start or in a later tick. ScriptAction runs a whole child script as one
 * step.
 */
package action

import village.ActorScript

/**
 * One queued step of a script: started once, then ticked (dt in seconds) until it finishes.
 */
abstract class SceneAction {
    private var script: ActorScript? = null
    open val actionName: String
        get() = javaClass.simpleName
    var isStarted = false
        private set
    var isFinished = false
        private set

    open fun getName(): String = actionName

    /**
     * Throws IllegalStateException when called before begin, since begin is where script is set.
     */
    fun getScript(): ActorScript = checkNotNull(script)

    /**
     * The script is bound and told of the action before start runs, so start may already call
     * getScript and finish.
     */
    fun begin(script: ActorScript) {
        this.script = script
        isStarted = true
        script.onActionStarted(this)
        start()
    }

    open fun start() {
    }

    open fun update(dt: Float) {
    }

    open fun tick(f: Float) = update(f)

    /** One tick of [ms] milliseconds. */
    open fun step(ms: Long) = tick(ms / 1000f)

    open fun cancel() {
    }

    fun finish() {
        isFinished = true
    }

    /** Runs [then] and finishes once the clip on [track] has played out. */
    fun waitForTrack(track: Int, dt: Float, then: () -> Unit) {
        val entry = getScript().getActor().spine().getTracks()[track]
        // A missing entry counts as played out, so waiting on an empty track finishes at once.
        if (entry == null || entry.trackTime >= entry.trackDuration) {
            then()
            finish()
        }
    }

    fun finishOnTrackEnd(track: Int, f: Float) = waitForTrack(track, f) {}
}

/** The actions of a script, run one after another. */
class ActionQueue(private val script: ActorScript) {
    private val pending = ArrayList<SceneAction>()
    private var current: SceneAction? = null

    fun add(action: SceneAction) {
        pending.add(action)
    }

    /**
     * Every element must be a SceneAction. The cast runs over the whole list before addAll, so a
     * wrong element throws ClassCastException and nothing is added.
     */
    fun insert(index: Int, actions: List<Any>) {
        pending.addAll(index, actions.map { it as SceneAction })
    }

    /**
     * Empty means nothing is running and nothing is waiting.
     */
    fun isEmpty() = current == null && pending.isEmpty()

    fun getCurrentAction(): SceneAction? = current

    fun getCurrentActionClass() = current?.let { it::class }

    /** Starts the next actions now; those that finish as they start give way to the next. */
    fun start() {
        // Loops so that several actions that finish inside begin all run in one call, stopping at
        // the first one that stays running.
        while (current == null && pending.isNotEmpty()) {
            val action = pending.removeAt(0)
            current = action
            action.begin(script)
            // Clears current only if it still holds this action, so anything that begin's
            // callbacks put in its place is kept.
            if (action.isFinished && current === action) current = null
        }
    }

    fun tick(ms: Long) {
        // Actions added since the last tick begin before this tick's step is taken.
        start()
        val action = current ?: return
        action.step(ms)
        // As in start, only the action that was stepped is cleared from current.
        if (action.isFinished && current === action) current = null
    }

    /**
     * Current and pending are cleared before the old action is cancelled, so its cancel and the
     * script's onCancel both see an empty queue.
     */
    fun cancel() {
        val action = current
        current = null
        pending.clear()
        action?.cancel()
        script.onCancel()
    }
}

/** Runs a child script in its parent's queue. */
class ScriptAction(val child: ActorScript) : SceneAction() {
    override val actionName: String
        get() = child.getName()

    override fun start() {
        // The parent pauses while the child runs; once the child finishes, step resumes the parent
        // and then calls onReturn, in that order.
        getScript().onPause()
    }

    /**
     * Overrides step rather than update, so the child receives the raw milliseconds and update is
     * never reached.
     */
    override fun step(ms: Long) {
        child.tick(ms)
        if (child.isFinished) {
            finish()
            getScript().onResume()
            getScript().onReturn()
        }
    }

    /**
     * Cancelling this step interrupts the child script.
     */
    override fun cancel() = child.interrupt()
}

class CallbackAction(private val callback: () -> Unit) : SceneAction() {
    override fun start() {
        callback()
        finish()
    }
}

/** Waits the given milliseconds of ticked time. */
open class WaitAction(private val ms: Int) : SceneAction() {
    /**
     * Counts only the milliseconds passed to step. For example, WaitAction(500) ticked at 200 ms
     * finishes on the third tick, when elapsed reaches 600.
     */
    private var elapsed = 0L

    override fun start() {
        // A wait of zero or less finishes during begin, so the queue moves past it in the same
        // call.
        if (ms <= 0) finish()
    }

    /**
     * Here ms is the tick, while this.ms is the length of the wait.
     */
    override fun step(ms: Long) {
        elapsed += ms
        if (elapsed >= this.ms) finish()
    }
}

/**
 * Other names for the same wait, so all three behave identically.
 */
typealias DelayAction = WaitAction
typealias TimedAction = WaitAction

/** Plays a clip on track 0 and finishes when one run of it has played. */
open class AnimationAction(private val animation: String, private var loop: Boolean = false) : SceneAction() {
    private var onEvent: (String) -> Unit = {}

    override val actionName: String
        get() = animation

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    fun setOnEvent(handler: (String) -> Unit) {
        onEvent = handler
    }

    override fun start() {
        getScript().getActor().spine().setAnimation(0, animation, loop)
    }

    override fun update(dt: Float) = finishOnTrackEnd(0, dt)
}

/**
 * Other names for AnimationAction.
 */
typealias PlayAnimationAction = AnimationAction
typealias SpineAnimationAction = AnimationAction
