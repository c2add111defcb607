/*
 * Runs the dog's part of a fetch scene. Each subscribed event type makes handleFetchEvent queue a
 * chain of scene actions through addAction, and an onComplete callback then sets actionDone, which
 * isActionDone exposes to callers. The inner actions share mutable state with the controller:
 * stickHeld is raised when a stick-holding action starts and cleared by the catch branch or by any
 * newly started action, while stick.progress follows the fraction played of an animation track.
 * TakeStickAction and JumpAction end a hold by feeding a "dog_fetch_catch" event back into
 * handleFetchEvent.
 */
package app.dog

import action.DelayAction
import action.MoveAction
import action.OffsetAction
import action.PlayAnimationAction
import action.SceneAction
import action.SetCollisionAction
import action.SetDogActiveAction
import action.SetFlagAction
import action.SnapAction
import action.SpineAnimationAction
import animation.AnimationSpec
import color.ColorTransforms
import eventhub.EventHub
import math.Easing
import math.Vector2
import rs.core.event.Signal
import states.StateController.SetStateAction
import timing.Cooldown
import app.dogfetch.DogFetchScene
import village.Village
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min

class DogFetchController(dog: Dog) : SpineActor(dog), EventHub.Listener {

    /**
     * True only between the start of TakeStickAction or JumpAction and the next catch or action
     * start; the catch branch and TakeStickAction's pulling both check it.
     */
    private var stickHeld = false
    /**
     * Set to false when a sequence is queued and back to true by that sequence's onComplete
     * callback, so callers polling isActionDone see false while a chain is pending.
     */
    private var actionDone = false
    private var catchSignal = Signal()
    /**
     * Mirrors the last value given to setSausageVisible.
     */
    private var sausageVisible = true

    override fun onEvent(event: Any) {
        // The cast throws ClassCastException for any event that is not an EventHub.Event.
        handleFetchEvent(event as EventHub.Event)
    }

    override fun subscribeEvents() {
        // Each type subscribed here needs a matching branch in handleFetchEvent; "dog_fetch_catch"
        // is also raised internally by the actions below.
        events.subscribe("dog_fetch", this)
        events.subscribe("dog_fetch_finish", this)
        events.subscribe("dog_fetch_sausage", this)
        events.subscribe("dog_fetch_jump", this)
        events.subscribe("dog_fetch_catch", this)
        events.subscribe("dog_fetch_throwover_start", this)
        events.subscribe("dog_fetch_go_to_initial", this)
        events.subscribe("dog_fetch_pet", this)
    }

    /**
     * Consulted only in the "dog_fetch_go_to_initial" branch, where isReady picks which of two
     * step prefixes is queued.
     */
    private val cooldown = Cooldown(1)

    override fun onActionStarted(action: SceneAction) {
        // Any newly started action drops the hold flag before the base class handles it.
        stickHeld = false
        super.onActionStarted(action)
    }

    /**
     * Event types without a branch fall through and do nothing; external events and the inner
     * actions both enter here.
     */
    fun handleFetchEvent(e: EventHub.Event) {
        when (e.type) {
            "dog_fetch_sausage" -> {
                actionDone = false
                addAction(DelayAction(1000))
                addAction(SetFlagAction(true))
                addAction(PlayAnimationAction("walk"))
                // The target x comes from the scene's stickAngle and the target y is fixed at 27.
                addAction(MoveAction(1, Vector2(DogFetchScene.stickAngle, 27f)))
                addAction(EatSausageAction())
                onComplete {
                    actionDone = true
                }
            }
            "dog_fetch_pet" -> {
                // Turns the pose state off, clears the pose and turns it back on, in that order.
                addAction(ChangePoseState(false))
                addAction(ClearPoseAction())
                addAction(ChangePoseState(true))
            }
            "dog_fetch_finish" -> {
                // The stick attachment is restored even when the guard below returns early.
                spine.setAttachment("stick", "Stick-stick")
                // A repeated finish after the stick is already inactive returns here, so finish()
                // runs at most once per onStart activation.
                if (!stick.isActive) return
                stick.isActive = false
                stick.progress = 0f
                finish()
            }
            "dog_fetch_catch" -> {
                // Acts only while a stick is held, so the repeated catch events that
                // TakeStickAction can raise on several frames do nothing after the first.
                if (stickHeld) {
                    catchSignal.reset()
                    stickHeld = false
                    stick.progress = 1f
                }
            }
            "dog_fetch_jump" -> {
                actionDone = false
                addAction(DelayAction(1500))
                // JumpAction sets stickHeld, and its end raises the catch that clears it before
                // the dog moves on.
                addAction(JumpAction())
                addAction(SetFlagAction(true))
                addAction(MoveAction(1, Vector2(-90, 27)))
                addAction(SetFlagAction(false))
                addAction(SetCollisionAction(false))
                addAction(PutStickAction())
                onComplete {
                    actionDone = true
                }
            }
            "dog_fetch_throwover_start" -> {
                actionDone = false
                addAction(DelayAction(750))
                addAction(ChangePoseState(false))
                addAction(ShowStickAction())
                addAction(HideStickAction())
                addAction(SetLayerAction(0))
                addAction(OffsetAction(23, OffsetAction.Mode.MOVE_OFFSET).apply { setOffset(Vector2(0f, 30f)) })
                addAction(SnapAction())
                // The x offset is the event's amount negated; with an amount of 40 the offset is
                // (-40, 30).
                addAction(OffsetAction(5, OffsetAction.Mode.MOVE_OFFSET).apply { setOffset(Vector2(-e.amount, 30)) })
                addAction(TakeStickAction())
                addAction(ChangePoseState(true))

                // From here the chain repeats the tail of the jump sequence: flag on, move, flag
                // off, collision off, then put the stick down.
                addAction(SetLayerAction(1))
                addAction(OffsetAction(23, OffsetAction.Mode.MOVE_OFFSET).apply { setOffset(Vector2(0f, 30f)) })
                addAction(SetFlagAction(true))
                addAction(OffsetAction(1, OffsetAction.Mode.MOVE_OFFSET).apply { setOffset(Vector2(-90, 27)) })
                addAction(SetFlagAction(false))
                addAction(SetCollisionAction(false))
                addAction(PutStickAction())
                onComplete {
                    actionDone = true
                }
            }
            "dog_fetch_go_to_initial" -> {
                actionDone = false

                addAction(ChangePoseState(false))
                // When ready, a short offset, state 1 and dog activation are queued; otherwise the
                // dog is moved to layer 0. Both paths then continue to state 2, snap and the
                // looping sit animation.
                if (cooldown.isReady()) {
                    addAction(OffsetAction(1, OffsetAction.Mode.MOVE_OFFSET).apply { setOffset(Vector2(0f, 27f)) })
                    addAction(ShowStickAction())
                    addAction(HideStickAction())
                    addAction(SetStateAction(1))
                    addAction(SetDogActiveAction(true))
                }
                else {
                    addAction(ShowStickAction())
                    addAction(HideStickAction())
                    addAction(SetLayerAction(0))
                }
                addAction(OffsetAction(5, OffsetAction.Mode.MOVE_OFFSET).apply { setOffset(Vector2(0f, 30f)) })
                addAction(ShowStickAction())
                addAction(HideStickAction())
                addAction(SetStateAction(2))
                addAction(SnapAction())
                addAction(OffsetAction(0, OffsetAction.Mode.MOVE_OFFSET).apply { setOffset(Vector2(0f, 30f)) })
                addAction(SpineAnimationAction("sit/start", true))
                addAction(ChangePoseState(true))
                onComplete {
                    actionDone = true
                }
            }
        }
    }


    override fun onActivate() {
        spine.setAttachment("stick", "Stick-stick")
        val script = findScript()
        // A pet is requested only when the stick is still active and the stage script is a
        // DogFetchScene.
        if (stick.isActive && script != null) {

            script.petRequested = true
        }
    }

    override fun onDeactivate() {
        events.unsubscribe(this)
    }

    override fun onStart() {
        // show() is called only when the spine is hidden.
        if (!spine.isVisible) {
            show()
        }

        setSausageVisible(false)
        actionDone = false
        // The stick's scale is divided by the actor's own scale, so an actor at scale 2 with a
        // stickScale value of 1 gives the part 0.5.
        spine.addPart("Stick-stick", "Stick/stick", 0f, DogFetchScene.stickScale.values[1] / transform.getScale(), -20f, 0.0f, 0f, 0f, 0.0f, 0f, true, "stick")
        stick.progress = 0f
        setSausageVisible(false)
        stick.isActive = true
        Village.setup(host)

        // Flag bit 1 set: place the dog at the path start at once instead of walking there
        if ((flags and 1u) != 0u) {
            // The dog is placed on path point 0 with z equal to the point's y plus 30, so a point
            // (100, 40) gives x 100 and z 70; velocity is zeroed and tracks are cleared before
            // state 2 is set directly.
            val p = path.point(0).position()
            transform.setWorldX(p.values[0])
            transform.setWorldZ(p.values[1] + 30f)
            val velocity = body.velocity
            velocity.components[0] = 0f
            velocity.components[1] = 0f
            velocity.components[2] = 0f
            trackManager.clear()
            state = 2
        } else {
            // The walk path activates the dog, moves it, plays walk and then moves it to the same
            // path point plus 30 with loop behaviour set.
            addAction(SetDogActiveAction(true))
            addAction(MoveAction(5, Vector2(0f, 30f)))
            addAction(PlayAnimationAction("walk"))
            val p = path.point(0).position()
            addAction(MoveAction(Vector2(p.values[0], p.values[1] + 30f)).apply { setLoopBehaviour(true) })
        }

        // Both branches end with the looping sit start, then a one-second pause before actionDone
        // is set.
        addAction(SpineAnimationAction("sit/start", true))

        pause(1000)
        onComplete {
            actionDone = true
        }
    }

    override fun onUpdate() {
    }

    private fun findScript(): DogFetchScene? {
        // The as? cast yields null when the stage script is any other type, and every caller
        // handles that null.
        return owner.stage.script as? DogFetchScene
    }

    private fun findStickObject() = findScript()?.stickSprite

    private fun setSausageVisible(visible: Boolean) {
        sausageVisible = visible
        // Visibility is applied as full or zero alpha on the sausage slot rather than by removing
        // it.
        val colorTransform = ColorTransforms.alpha(if (visible) 1f else 0f)
        spine.setSlotColorTransform("Dog_profile-sausage_1", colorTransform)
    }

    inner class EatSausageAction : SceneAction() {
        override val actionName: String = "eatSausage"

        override fun update(dt: Float) {
            // When waitForTrack on track 0 runs its callback, the dog's sausage is hidden again.
            waitForTrack(0, dt) {
                setSausageVisible(false)
            }
        }

        override fun start() {
            // The scene's sausage sprite is hidden as the dog's own slot is shown, and velocity is
            // zeroed before the eat animation plays on track 0.
            findScript()?.sausageSprite?.visible = false
            setSausageVisible(true)
            val velocity = body.velocity
            velocity.components[0] = 0f
            velocity.components[1] = 0f
            velocity.components[2] = 0f
            trackManager.playSpec(0, AnimationSpec("scene/eat/sausage", false, false))
        }
    }

    fun getCatchSignal(): Signal {
        return catchSignal
    }

    fun isActionDone(): Boolean {
        return actionDone
    }

    inner class TakeStickAction : SceneAction() {
        override val actionName: String = "takeStick"

        override fun update(dt: Float) {
            // Track 2 holds the head_stick_up animation started in start().
            val track = spine.getTracks()[2]
            val stickSprite = findStickObject()

            if (track != null && stickHeld && stickSprite != null) {
                // Pull the stick towards the mouth position
                val targetX = stickSprite.getWorldX()
                val baseX = transform.getWorldX() + DogFetchScene.stickStartPos.values[0]
                // Each frame keeps e^-dt of the sprite's distance from the mouth point; with base
                // 100, sprite at 200 and dt 0.5 it moves to about 160.7.
                stickSprite.setWorldX(baseX + (targetX - baseX) * exp(-dt))

                val targetY = stickSprite.getWorldY()
                val baseY = transform.getWorldY() + DogFetchScene.stickStartPos.values[1]
                stickSprite.setWorldY(baseY + (targetY - baseY) * exp(-dt))
                stickSprite.setWorldZ(transform.getWorldZ())

                // The fraction of track 2 played, wrapped by modulo 1, is mapped through
                // Easing.lerp with the two constants; passing 0.9999 raises the catch, which
                // clears stickHeld and stops this block.
                val progress = (track.trackTime / track.trackDuration) % 1f
                stick.progress = Easing.lerp(progress, 0.45f, 0.51666665f)
                if (stick.progress > 0.9999f) {
                    handleFetchEvent(EventHub.Event("dog_fetch_catch", this@DogFetchController))
                }
            }

            // The end of track 2 also raises a catch; it does nothing if stickHeld is already
            // false.
            waitForTrack(2, dt) {
                handleFetchEvent(EventHub.Event("dog_fetch_catch", this@DogFetchController))
            }
        }

        override fun start() {
            stickHeld = true
            trackManager.playAnim(0, "walk/stay", false, false)
            trackManager.playAnim(2, "idle/tracks/head_stick_up", false, false)
        }
    }

    inner class PutStickAction : SceneAction() {
        override val actionName: String = "putStick"

        override fun update(dt: Float) {
            // checkNotNull throws IllegalStateException if track 2 is empty; start() plays an
            // animation on it first.
            val trackEntry = checkNotNull(spine.getTracks()[2])
            // The wrapped fraction is clamped to the range 0 to 1 before easing.
            val progress = min(max((trackEntry.trackTime / trackEntry.trackDuration) % 1f, 0f), 1f)
            stick.progress = Easing.lerp(progress, 0.55f, 0.45f)

            val stickSprite = findStickObject()

            // While progress is below 0.5 the stick sprite is pinned each frame: x relative to the
            // dog's paw, y taken straight from pawPos, z one above the dog's, with rotation reset
            // and the sprite shown.
            if (stickSprite != null && stick.progress < 0.5f) {
                stickSprite.setWorldX(transform.getWorldX() + DogFetchScene.pawPos.values[0])
                stickSprite.setWorldY(DogFetchScene.pawPos.values[1])
                stickSprite.setWorldZ(transform.getWorldZ() + 1f)
                stickSprite.setRotation(0f)
                stickSprite.setVisible(true)
            }

            waitForTrack(2, dt) {
                // Progress returns to 0 once track 2 finishes.
                stick.progress = 0f
            }
        }

        override fun start() {
            trackManager.playAnim(0, "walk/stay", false, false)
            trackManager.playAnim(2, "idle/tracks/head_stick_down", false, false)
        }
    }

    inner class JumpAction : SceneAction() {
        override val actionName: String = "jump"

        override fun update(dt: Float) {
            // The end of track 0 raises a catch, which sets stick.progress to 1 because start()
            // set stickHeld.
            waitForTrack(0, dt) {
                handleFetchEvent(EventHub.Event("dog_fetch_catch", this@DogFetchController))
            }
        }

        override fun start() {
            trackManager.playSpec(0, AnimationSpec("jump/default_head_stick", false, true))
            stick.progress = 0f
            // stickHeld is set after the catch request so that the catch raised at the end of the
            // jump acts.
            requestCatch(catchPoint)
            stickHeld = true
        }
    }
}
