/*
 * Tests the dog's scripts on the dog group: the dig life and its reentry, road-only events and the
 * grandpa play, demo bones, pose changes, idle loops, the bench sit and the fetch handover. The
 * helpers read track 0's clip, tick in fixed steps and attach a script.
 */
import action.SceneAction
import animal.DogPose
import app.dog.BenchSitAction
import app.dog.BoneDigScript
import app.dog.BoneStartScript
import app.dog.ChangePoseState
import app.dog.DigIdleScript
import app.dog.DogFetchController
import app.dog.PeeShakeScript
import app.dog.RunToTargetScript
import app.dog.SitDefaultScript
import creature.Creature
import creature.MoveAction
import events.EventBus
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import spine.SpineActor
import spots.Spot.SpotType
import village.ActionResult
import village.ActorScript
import village.LifeContext

class DogTest {
    private val life = LifeContext()
    private val dog = life.dogGroup()

    private fun clip() = dog.spine().getTracks()[0]?.animation

    private fun tick(ticks: Int, ms: Long = 200) = repeat(ticks) { life.tick(ms) }

    private fun run(script: ActorScript, ticks: Int = 1, ms: Long = 200) = script.also {
        dog.add(it)
        // addActors runs only while the dog has no parent, so later runs reuse the actors already
        // on stage.
        if (dog.parent == null) life.addActors()
        tick(ticks, ms)
    }

    /** A dig script on the dog at the bench, between rounds of its life. */
    private fun benchDig(): BoneDigScript {
        // Clearing isFinished and setting the bench spot before two ticks lets the dig script
        // choose its bench action.
        dog.isFinished = false
        dog.setSpotType(SpotType.BENCH)
        return run(BoneDigScript(dog), 2) as BoneDigScript
    }

    @Test
    fun digLifeTakesTheReentryFirstThenGoesOn() {
        dog.setPending(Creature.Reentry(SpotType.TREE, 2))
        life.addActors()
        life.tick(100)
        // One 100 ms tick takes the pending tree reentry: the dog stands at x 1093.75 facing 1,
        // and takePending then gives null.
        assertEquals(listOf(1093.75f, 1f, null), listOf(dog.worldX, dog.direction.toFloat(), dog.takePending()))
        assertEquals(SpotType.TREE, dog.getSpotType())
        val xs = HashSet<Float>()
        // 3000 ticks of 200 ms make ten minutes. Over that time the dog must visit more than 20
        // distinct x positions, and its first script must not finish.
        repeat(3000) {
            life.tick(200)
            xs.add(dog.worldX)
        }
        assertTrue(xs.size > 20 && !dog.scripts()[0].isFinished)
    }

    @Test
    fun eventsAndTheGrandpaPlayOnlyOnTheRoad() {
        val dig = run(BoneDigScript(dog)) as BoneDigScript
        dog.setSpotType(SpotType.ROAD)
        life.player.request(EventBus.Message("beware_road"))
        // The beware_road message moves a dog on the road to the backyard, so the grandpa play is
        // then passed.
        assertEquals(SpotType.BACKYARD, dog.getSpotType())
        assertEquals(ActionResult.PASS, dig.onActivityRequest("play_dog_grandpa"))
        dog.setSpotType(SpotType.ROAD)
        assertEquals(ActionResult.PASS, dig.onActivityRequest("swim"))
        assertEquals(ActionResult.ACCEPT, dig.onActivityRequest("play_dog_grandpa"))
        do life.tick(200) while (dig.getTarget() is MoveAction)
        assertEquals(listOf(life.villagerGroup().worldX, 380f), listOf(dog.worldX, dog.worldZ))
        life.player.request(EventBus.Message("dog_fetch_start"))
        life.tick(100)
        assertTrue(dig.getTarget() is DogFetchController)
        // While dog_fetch is held for 5000 ms, even a new dig script goes straight to the fetch
        // controller.
        life.player.hold("dog_fetch", 5000)
        assertTrue((run(BoneDigScript(dog)) as BoneDigScript).getTarget() is DogFetchController)
    }

    @Test
    fun demoBonesPlayTheirScenes() {
        // Each bone maps to the name of the current action it should start; any other bone starts
        // BoneStartScript.
        val scenes = mapOf("chest" to "scene/digs/chest", "dinoSkull" to "scene/digs/dino_scull",
            "helmet" to "scene/digs/makedonian_helm", "other" to "BoneStartScript")
        for ((bone, scene) in scenes) {
            dog.clear()
            val dig = BoneDigScript(dog)
            dig.playDemoBone(bone)
            assertEquals(scene, run(dig).getActionQueue().getCurrentAction()?.getName())
        }
    }

    @Test
    fun boneStartWalksOnWithoutTheBoneUnlessHappyBack() {
        // After 50 ticks of 200 ms the start script has ended, and the dog walks exactly when it
        // no longer has a bone spot.
        dog.setBone(dog.BoneLocation(300f, SpotType.ROAD))
        assertTrue(run(BoneStartScript(dog), 50).isFinished)
        assertEquals(dog.isWalking, dog.boneSpot() == null)
    }

    @Test
    fun poseChangesPlayTheirClipsThenSetThePose() {
        // There is one clip per pose change, in the order the pairs below are built: each pose of
        // DogPose.values() to every other, then STAND with ChangePoseState(true). That gives 13
        // clips for 12 pairs plus one.
        val clips = ("sit/start lie/start lie/on_paws/start sit/end lie/sit_to_default lie/on_paws/sit_start " +
            "lie/end lie/default_to_sit lie/default_to_on_paws lie/on_paws/end lie/on_paws/sit_end " +
            "lie/on_paws_to_default sit/start").split(" ").iterator()
        val pairs = DogPose.values().flatMap { from -> DogPose.values().filter { it != from }.map { from to ChangePoseState(it) } }
        for ((from, change) in pairs + (DogPose.STAND to ChangePoseState(true))) {
            dog.setPose(from)
            val log = mutableListOf<String>()
            val script = object : ActorScript(dog) {
                override fun onActionStarted(action: SceneAction) {
                    log.add(action.getName())
                }
            }
            script.addAction(change)
            script.finish()
            // Four ticks of 600 ms (2.4 s) let the change run its three actions: the pose change,
            // its clip and a closing CallbackAction.
            run(script, 4, 600)
            assertEquals(listOf("DogChangePose", clips.next(), "CallbackAction"), log)
        }
        assertEquals(DogPose.SIT, dog.getPose())
    }

    @Test
    fun idleScriptsLoopTheirClips() {
        run(DigIdleScript(dog), 20, 300)
        assertEquals("idle/digs", clip())
        dog.clear()
        dog.isWalking = true
        run(SitDefaultScript(dog))
        assertEquals("sit/default", clip())
        // Five seconds later the dog has gone on to idle/default and is no longer walking.
        tick(10, 500)
        assertEquals(listOf<Any?>("idle/default", false), listOf(clip(), dog.isWalking))
    }

    @Test
    fun benchSitWithMusicIsOfferedOnlyWhileMusicPlays() {
        assertNull(run(BoneDigScript(dog)).let { (it as BoneDigScript).currentAction() })
        life.player.hold("music_play")
        dog.clear()
        val dig = benchDig()
        assertTrue(dig.currentAction() is BenchSitAction && dig.getTarget() is MoveAction)
        tick(150)
        // After 150 ticks (30 s) the dog is at z 330, facing 2.
        assertEquals(listOf(330f, 2f), listOf(dog.worldZ, dog.direction.toFloat()))
        life.player.drop("music_play")
        while (dig.getTarget() is MoveAction) life.tick(200)
        assertEquals("jump", clip())
    }

    @Test
    fun benchSitBesideGrandpaAsksUntilMoodIsUp() {
        val answers = mutableListOf<Int>()
        life.player.subscribe("interaction_response", object : EventBus.Listener {
            override fun onEvent(value: Any) {
                answers.add((value as EventBus.Message).value())
            }
        })
        life.player.request(EventBus.Message("interaction_request", null, "grandpa"))
        life.player.hold("grandpa_bench")
        val sit = benchDig().getTarget() as MoveAction
        tick(1000)
        // After 200 s the bench move has finished. More than three responses have come, the first
        // 0 and every later one 1.
        assertTrue(sit.isFinished && answers.size > 3 && answers[0] == 0 && answers.drop(1).all { it == 1 })
    }

    @Test
    fun peeShakeEndsAfterItsRounds() {
        // 500 ticks of 500 ms make 250 s, enough for every pee and shake round.
        assertTrue(run(PeeShakeScript(dog), 500, 500).isFinished)
        assertTrue(clip() in setOf("idle/peeing", "idle/shakes_off", "idle/pet"))
    }

    @Test
    fun runToTargetRunsFromLeftOfTheScreenToCell22() {
        run(RunToTargetScript(dog, 500L), 1, 100)
        // After one 100 ms tick the dog starts off screen at x -40, z 380, facing 2. Then 30 ticks
        // of 200 ms (6 s) bring it to x 900 with no inertia.
        assertEquals(listOf(-40f, 380f, 2f), listOf(dog.worldX, dog.worldZ, dog.direction.toFloat()))
        tick(30)
        assertEquals(900f, dog.worldX)
        assertEquals(SpineActor.Inertia.NO_INERTIA, dog.body.inertia)
    }
}
