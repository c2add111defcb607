/*
 * Tests VillageScript. A shot or track id set before addActors decides where each actor stands and
 * which tasks it gets. It also sets the landscape's light, sky, camera, wind and slots, and the
 * mixer. The mixer settings object is read once and checked after the calls.
 */
import app.dog.DigIdleScript
import app.dog.RunToTargetScript
import app.dog.SitDefaultScript
import cow.MilkingCow
import hill.HillActor
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import rs.lib.mp.pixi.ColorRectangle
import spine.SpineActor
import village.*
import weather.Snow
import yo.lib.mp.gl.landscape.actor.LandscapeActor

class VillageTest {
    private val life = LifeContext()
    private val script = VillageScript(life)
    private val mixer = life.landscape().soundtrack().mixer().settings()

    private fun tasks(actor: SpineActor) = actor.scripts().map { it.getName() }

    @Test
    fun summerShotHoldsEachActorOnItsFrame() {
        script.onShotChanged("village_summer")
        life.addActors()
        val xs = life.actors().take(5).map { it.worldX }
        // These are five actor x positions, then the cow group's z of 395.
        assertEquals(listOf(360f, 440f, 380f, 650f, 750f, 395f), xs + life.cowGroup().worldZ)
        assertEquals(2f, life.cowObject().getTracks()[0]!!.trackTime)
        // lit 6 m deep
        assertEquals(.7f, life.grazeGroup().spine().colorTransform!![0], 1e-4f)
    }

    @Test
    fun newYearShotSetsTheWinterScene() {
        script.onShotChanged("village_new_year")
        life.addActors()
        val land = life.landscape()
        assertTrue(Snow.enabled)
        assertEquals(.25, land.context.environment.light.brightness)
        assertEquals(0x6C798A, land.context.sky.color)
        val camera = land.scene().camera()
        val shown = listOf(camera.zoom, land.wind().speed, land.actors().x, land.actors().y)
        // Camera focus (680, 700) comes first, then zoom 60, wind speed 60 and the actors layer at
        // (550, 690).
        assertEquals(listOf(680f, 700f, 60f, 60f, 550f, 690f), camera.focus.coords().toList() + shown)
        assertFalse(life.hud().visible || life.cowObject().playing)
        // Of the five slots, 1, 3 and 4 are active.
        assertEquals(listOf(true, false, true, true, false), land.slots().items().map { it.controller.active })
        assertEquals("winter2", life.cowObject().skeleton.skin)
        assertEquals(listOf(220f, 300f, 630f, 160f), life.actors().take(4).map { it.worldX })
    }

    @Test
    fun summerTrackGivesEachActorItsTask() {
        script.onTrackChanged("summer")
        life.addActors()
        assertEquals("naked_flowers", life.cowGroup().texture)
        assertEquals(listOf("goldenFish"), tasks(life.cowGroup()))
        assertEquals(listOf("SpawnTask"), tasks(life.spawnGroup()))
        assertTrue(life.dogGroup().scripts().single() is SitDefaultScript)
        // Summer seats the dog at x 380, z 370.
        assertEquals(listOf(380f, 370f), listOf(life.dogGroup().worldX, life.dogGroup().worldZ))
        assertTrue(life.grazeGroup().scripts().single() is MilkingCow)
        assertEquals(listOf(.16f, 250f, .5f), listOf(mixer.fadeIn, mixer.range, mixer.density))
    }

    @Test
    fun winterTrackJumpsOnlyAfter2700ms() {
        script.onTrackChanged("winter")
        life.addActors()
        assertEquals(listOf("run_through"), tasks(life.cowGroup()))
        assertEquals(3, life.spawnGroup().feedDelay)
        assertTrue(life.dogGroup().scripts().single() is RunToTargetScript)
        assertEquals(listOf("SitTask", "far_walk"), tasks(life.villagerGroup()) + tasks(life.walkGroup()))
        // 26 ticks of 100 ms reach 2600 ms, still short of the jump; the 27th tick reaches 2700 ms
        // and adds it.
        repeat(26) { life.tick(100) }
        assertFalse("jump" in tasks(life.cowGroup()))
        life.tick(100)
        assertTrue("jump" in tasks(life.cowGroup()))
    }

    @Test
    fun autumnTrackClearsCowTasksFirst() {
        script.onTrackChanged("summer")
        script.onTrackChanged("autumn")
        life.addActors()
        // Autumn after summer leaves only the autumn task, so summer's goldenFish task was cleared
        // first.
        assertEquals(listOf("autumn"), tasks(life.cowGroup()))
        assertEquals(listOf("CowAction"), tasks(life.villagerGroup()))
        assertTrue(life.dogGroup().scripts().last() is DigIdleScript)
        assertTrue(mixer.loop)
    }

    @Test
    fun eachSpawnAdditionAddsOneMilk() {
        script.onTrackChanged("autumn")
        life.addActors()
        val milks = { tasks(life.spawnGroup()).count { it == "instant_milk" } }
        life.world().addChild(life.spawnGroup())
        // Adding the spawn group to the world gives one instant_milk task. Adding another group
        // gives none, and adding the spawn group again gives a second.
        assertEquals(1, milks())
        life.world().addChild(life.grazeGroup())
        life.world().addChild(life.spawnGroup())
        assertEquals(2, milks())
    }

    @Test
    fun landscapeMakesTheFlagAndTheHills() {
        // The landscape's actors layer holds the flag first and the hills group second.
        val (flag, hills) = life.landscape().actors().children
        val pole = (flag as LandscapeActor).content as ColorRectangle
        assertEquals("flag" to 0xaf1900, flag.name to pole.color)
        // The pole is 1 by 20, with its pivot at (.5, 20).
        assertEquals(listOf(1f, 20f, .5f, 20f), listOf(pole.width, pole.height, pole.pivotX, pole.pivotY))
        // Only the first three hills are destructured; the fourth is checked by name alone.
        val (hill1, hill2, hill3) = hills.children
        assertEquals(listOf("hill1", "hill2", "hill3", "hill4"), hills.children.map { it.name })
        assertTrue(hill1 is Hill1Actor && hill2 is Hill2Actor && (hill3 as HillActor).isAnimated)
    }

    @Test
    fun unknownIdsChangeNothingButTheMixer() {
        script.onShotChanged("village_spring")
        script.onTrackChanged("spring")
        life.addActors()
        // Spring ids place no cow and give it no task, yet the mixer range is still 250.
        assertTrue(life.cowGroup().run { worldX == 0f && scripts().isEmpty() })
        assertEquals(250f, mixer.range)
    }
}
