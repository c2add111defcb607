/*
 * Actions the fetch game queues on the dog's script. MoveAction fixes its target once in start and
 * then moves the actor toward it on each update until approach reports arrival. The InstantAction
 * subclasses make their one change in start and finish there, so the queue moves on in the same
 * tick.
 */
package action

import app.dog.SpineActor
import geom.Point
import village.ActorScript

/**
 * Walks the dog to map cell [node] plus [offset] (or to a point), facing where it goes; while the
 * fetch script's flag bit 1 is set the dog is placed there at once.
 */
open class MoveAction(private val node: Int, @JvmField protected var offset: Point) : SceneAction() {
    /**
     * Set only through setLoopBehaviour; update reads it to rewind track 0.
     */
    private var loop = false
    private lateinit var target: Point

    /**
     * The node is -1, so start uses target itself as the destination, carried in offset.
     */
    constructor(target: Point) : this(-1, target)

    /** Replays the clip on track 0 for as long as the walk lasts. */
    fun setLoopBehaviour(loop: Boolean) {
        this.loop = loop
    }

    override fun start() {
        val dog = getScript().getActor()
        // For example, node 3 with offset (10, 0) aims 10 units right of cell 3's position, while
        // node -1 with offset (50, 80) aims at (50, 80).
        target = if (node < 0) offset else dog.life.tileMap().point(node).position() + offset
        // Faces 1 when the target lies at a smaller x, and 2 otherwise, including at the same x.
        dog.setDirection(if (target.values[0] < dog.worldX) 1 else 2)
        // When the script is not the fetch game's SpineActor, the safe cast gives null and the
        // flag is not consulted.
        if ((getScript() as? SpineActor)?.flags?.and(1u) == 1u) update(Float.MAX_VALUE)
    }

    override fun update(dt: Float) {
        val dog = getScript().getActor()
        // A fresh ground point (x, z) taken from the actor; after approach it is written back as
        // the actor's new place.
        val position = Point(dog.worldX, dog.worldZ)
        val there = position.approach(target, SPEED, dt)
        dog.setWorldPositionXZ(position)
        val clip = dog.spine().getTracks()[0]
        // The clip is rewound only after it has run its full duration, so a non-looping walk clip
        // keeps going. A missing track 0 is skipped.
        if (there) finish() else if (loop && clip != null && clip.trackTime >= clip.trackDuration) clip.trackTime = 0f
    }

    companion object {
        /** The dog's walk, in world units a second. */
        const val SPEED = 200f
    }
}

/** A MoveAction whose offset is set after it is made; MOVE_OFFSET, its one mode, walks there. */
class OffsetAction(node: Int, mode: Mode) : MoveAction(node, Point(0f, 0f)) {
    enum class Mode { MOVE_OFFSET }

    fun setOffset(offset: Point) {
        this.offset = offset
    }
}

/** An action done at once on its script. */
open class InstantAction(private val act: (ActorScript) -> Unit) : SceneAction() {
    override fun start() {
        act(getScript())
        finish()
    }
}

/** Lets the dog take the player's touches, or not. */
class SetCollisionAction(on: Boolean) : InstantAction({ it.getActor().setInteractive(on) })

/** Shows the dog on the stage, or hides it. */
class SetDogActiveAction(active: Boolean) : InstantAction({ it.getActor().setVisible(active) })

/** Sets or clears the fetch script's flag bit 1. */
class SetFlagAction(on: Boolean) : InstantAction({
    val script = it as SpineActor
    // Only bit 1 changes: flags 0b10 becomes 0b11 when on and stays 0b10 when off.
    script.flags = if (on) script.flags or 1u else script.flags and 1u.inv()
})

/** Brings the dog's body to rest. */
class SnapAction : InstantAction({ it.getActor().body.velocity.components.fill(0f) })
