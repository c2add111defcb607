/*
 * Tests MilkingCow together with the grandma's milking script. It covers where the cow is placed,
 * its moo clips before, during and after milking, its start types, and its walk away once old. The
 * moos helper samples track 0 of the cow's spine after each 100 ms tick.
 */
import action.GoToNodeAction
import cow.MilkingCow
import grandma.ScriptGrandmaMilkCow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import spine.TrackEntry
import village.LifeContext

class CowTest {
    private val life = LifeContext()
    private val cow = life.grazeGroup()
    private var last: TrackEntry? = null

    /** Ticks [ms] and gives the moo clips the cow started meanwhile. */
    private fun moos(ms: Int) = (0 until ms / 100).mapNotNull {
        // ms is cut to whole 100 ms ticks: moos(150) ticks once, and moos(50) not at all.
        life.tick(100)
        val entry = cow.spine().getTracks()[0]
        // A moo counts only when the track 0 entry is a new object. Since last is a field, a clip
        // still playing from the previous tick or from a previous call is not counted twice.
        val moo = entry?.animation?.takeIf { entry !== last && it.startsWith("idle/moo") }
        last = entry
        moo
    }

    @Test
    fun cowIsMilkedThenLeavesWhenOld() {
        life.addActors()
        life.tick(100)
        life.villagerGroup().add(ScriptGrandmaMilkCow(life.villagerGroup(), 37, 1))
        life.tick(100)
        // bit 0: placed at once beside node 37, facing the grandma
        assertEquals(400f, cow.worldX)
        assertEquals(2, cow.direction)
        // it moos for her before she milks
        assertTrue(moos(15000).isNotEmpty())
        moos(15000)
        assertTrue(life.villagerGroup().scripts().isEmpty())
        moos(400000)
        // past age 180 it walked off to node 32 and was taken off the stage
        assertEquals(1100f, cow.worldX, 0.01f)
        assertNull(cow.parent)
    }

    @Test
    fun startTypesZeroAndOneWalkInToTheOuterPastureNode() {
        for ((type, x) in listOf(0 to 750f, 1 to 250f)) {
            val life = LifeContext()
            life.cowStartType = type
            life.addActors()
            val script = life.grazeGroup().scripts().single()
            // The do-while ticks at least once, then keeps ticking until the cow's current action
            // is no longer a GoToNodeAction.
            do life.tick(100) while (script.getActionQueue().getCurrentAction() is GoToNodeAction)
            assertEquals(x, life.grazeGroup().worldX, 0.01f)
        }
    }

    @Test
    fun unknownStartTypeIsRefused() {
        cow.add(MilkingCow(cow, 3))
        life.addActors()
        // Start type 3 is refused only on the first tick, not when the MilkingCow is built.
        assertThrows<IllegalArgumentException> { life.tick(100) }
    }

    @Test
    fun bigMooOddsGrowWithTheCount() {
        life.addActors()
        life.tick(100)
        val grandma = ScriptGrandmaMilkCow(life.villagerGroup(), 42, 0)
        val first = mutableListOf<String>()
        val later = mutableListOf<String>()
        // Over 40 calls, the share of big moos among the first moo heard is expected to be lower
        // than among the moos from the fourth on.
        repeat(40) {
            grandma.callCow()
            val heard = mutableListOf<String>()
            while (heard.size < 6) heard += moos(100)
            first += heard[0]
            later += heard.drop(3)
        }
        val big = { moos: List<String> -> moos.count { it == "idle/moo_2_big" }.toFloat() / moos.size }
        assertTrue(big(first) < big(later))
    }

    @Test
    fun noMooWhileGrandmaMilks() {
        life.addActors()
        life.tick(100)
        val grandma = ScriptGrandmaMilkCow(life.villagerGroup(), 42, 0)
        grandma.callCow()
        grandma.milk(true)
        // While milk(true) holds, a minute of ticks gives no moo; after milk(false), one comes
        // within 10 s.
        assertTrue(moos(60000).isEmpty())
        grandma.milk(false)
        assertTrue(moos(10000).isNotEmpty())
    }
}
