/*
 * Runs an actor's behaviour as an ordered ActionQueue of actions and child scripts, advanced by
 * the owning SpineActor's tick. The first tick calls onStart and then onResume, and every tick
 * calls onTick before advancing the queue. Once the queue is empty, onQueueEmpty may add work;
 * after finish() the script ends instead. end runs onPause, onFinish and the finished listeners,
 * and interrupt reaches end at once.
 */
package village

import action.ActionQueue
import action.CallbackAction
import action.SceneAction
import action.ScriptAction
import rs.core.p
import spine.SpineActor

/**
 * A script that drives an actor: a queue of actions and child scripts, run in order, one tick at a
 * time. onQueueEmpty asks for more work; after finish() the script ends once its queue drains.
 */
open class ActorScript(@JvmField val actor: SpineActor) {
    private val queue = ActionQueue(this)
    private val finishedListeners = mutableListOf<() -> Unit>()
    /**
     * Defaults to the runtime class's simple name until setName replaces it.
     */
    private var name: String = javaClass.simpleName
    private var priority = 0
    private var finishing = false
    /**
     * Set on the first tick, before onStart. A script interrupted before then ends without onPause
     * or onFinish.
     */
    var isStarted = false
        private set
    var isFinished = false
        private set

    open fun getActor(): SpineActor = actor

    fun getActionQueue() = queue

    fun getName() = name

    fun setName(name: String) {
        this.name = name
    }

    fun getPriority() = priority

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    fun addAction(action: SceneAction) = queue.add(action)

    fun addScript(script: ActorScript) = queue.add(ScriptAction(script))

    /** Runs the script before anything queued, then [then]. */
    fun insertScript(script: ActorScript, then: () -> Unit = {}) =
        queue.insert(0, listOf(ScriptAction(script), CallbackAction(then)))

    /** Drops what is queued and runs the script next. */
    fun startScript(script: ActorScript) {
        // Cancelling first leaves the new script as the only queued entry.
        queue.cancel()
        addScript(script)
    }

    fun startScriptThen(script: ActorScript, then: () -> Unit) {
        startScript(script)
        // Queued after the script, so then runs only once the script has ended.
        addAction(CallbackAction(then))
    }

    fun onFinished(listener: () -> Unit) {
        finishedListeners.add(listener)
    }

    /** Ends the script once what is queued has run. */
    open fun finish() {
        finishing = true
    }

    /** Ends the script now, dropping what is queued. */
    fun interrupt() {
        queue.cancel()
        end()
    }

    fun tick(ms: Long) {
        // Ended scripts ignore further ticks, so the actor may keep ticking them until it prunes
        // them.
        if (isFinished) return
        if (!isStarted) {
            isStarted = true
            p("${actor.name}: $name starts")
            onStart()
            onResume()
        }
        onTick(ms)
        queue.tick(ms)
        if (queue.isEmpty() && !isFinished) {
            // onQueueEmpty may queue work or call finish(). If it calls finish() and queues
            // nothing, the check below ends the script in this same tick.
            if (!finishing) onQueueEmpty()
            if (finishing && queue.isEmpty()) end()
        }
    }

    private fun end() {
        // Ends at most once, so listeners never run twice.
        if (isFinished) return
        isFinished = true
        if (isStarted) {
            onPause()
            onFinish()
        }
        p("${actor.name}: $name ends")
        // Iterates a copy, so a listener may register further listeners without disturbing this
        // loop.
        for (listener in finishedListeners.toList()) listener()
    }

    open fun onStart() {
    }

    open fun onTick(ms: Long) {
    }

    open fun onQueueEmpty() {
    }

    open fun onFinish() {
    }

    /** Told when the script stops listening: a child script takes over, or it ends. */
    open fun onPause() {
    }

    /** Told when the script listens again: it starts, or a child script has ended. */
    open fun onResume() {
    }

    /** Told when a child script has ended and control is back here. */
    open fun onReturn() {
    }

    /** Told when the queue is cancelled. */
    open fun onCancel() {
    }

    open fun onActionStarted(action: SceneAction) {
        p("${actor.name}: $name > ${action.getName()}")
    }
}
