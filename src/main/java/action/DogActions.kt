package action

import chance.Sounds
import kotlin.math.abs
import kotlin.math.sign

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
        getScript().finish()
    }
}

/** Runs the actor along the ground to a map cell's x at a steady speed; MOVE is its one mode. */
class MoveToAction(private val node: Int, mode: Mode) : SceneAction() {
    enum class Mode { MOVE }

    override fun update(dt: Float) {
        val actor = getScript().getActor()
        val x = actor.life.tileMap().cell(node).position().coords()[0]
        if (abs(x - actor.worldX) <= SPEED * dt) {
            actor.worldX = x
            finish()
        } else {
            actor.worldX += sign(x - actor.worldX) * SPEED * dt
        }
    }

    companion object {
        const val SPEED = 300f
    }
}

/** Starts a clip looping backwards and goes on at once. */
class ReverseAction(private val clip: String) : SceneAction() {
    override fun start() {
        getScript().getActor().spine().setAnimation(0, clip, true).setTimeScale(-1f)
        finish()
    }
}
