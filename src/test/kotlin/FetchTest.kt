/*
 * Tests DogFetchController against the fetch scene's events. Each event runs its sequence of
 * actions, catches count only during a jump, and finish acts once per active stick. Events go to
 * life.fetchEvents tagged "test".
 */
import animal.DogPose
import app.dog.DogFetchController
import app.dogfetch.DogFetchScene
import eventhub.EventHub
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import village.LifeContext

class FetchTest {
    private val life = LifeContext()
    private val dog = life.dogGroup()
    private val fetch = DogFetchController(dog)

    private fun post(type: String, amount: Float = 0f) = life.fetchEvents.post(EventHub.Event(type, "test", amount))

    private fun tickUntil(done: () -> Boolean) {
        // Ticks at most 400 times at 100 ms, 40 s in all, and stops once done holds; the assert
        // fails if it never does.
        repeat(400) { if (!done()) life.tick(100) }
        assertTrue(done())
    }

    private fun start() {
        dog.add(fetch)
        life.addActors()
        tickUntil { fetch.isActionDone() }
    }

    @Test
    fun fetchGameRunsEachEventsSequence() {
        start()
        val scene = life.world().script as DogFetchScene
        // Starting the game asks for a pet before any event arrives.
        assertTrue(scene.petRequested)
        post("dog_fetch_sausage")
        assertFalse(fetch.isActionDone())
        tickUntil { fetch.isActionDone() }
        assertFalse(scene.sausageSprite.visible)
        for (type in listOf("dog_fetch_pet", "dog_fetch_jump", "dog_fetch_throwover_start", "dog_fetch_go_to_initial")) {
            // Each event, with amount 100, must run to an empty queue and leave the controller
            // done. After go_to_initial the dog sits at (300, 430) with the stick shown.
            post(type, 100f)
            tickUntil { fetch.getActionQueue().isEmpty() }
            assertTrue(fetch.isActionDone())
        }
        assertTrue(scene.stickSprite.visible)
        assertEquals(DogPose.SIT, dog.getPose())
        assertEquals(300f, dog.worldX)
        assertEquals(430f, dog.worldZ)
        post("dog_fetch_finish")
        tickUntil { fetch.isFinished }
        // Once finished, send returns 0 for a sausage event.
        assertEquals(0, life.fetchEvents.send("dog_fetch_sausage", "after the end"))
    }

    @Test
    fun catchOnlyWhileTheStickIsHeld() {
        start()
        post("dog_fetch_catch")
        // A catch before any jump leaves progress at 0; during JumpAction it sets progress to 1.
        assertEquals(0f, fetch.stick.progress)
        post("dog_fetch_jump")
        tickUntil { fetch.getActionQueue().getCurrentAction() is DogFetchController.JumpAction }
        post("dog_fetch_catch")
        assertEquals(1f, fetch.stick.progress)
    }

    @Test
    fun finishOncePerActiveStick() {
        start()
        post("dog_fetch_finish")
        assertFalse(fetch.stick.isActive)
        fetch.stick.progress = 0.5f
        // The first finish deactivates the stick, so a second one leaves the progress set by hand
        // at 0.5.
        post("dog_fetch_finish")
        assertEquals(0.5f, fetch.stick.progress)
    }
}
