/*
 * Drives the village scene by adding onAdded callbacks to the LifeContext actor groups, each of
 * which either freezes an arriving actor in a staged pose or attaches a behaviour task to it.
 * onShotChanged picks a still setup: summer, or a new-year shot that also restyles light, camera,
 * HUD, slots and wind. onTrackChanged picks a seasonal set of behaviour tasks and then tunes the
 * soundtrack mixer. Most positions are tile map cell positions plus fixed offsets, with the cell's
 * second coordinate used as world Z.
 */
package village

import actors.SpineActor
import color.ColorUtil
import cow.AutumnTask
import cow.GoldenFishTask
import cow.JumpTask
import cow.RunThroughTask
import app.dog.DigIdleScript
import app.dog.RunToTargetScript
import app.dog.SitDefaultScript
import geom.Point
import cow.MilkingCow
import rs.core.task.DelayTask
import rs.core.task.TaskEvent
import skins.SkinNames
import spawn.MilkTask
import spawn.SpawnTask
import tilemap.TileMap
import villager.CowAction
import villager.SitTask
import walk.FarWalkTask
import weather.Snow

class VillageScript(private val life: LifeContext) {

    /**
     * Re-read from life on every access; the cast throws if the landscape is not a
     * VillageLandscape.
     */
    val villageLandscape: VillageLandscape
        get() = life.landscape() as VillageLandscape

    val mapData: TileMap
        get() = life.tileMap()

    /**
     * Read and set only by registerMilkSpawn and never reset, so the spawn-group listener is added
     * at most once per VillageScript instance.
     */
    private var milkSpawnRegistered = false

    private fun registerMilkSpawn(actor: SpineActor) {
        // Registered once, however often the graze actor is added, so each later spawn-group
        // addition triggers one instant-milk task.
        if (milkSpawnRegistered) return
        milkSpawnRegistered = true
        life.spawnGroup().onAdded {
            spawnInstantMilk(it)
        }
    }

    /**
     * The MilkTask is built from the whole spawn group rather than the single actor, named
     * instant_milk, and added back to that same group.
     */
    private fun spawnInstantMilk(actor: SpineActor) {
        val task = MilkTask(life.spawnGroup())
        task.setName("instant_milk")
        task.setPriority(r3.y_2.d(3))
        life.spawnGroup().add(task)
    }

    private fun addCowAction(actor: SpineActor) {
        val task = CowAction(actor)
        life.villagerGroup().add(task)
    }

    private fun addDigIdleTask(actor: SpineActor) {
        val task = DigIdleScript(life.dogGroup())
        life.dogGroup().add(task)
    }

    /**
     * Stages the new-year still: snow on, dim light, zoomed camera, hidden HUD, frozen and tinted
     * cow object, three active slots, strong wind, and callbacks that freeze each later cow,
     * spawn, dog and villager in a tinted winter pose.
     */
    private fun applyNewYearShot() {
        Snow.enabled = true
        // checkNotNull throws IllegalStateException when there is no cow object; it is attached to
        // the world only if it has no parent yet.
        val cowObject = checkNotNull(life.cowObject())
        cowObject.apply {
            if (parent == null) life.world().addChild(cowObject)
        }

        villageLandscape.apply {
            context.environment.light.setBrightness(.25)
            context.sky.setColor(0x6C798A)

            val camera = scene().camera()
            val scene = scene()
            // Focus sits at 68% of the camera width and 100 scaled units above the bottom edge;
            // for example, a 1000x800 camera at scale 1 gives (680, 700).
            camera.focus = Point(camera.width() * .68f, camera.height() - 100 * scene.scale())
            camera.zoom = 60f
            camera.update()
            camera.apply()
        }

        life.hud().setVisible(false)
        cowObject.apply {
            setPlaying(false)
            // The parent must be a SpineActor here: the cast throws on any other type and
            // checkNotNull throws on null. The parent is then turned to direction 2, moved 40
            // units right and made non-interactive.
            checkNotNull(parent as SpineActor?).apply {
                setDirection(2)
                x += 40f
                setInteractive(false)
            }

            val t = requestColorTransform()
            ColorUtil.tint(t, 0x8085A3, 1f)
            colorTransform = t
        }

        villageLandscape.apply {
            actors().apply {
                x = 550f
                y = 690f
            }

            // deactivate all slots except the first, third and fourth
            slots().apply {
                // Every controller is enabled but set inactive before indices 0, 2 and 3 are
                // reactivated; with fewer than four items, get(3) throws.
                for (item in items()) {
                    val controller = item.controller
                    controller.enabled = true
                    controller.setActive(false)
                }
                items().get(0).controller.setActive(true)
                items().get(2).controller.setActive(true)
                items().get(3).controller.setActive(true)
            }

            wind().setSpeed(60f)
        }

        // copy so that the map cell keeps its own position
        val cowPose = Point(mapData.cell(0).position())
        // Index 1 is later used as world Z, so the cow and spawn poses sit 50 units beyond cell
        // 0's Z.
        cowPose.coords()[1] += 50f

        // The cow goes 80 units left of cowPose, and the spawn actor stands exactly on it, so the
        // two share one depth.
        life.cowGroup().onAdded {
            applyWinter2Pose(cowPose, 0xB0B0B0, it)
        }
        life.spawnGroup().onAdded {
            applyWinterPose(cowPose, 0xB0B0B0, it)
        }
        life.dogGroup().onAdded {
            applyHowlingPose(0xA9A48F, it)
        }
        life.villagerGroup().onAdded {
            applySitPose(0xA9A48F, it)
        }
    }

    /**
     * Writes the same eight-value transform to the slot of every skin name, switches to the
     * winter2 skin and resets to the setup pose. It then stops patty_cake/confused and seeks it to
     * 124/30 ≈ 4.13 s, so it shows one fixed moment.
     */
    private fun applyWinter2Pose(pose: Point, tintColor: Int, actor: SpineActor) {
        val spine = actor.spine()
        for (skin in SkinNames.names()) {
            spine.setSlotColorTransform(skin, floatArrayOf(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f))
        }

        actor.spine().skeleton.setSkin("winter2")
        spine.skeleton.setToSetupPose()
        actor.setWorldX(pose.coords()[0] - 80f)
        actor.setWorldZ(pose.coords()[1])
        actor.setDirection(2)
        val trackEntry = spine.setAnimation(0, "patty_cake/confused", false)
        trackEntry.stop()
        val trackTime = 124f / 30f
        trackEntry.setTrackTime(trackTime)

        val t = spine.requestColorTransform()
        ColorUtil.tint(t, tintColor, 1f)
        spine.colorTransform = t
    }

    /**
     * Gives the same frozen moment as applyWinter2Pose, but with the winter skin, placed at
     * cowPose itself and facing direction 1, and without the slot reset or setToSetupPose.
     */
    private fun applyWinterPose(pose: Point, tintColor: Int, actor: SpineActor) {
        actor.spine().skeleton.setSkin("winter")
        actor.setWorldX(pose.coords()[0])
        actor.setWorldZ(pose.coords()[1])
        actor.setDirection(1)
        val spine = actor.spine()
        val trackEntry = spine.setAnimation(0, "patty_cake/confused", false)
        trackEntry.stop()
        val trackTime = 124f / 30f
        trackEntry.setTrackTime(trackTime)

        val t = spine.requestColorTransform()
        ColorUtil.tint(t, tintColor, 1f)
        spine.colorTransform = t
    }

    /**
     * The dog is placed 90 units left of cell 13 with Z reduced by 540, made visible and held at
     * 56/30 ≈ 1.87 s of idle/howls.
     */
    private fun applyHowlingPose(tintColor: Int, actor: SpineActor) {
        val howlingPose = mapData.cell(13).position()
        actor.setWorldX(howlingPose.coords()[0] - 90f)
        actor.setWorldZ(howlingPose.coords()[1] - 540f)
        actor.setVisible(true)
        actor.setDirection(1)
        val spine = actor.spine()
        val trackEntry = spine.setAnimation(0, "idle/howls", false)
        trackEntry.stop()
        val trackTime = 56f / 30f
        trackEntry.setTrackTime(trackTime)

        val t = spine.requestColorTransform()
        ColorUtil.tint(t, tintColor, 1f)
        spine.colorTransform = t
    }

    /**
     * Shares cell 0 and the +50 Z with cowPose, sitting 140 units left of it; held on the first
     * moment (0/30 = 0 s) of sit/sit_lick_front_start.
     */
    private fun applySitPose(tintColor: Int, actor: SpineActor) {
        val sitPose = mapData.cell(0).position()
        actor.setWorldX(sitPose.coords()[0] - 140f)
        actor.setWorldZ(sitPose.coords()[1] + 50f)
        actor.setDirection(2)
        val spine = actor.spine()
        val trackEntry = spine.setAnimation(0, "sit/sit_lick_front_start", false)
        trackEntry.stop()
        val trackTime = 0f / 30f
        trackEntry.setTrackTime(trackTime)

        val t = spine.requestColorTransform()
        ColorUtil.tint(t, tintColor, 1f)
        spine.colorTransform = t
    }

    /**
     * Shot ids other than the two listed are ignored; each handled call adds its onAdded callbacks
     * again.
     */
    fun onShotChanged(shotId: String) {
        when (shotId) {
            "village_summer" -> setupSummerShot()
            "village_new_year" -> applyNewYearShot()
        }
    }

    /**
     * Any trackId, including one not listed, still reaches the mixer settings below; only "autumn"
     * turns looping on.
     */
    fun onTrackChanged(trackId: String) {
        when (trackId) {
            "summer" -> setupSummerTrack()
            "winter" -> setupWinterTrack()
            "autumn" -> setupAutumnTrack()
        }

        val track = villageLandscape.soundtrack().mixer().settings()
        track.setLoop(trackId == "autumn")
        track.setFadeIn(.16f)
        track.setRange(250f)
        track.setDensity(.5f)
    }

    /**
     * Summer still: the five groups, graze included, get frozen idle poses with no fixed tint.
     */
    private fun setupSummerShot() {
        life.cowGroup().onAdded {
            applyBenchSleep(it)
        }
        life.spawnGroup().onAdded {
            applyBenchIdle(it)
        }
        life.dogGroup().onAdded {
            applyLieIdle(it)
        }
        life.villagerGroup().onAdded {
            applyTreeIdle(it)
        }
        life.grazeGroup().onAdded {
            applyGrazingPose(it)
        }
    }

    /**
     * X is cell 34 plus a per-actor offset from benchPlacement, and Z is cell 34 plus 65; the
     * actor is held at 60/30 = 2 s of bench/bench_sleep_start.
     */
    private fun applyBenchSleep(actor: SpineActor) {
        val sitPose = mapData.cell(34).position()
        actor.setWorldX(sitPose.coords()[0] + life.benchPlacement().offset(actor))
        actor.setWorldZ(sitPose.coords()[1] + 65f)
        actor.setVisible(true)
        actor.setDirection(1)
        val spine = actor.spine()
        val trackEntry = spine.setAnimation(0, "bench/bench_sleep_start", false)
        trackEntry.stop()
        val trackTime = 60f / 30f
        trackEntry.setTrackTime(trackTime)
    }

    /**
     * Uses the same bench cell, offset and Z as applyBenchSleep, but holds bench/idle at 0 s.
     */
    private fun applyBenchIdle(actor: SpineActor) {
        val sitPose = mapData.cell(34).position()
        actor.setWorldX(sitPose.coords()[0] + life.benchPlacement().offset(actor))
        actor.setWorldZ(sitPose.coords()[1] + 65f)
        actor.setVisible(true)
        actor.setDirection(1)
        val spine = actor.spine()
        val trackEntry = spine.setAnimation(0, "bench/idle", false)
        trackEntry.stop()
        val trackTime = 0f / 30f
        trackEntry.setTrackTime(trackTime)
    }

    /**
     * The dog lies 180 units right of cell 5, at that cell's Z.
     */
    private fun applyLieIdle(actor: SpineActor) {
        val liePose = mapData.cell(5).position()
        actor.setWorldX(liePose.coords()[0] + 180f)
        actor.setWorldZ(liePose.coords()[1])
        actor.setVisible(true)
        actor.setDirection(1)
        val spine = actor.spine()
        val trackEntry = spine.setAnimation(0, "idle/lie_default", false)
        trackEntry.stop()
        val trackTime = 0f / 30f
        trackEntry.setTrackTime(trackTime)
    }

    /**
     * Takes cell 8's position for X and Z unchanged, with no offset.
     */
    private fun applyTreeIdle(actor: SpineActor) {
        val treePose = mapData.cell(8).position()
        actor.setWorldPositionXZ(treePose)
        actor.setVisible(true)
        actor.setDirection(2)
        val spine = actor.spine()
        val trackEntry = spine.setAnimation(0, "idle/tree_idle", false)
        trackEntry.stop()
        val trackTime = 0f / 30f
        trackEntry.setTrackTime(trackTime)
    }

    /**
     * Rather than a fixed tint, scene lighting computes the transform from the actor's distance
     * and "ground"; it is applied before the grass-pinching animation is held at 0 s.
     */
    private fun applyGrazingPose(actor: SpineActor) {
        val grazePose = mapData.cell(42).position()
        actor.setWorldX(grazePose.coords()[0] + 150f)
        actor.setWorldZ(grazePose.coords()[1])
        actor.setVisible(true)
        actor.setDirection(1)
        val spine = actor.spine()
        val t = spine.requestColorTransform()
        villageLandscape.scene().lighting().computeColorTransform(t, actor.distanceMeters, "ground")
        spine.applyColorTransform()
        val trackEntry = spine.setAnimation(0, "pasture/default_head_pinching_grass", false)
        trackEntry.stop()
        val trackTime = 0f / 30f
        trackEntry.setTrackTime(trackTime)
    }

    /**
     * Summer track: attaches behaviour tasks to the cow, spawn, dog and graze groups and leaves
     * the villager group untouched.
     */
    private fun setupSummerTrack() {
        life.cowGroup().onAdded {
            addGoldenFishTask(it)
        }
        life.spawnGroup().onAdded {
            addSpawnTask(it)
        }
        life.dogGroup().onAdded {
            addSitDefaultTask(it)
        }
        life.grazeGroup().onAdded {
            addFarGrazeTask(it)
        }
    }

    /**
     * Sets the cow group's texture to naked_flowers on each cow addition, then adds a priority-1
     * goldenFish task built from the group.
     */
    private fun addGoldenFishTask(actor: SpineActor) {
        life.cowGroup().setTexture("naked_flowers")
        val task = GoldenFishTask(life.cowGroup())
        task.setPriority(1)
        task.setName("goldenFish")
        life.cowGroup().add(task)
    }

    private fun addSpawnTask(actor: SpineActor) {
        val task = SpawnTask(life.spawnGroup(), 0)
        task.setPriority(1)
        life.spawnGroup().add(task)
    }

    /**
     * The dog is placed 180 units left of cell 18 with Z reduced by 10 before SitDefaultScript is
     * added to the dog group.
     */
    private fun addSitDefaultTask(actor: SpineActor) {
        val sitPose = life.tileMap().cell(18).position()
        actor.setWorldX(sitPose.coords()[0] - 180f)
        actor.setWorldZ(sitPose.coords()[1] - 10f)
        actor.setVisible(true)
        actor.setDirection(2)
        val task = SitDefaultScript(life.dogGroup())
        life.dogGroup().add(task)
    }

    private fun addFarGrazeTask(actor: SpineActor) {
        val task = MilkingCow(life.grazeGroup(), 0)
        task.setStartMode("far_graze")
        life.grazeGroup().add(task)
    }

    /**
     * Winter track: attaches tasks to the cow, spawn, dog, villager and walk groups.
     */
    private fun setupWinterTrack() {
        life.cowGroup().onAdded {
            addRunThroughTask(it)
        }
        life.spawnGroup().onAdded {
            addFeedTask(it)
        }
        life.dogGroup().onAdded {
            addRunToTargetTask(it)
        }
        life.villagerGroup().onAdded {
            addSitTask(it)
        }
        life.walkGroup().onAdded {
            addFarWalkTask(it)
        }
    }

    /**
     * run_through is added to the cow group at once, and a separate DelayTask(2700) is started;
     * when that delay finishes, addJumpAction adds a jump task for the same actor.
     */
    private fun addRunThroughTask(actor: SpineActor) {
        val task = RunThroughTask(actor)
        task.setPriority(1)
        task.setName("run_through")
        val action = DelayTask(2700)
        action.setOnFinishCallbackFun {
            addJumpAction(actor, it)
        }
        action.start()
        life.cowGroup().add(task)
    }

    private fun addJumpAction(actor: SpineActor, t: TaskEvent) {
        val task = JumpTask(actor)
        task.setPriority(1)
        task.setName("jump")
        life.cowGroup().add(task)
    }

    /**
     * Only sets the spawn group's feed delay; no task is added.
     */
    private fun addFeedTask(actor: SpineActor) {
        life.spawnGroup().setFeedDelay(r3.y_2.d(3))
    }

    private fun addRunToTargetTask(actor: SpineActor) {
        val task = RunToTargetScript(life.dogGroup(), 0L)
        life.dogGroup().add(task)
    }

    private fun addSitTask(actor: SpineActor) {
        val task = SitTask(actor)
        life.villagerGroup().add(task)
    }

    /**
     * Adds a FarWalkTask named far_walk, built from the walk group, to that same group.
     */
    private fun addFarWalkTask(actor: SpineActor) {
        val task = FarWalkTask(life.walkGroup(), 6)
        task.setName("far_walk")
        life.walkGroup().add(task)
    }

    /**
     * Autumn track: spawn-group work is set up indirectly, through registerMilkSpawn on the first
     * graze addition.
     */
    private fun setupAutumnTrack() {
        life.cowGroup().onAdded {
            addAutumnTask(it)
        }
        life.grazeGroup().onAdded {
            registerMilkSpawn(it)
        }

        life.villagerGroup().onAdded {
            addCowAction(it)
        }

        life.dogGroup().onAdded {
            addDigIdleTask(it)
        }
    }


    /**
     * Calls clear() on the cow group before adding a priority-1 task named autumn, so every cow
     * addition repeats that clear-then-add.
     */
    private fun addAutumnTask(actor: SpineActor) {
        life.cowGroup().clear()
        val task = AutumnTask(life.cowGroup(), 1)
        task.setPriority(1)
        task.setName("autumn")
        life.cowGroup().add(task)
    }
}
