/*
 * Small actions for the dog. SoundAction and ReverseAction finish inside start, so
 * ActionQueue.start begins the next action in the same call. JumpAction ends the whole script
 * while its jump clip is still playing.
 */
package action

import chance.Sounds
import geom.Point

/** Plays a sound and goes on. */
class SoundAction(private val sound: String, private val id: String) : SceneAction() {
    override val actionName: String
        get() = id

    override fun start() {
        Sounds.play(sound)
        finish()
    }
}

/** The dog jumps down and leaves: after the jump clip its script ends. */
class JumpAction : AnimationAction("jump") {
    override fun start() {
        super.start()
        // The script is marked finished here, but the action itself stays current until the jump
        // clip on track 0 plays out.
        getScript().finish()
    }
}

/** Runs the actor to a map cell; MOVE is its one mode. */
class MoveToAction(node: Int, mode: Mode) : MoveAction(node, Point(0f, 0f)) {
    enum class Mode { MOVE }
}

/** Starts a clip looping backwards and goes on at once. */
class ReverseAction(private val clip: String) : SceneAction() {
    override fun start() {
        getScript().getActor().spine().setAnimation(0, clip, true).setTimeScale(-1f)
        finish()
    }
}
