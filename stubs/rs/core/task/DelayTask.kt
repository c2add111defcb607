package rs.core.task

/** Stand-in for the maker's core delay task: once started it counts ticked time, then calls back. */
class DelayTask(private val ms: Int) {
    private var elapsed = 0L
    private var callback: (TaskEvent) -> Unit = {}

    fun setOnFinishCallbackFun(callback: (TaskEvent) -> Unit) {
        this.callback = callback
    }

    fun start() {
        running.add(this)
    }

    companion object {
        private val running = mutableListOf<DelayTask>()

        /** The host's tick: every started delay counts [ms] more; those done call back. */
        fun tickAll(ms: Long) {
            for (task in running.toList()) {
                task.elapsed += ms
                if (task.elapsed < task.ms) continue
                running.remove(task)
                task.callback(TaskEvent(task))
            }
        }
    }
}

/** What a finished task hands its callback. */
class TaskEvent(val task: DelayTask)
