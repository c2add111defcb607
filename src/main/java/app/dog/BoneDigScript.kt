/*
 * Moves the dog between walks across the viewport, bone finds at spots, and fetch or bench side
 * trips. onStart hands control to a DogFetchController when the player holds "dog_fetch";
 * otherwise it restores any pending Waypoint. After that, onQueueEmpty picks the next step each
 * time the queue drains: startDigSequence when the dog is finished, walk segments or an exit while
 * walking, otherwise a move to a done sit action or idle. Leaving the viewport stores a
 * Creature.Reentry on the dog, and the next startDigSequence takes it to bring the dog back at
 * another spot type.
 */
package app.dog

import action.AnimationAction
import chance.Sounds
import creature.Creature
import creature.MoveAction
import events.EventBus
import geometry.Bounds
import geometry.Nav
import interactions.InteractionGrandpaDogPlay
import kotlin.random.Random
import rs.core.p
import spine.SpineActor
import spots.Spot.SpotType
import village.ActionResult
import village.ActorScript
import village.ActorWaypoint
import village.SitAction
import village.Waypoint

/**
 * Runs the dog's bone-digging cycle. It is subscribed to "beware_road" and "dog_fetch_start" from
 * onStart until onFinish.
 */
class BoneDigScript(actor: SpineActor) : BaseScript(actor), EventBus.Listener {
    /**
     * Read by onStart. It is set only through setPendingAction and stays until that replaces it.
     */
    private var pendingAction: Waypoint? = null

    /**
     * A one-shot script that brings the dog in from off screen toward a bone location and then
     * queues the find. If chest is set, the chest scene plays. Otherwise there is a 10% rare find,
     * split evenly between the dino skull and the helmet (5% each), and a 90% ordinary
     * BoneStartScript.
     */
    private inner class BoneFetchScript(
        dog: DogActor,
        private val location: DogActor.BoneLocation
    ) : BaseScript(dog) {
        /**
         * Direction 1 or 2 to enter from; 0 makes onStart pick one at random.
         */
        private var dir = 0
        private var chest = false

        fun setChest(chest: Boolean) {
            this.chest = chest
        }

        fun setDir(dir: Int) {
            this.dir = dir
        }

        override fun onStart() {
            this.dog().setSpotType(this.location.type())
            var dirValue = dir
            if (dirValue == 0) {
                dirValue = if (Random.nextBoolean()) 1 else 2
            }

            // The dog starts at the bone's depth, at the off-viewport x for its direction, so the
            // MoveAction walks it into view.
            this.dog().direction = dirValue
            this.dog().worldZ = this.dog().getBone().z()
            this.dog().worldX = this.dog().getOffViewportWorldX(Nav.direction(this.dog().direction))
            // The target is location.x minus 40 times Nav.sign(direction), so the dog stops 40
            // units away from the location on the side that depends on its direction.
            val waypoint = Waypoint(
                this.location.x() - Nav.sign(this.dog().direction) * 40.0f,
                this.dog().getSpotType()
            )
            waypoint.setFlag(true)
            addScript(MoveAction(this.dog(), waypoint))
            if (chest) {
                playScene("scene/digs/chest")
            } else {
                if (Random.nextFloat() < 0.1f) {
                    if (Random.nextFloat() < 0.5f) {
                        addAction(DinoSkullAction())
                    } else {
                        playScene("scene/digs/makedonian_helm")
                    }
                } else {
                    addScript(BoneStartScript(this.dog()))
                }
            }

            finish()
        }
    }

    /**
     * Plays the dino skull scene and the dog sound at volume 4 each time the animation fires its
     * "snd" event.
     */
    inner class DinoSkullAction : AnimationAction("scene/digs/dino_scull") {
        init {
            setOnEvent { name ->
                if (name == "snd") {
                    this@BoneDigScript.getSoundPlayer().play("core/dog-05", volume = 4.0f)
                }
            }
        }
    }

    /**
     * Undoes the subscriptions from onStart and clears any pending reentry, so nothing carries into
     * the next script.
     */
    override fun onFinish() {
        getPlayer().unsubscribe("beware_road", this)
        getPlayer().unsubscribe("dog_fetch_start", this)
        dog().setPending(null)
        dog().isWalking = false
    }

    override fun onEvent(value: Any) {
        // The cast assumes only EventBus.Message values arrive from the two subscriptions.
        dispatchEvent(value as EventBus.Message)
    }

    /**
     * Accepts only "play_dog_grandpa", and only while the dog is on the ROAD spot. The current
     * world interaction must then be an InteractionGrandpaDogPlay, or the cast fails. Every other
     * request passes.
     */
    override fun onActivityRequest(activity: String): ActionResult {
        val current = getTarget()
        if (activity == "play_dog_grandpa" && dog().getSpotType() == SpotType.ROAD) {
            val play = world().interactions().current() as InteractionGrandpaDogPlay
            (current as? ActorScript)?.interrupt()
            dog().setActivity(activity)
            // The human walks to the play spot first; the dog is released only after that move
            // completes.
            startScriptThen(MoveAction(human(), play.PlaySpot())) { dog().release() }
            return ActionResult.ACCEPT
        } else {
            return ActionResult.PASS
        }
    }

    override fun onStart() {
        // Fails with an exception unless the actor's scale is within 1e-6 of 0.09374999.
        check(Math.abs(actor.scale - 0.09374999f) < 1.0E-6f)
        getPlayer().subscribe("beware_road", this)
        getPlayer().subscribe("dog_fetch_start", this)
        // A live "dog_fetch" record takes priority. The actor goes on the road at the track's
        // depth, offset half its screen width from world().screenX(1). The offset uses the
        // direction from before setDirection(2) changes it.
        if (getPlayer().has("dog_fetch")) {
            human().setSpotType(SpotType.ROAD)
            actor.worldZ = getTrack().z()
            actor.screenX =
                world().screenX(1) - (Nav.sign(direction()) * actor.screenWidth / 2.0f)
            setDirection(2)
            // Fails if fetch returns null even though has reported the key. The record's value
            // becomes the controller's duration.
            val fetchEvent = checkNotNull(getPlayer().fetch("dog_fetch"))
            val fetchScript = DogFetchController(dog())
            fetchScript.setDuration(fetchEvent.value().toUInt())
            startScript(fetchScript)
            return
        } else {
            // Without a fetch, walking stops. A pending waypoint sets the spot type, position and
            // direction, and only a SitAction also queues its action for the human.
            stopWalk()
            pendingAction?.let {
                human().setSpotType(it.getSpotType())
                val placement = it.locate(this)
                actor.setWorldPositionXZ(placement.first)
                actor.direction = placement.second
                if (it is SitAction) {
                    addScript(it.action(human()))
                }
            }

            return
        }
    }

    override fun onQueueEmpty() {
        if (dog().isFinished) {
            startDigSequence()
        } else {
            if (dog().isWalking) {
                val start = dog().getViewportWorldXRange().start
                // The product turns positive once the dog has passed the viewport range start in
                // its heading. For example, if Nav.sign gives 1, worldX 300 against start 100
                // yields 200 and the walk ends; otherwise another segment is queued.
                if ((Nav.sign(dog().direction) * (dog().worldX - start)) > 0.0f) {
                    scheduleWalkEnd()
                } else {
                    scheduleWalk()
                }
            } else {
                val sitAction = currentAction()
                // A done current action is used as a waypoint for the human, and the method
                // returns without idling.
                if (sitAction != null && sitAction.isDone) {
                    addScript(MoveAction(human(), sitAction))
                    return
                }
                idle()
            }
        }
    }

    /**
     * Queues one walk segment to a random x from computeTargetX, followed by an ArrivalScript.
     */
    private fun scheduleWalk() {
        val targetX = computeTargetX()
        addScript(MoveAction(dog(), Waypoint(targetX, dog().getSpotType())))
        addScript(ArrivalScript(dog()))
    }

    private fun scheduleWalkEnd() {
        // After the move to the dog's own position completes, a Reentry is stored with a random
        // bone spot other than the current one, keeping the direction, and the dog is hidden. For
        // example, on TREE the choice is ROAD or BACKYARD. From a spot type not in the list, such
        // as BENCH, nothing is removed and all three remain candidates.
        insertScript(MoveAction(dog(), ActorWaypoint(dog()))) {
            val spots = boneSpots.toMutableList()
            spots.remove(dog().getSpotType())
            dog().setPending(Creature.Reentry(Sounds.pickItem(spots), dog().direction))
            dog().isVisible = false
            dog().setHidden(true)
        }
    }

    /**
     * Stages a named find directly. "chest" puts the dog at the TREE spot, facing 1, 40 units off
     * x -470. "dinoSkull" and "helmet" play those finds on the road near the middle of the safe
     * range. Any other string starts the ordinary bone start.
     */
    fun playDemoBone(demoBone: String) {
        if (demoBone == "chest") {
            dog().direction = 1
            dog().setSpotType(SpotType.TREE)
            dog().worldZ = dog().getBone().z()
            dog().worldX = -470.0f - Nav.sign(dog().direction) * 40.0f
            playScene("scene/digs/chest")
        } else {
            dog().setSpotType(SpotType.ROAD)
            dog().direction = if (!Random.nextBoolean()) 2 else 1
            dog().worldX = getSafeRange().mid - Nav.sign(dog().direction) * 40.0f
            if (demoBone == "dinoSkull") {
                addAction(DinoSkullAction())
            } else if (demoBone == "helmet") {
                playScene("scene/digs/makedonian_helm")
            } else {
                addScript(BoneStartScript(dog()))
            }
        }
    }

    /**
     * Starts a walk: side 1 or 2 at random, facing Nav.direction(side), placed off the viewport on
     * that side of the road at the bone's depth.
     */
    private fun placeAtOffscreenStart() {
        var side = 1
        dog().isWalking = true
        if (!Random.nextBoolean()) {
            side = 2
        }
        dog().direction = Nav.direction(side)
        dog().setSpotType(SpotType.ROAD)
        dog().worldZ = dog().getBone().z()
        dog().worldX = dog().getOffViewportWorldX(side)
    }

    /**
     * Reverses a stored Reentry. It restores the spot type and direction, places the dog off the
     * viewport on the stored side, shows it again and waits the reentry's delay.
     */
    private fun placeAtSpot(reentry: Creature.Reentry) {
        dog().direction = Nav.direction(reentry.direction())
        dog().setSpotType(reentry.spotType())
        dog().worldZ = dog().getBone().z()
        dog().worldX = dog().getOffViewportWorldX(reentry.direction())
        dog().isVisible = true
        dog().setHidden(false)
        addDelay(reentry.delay())
    }

    /**
     * The viewport edges are inset by 50 on each side; for example, edges -400 and 400 give a
     * range of -350 to 350.
     */
    private fun getSafeRange(): Bounds {
        val left: Float = dog().getViewportSideWorldX(1)
        val right: Float = dog().getViewportSideWorldX(2)
        return Bounds(left + 50.0f, right - 50.0f)
    }

    /**
     * Picks a random x in the safe range, widened on the heading side to reach 40 units ahead of
     * the dog. For example, with max 350, the dog at 330 facing 2 and a sign of 1, aheadX is 370,
     * which raises max to 370.
     */
    private fun computeTargetX(): Float {
        val range: Bounds = getSafeRange()
        val aheadX: Float = dog().worldX + Nav.sign(direction()) * 40.0f
        // Widen the range so that a point ahead of the dog can be chosen
        if (direction() == 2) {
            if ((aheadX - range.max) > 0.0f) {
                range.max = aheadX
            }
        } else if ((range.min - aheadX) > 0.0f) {
            range.min = aheadX
        }
        return Sounds.randomIn(range)
    }

    fun setPendingAction(action: Waypoint?) {
        pendingAction = action
    }

    /**
     * Logs the event in debug or verbose mode, then reacts by name. Unknown names are ignored.
     */
    fun dispatchEvent(event: EventBus.Message) {
        if (isDebug || environment().isVerbose) {
            p("===${actor.name}.onEvent(${event.name()})")
        }

        when (event.name()) {
            "dog_fetch_start" -> startScript(DogFetchController(dog()))
            "beware_road" -> beware()
        }
    }

    /**
     * The order of choices is: a stored Reentry wins and is cleared. Otherwise a 10% chest fetch
     * at TREE x -470 from direction 1 runs. Of the remaining 90%, half (45% overall) try a bone
     * spot, falling back to an off-screen walk start when boneSpot is null, and half pick a spot
     * type and start walking.
     */
    fun startDigSequence() {
        val reentry: Creature.Reentry? = dog().takePending()
        if (reentry != null) {
            placeAtSpot(reentry)
            dog().setPending(null)
            return
        } else if (Random.nextFloat() < 0.1f) {
            val fetchScript = BoneFetchScript(dog(), dog().BoneLocation(-470.0f, SpotType.TREE))
            fetchScript.setChest(true)
            fetchScript.setDir(1)
            addScript(fetchScript)
            return
        }

        if (Random.nextFloat() < 0.5f) {
            val boneSpot: DogActor.BoneLocation? = dog().boneSpot()
            if (boneSpot != null) {
                addScript(BoneFetchScript(dog(), boneSpot))
            } else {
                placeAtOffscreenStart()
            }

        } else {
            // With no music and no grandparent on a bench, the human gets a random spot type from
            // the area; otherwise it gets the bench.
            if (!getPlayer().has(
                    "music_play"
                ) && !getPlayer().has(
                    "grandpa_bench"
                ) && !getPlayer().has(
                    "grandma_bench"
                )
            ) {
                human().setSpotType(Sounds.pick(area().spots()).type())
            } else {
                human().setSpotType(SpotType.BENCH)
            }

            setDirection(if (random.nextBoolean()) 1 else 2)
            startWalk()
        }
    }

    companion object {
        /**
         * Candidate spot types for the reentry stored when a walk leaves the viewport.
         */
        private val boneSpots: List<SpotType> =
            listOf(SpotType.ROAD, SpotType.TREE, SpotType.BACKYARD)
    }
}
