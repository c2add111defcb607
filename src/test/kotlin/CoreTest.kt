/*
 * Tests the action queue of ActorScript on the spawn group. Actions run in queue order, and insert
 * at 0 jumps ahead. finish waits for the queue to drain before onFinished fires, and cancel or
 * interrupt calls onCancel.
 */
import action.CallbackAction
import action.WaitAction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import village.ActorScript
import village.LifeContext

class CoreTest {
    private val life = LifeContext()
    private val log = mutableListOf<String>()

    init {
        life.addActors()
    }

    private fun script() = object : ActorScript(life.spawnGroup()) {
        override fun onCancel() {
            log.add("cancel")
        }
    }

    @Test
    fun actionsRunInOrderAndInsertGoesFirst() {
        val script = script()
        script.addAction(WaitAction(200))
        script.addAction(CallbackAction { log.add("b") })
        // Inserted at 0, "a" runs in the first tick, ahead of the 200 ms wait.
        script.getActionQueue().insert(0, listOf(CallbackAction { log.add("a") }))
        life.spawnGroup().add(script)
        life.tick(100)
        assertEquals(listOf("a"), log)
        life.tick(100)
        // By 300 ms in all, the 200 ms wait has ended and "b" has run.
        life.tick(100)
        assertEquals(listOf("a", "b"), log)
    }

    @Test
    fun finishWaitsForTheQueueAndCancelDropsIt() {
        val script = script()
        script.addAction(WaitAction(300))
        script.onFinished { log.add("finished") }
        script.finish()
        life.spawnGroup().add(script)
        life.tick(100)
        assertEquals(listOf<String>(), log)
        // By 500 ms the 300 ms wait has drained and onFinished has fired once.
        life.tick(300)
        life.tick(100)
        assertEquals(listOf("finished"), log)
        assertTrue(script.isFinished)

        val other = script()
        other.addAction(CallbackAction { log.add("never") })
        // The test expects one onCancel from the queue cancel and one from interrupt, and the
        // dropped callback never runs.
        other.getActionQueue().cancel()
        other.interrupt()
        assertEquals(listOf("finished", "cancel", "cancel"), log)
    }
}
