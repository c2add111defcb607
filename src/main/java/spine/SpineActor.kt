/*
 * Holds a village actor's world position, facing, scale and scripts, and passes each tick on to
 * its skeleton and then to its scripts. Scripts added with add run in insertion order and are
 * dropped once finished, and clear interrupts them all. Viewport queries come from the LifeContext
 * and the World, where screen x equals world x.
 */
package spine

import geom.Point
import rs.lib.mp.pixi.DisplayObject
import village.ActorScript
import village.LifeContext

/**
 * An actor of the village: a skeleton placed in the world (x along the ground, z in depth), facing
 * direction 1 (-x) or 2 (+x), and the scripts that drive it. Scripts run while the actor is ticked on
 * the stage; listeners registered with onAdded are told when it is added to the stage.
 */
open class SpineActor(val life: LifeContext, name: String) : DisplayObject(name) {
    enum class Inertia { DEFAULT, NO_INERTIA }

    /**
     * Holds the movement mode and a three-component velocity; inertia can be written directly or
     * through setInertia.
     */
    class Body {
        @JvmField var inertia = Inertia.DEFAULT
        val velocity = Point(0f, 0f, 0f)

        fun setInertia(inertia: Inertia) {
            this.inertia = inertia
        }
    }

    @JvmField var worldX = 0f
    @JvmField var worldZ = 0f
    @JvmField var direction = 1
    @JvmField var scale = 0.1f
    @JvmField var interactive = true
    @JvmField var texture: String? = null
    @JvmField var feedDelay = 0
    val body = Body()
    private val skeleton = SpineObject(name)
    private val scripts = mutableListOf<ActorScript>()
    private val addedListeners = mutableListOf<(SpineActor) -> Unit>()

    init {
        addChild(skeleton)
    }

    /** The screen maps one to one onto world x. */
    var screenX: Float
        get() = worldX
        set(value) {
            worldX = value
        }

    /**
     * At scale 0.1 this is 1000 × 0.1 = 100. That is the margin getOffViewportWorldX puts beyond a
     * viewport side, so side 1 gives x = -100.
     */
    val screenWidth: Float
        get() = SKELETON_WIDTH * scale

    /** Depth in metres, for the scene's lighting. */
    val distanceMeters: Float
        get() = worldZ / 100f

    fun spine(): SpineObject = skeleton

    fun getWorldX() = worldX

    fun setWorldX(x: Float) {
        worldX = x
    }

    fun getWorldZ() = worldZ

    fun setWorldZ(z: Float) {
        worldZ = z
    }

    fun setWorldPositionXZ(p: Point) {
        // Coordinate 0 gives x and coordinate 1 gives z, matching the two-component positions of
        // tile map cells.
        worldX = p.coords()[0]
        worldZ = p.coords()[1]
    }

    fun setDirection(direction: Int) {
        this.direction = direction
    }

    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
    }

    fun setTexture(texture: String) {
        this.texture = texture
    }

    fun setFeedDelay(delay: Int) {
        feedDelay = delay
    }

    fun getViewportWorldXRange(): ClosedFloatingPointRange<Float> = life.viewport()

    /** The x of the viewport's side 1 (left) or 2 (right). */
    fun getViewportSideWorldX(side: Int): Float = life.world().screenX(side)

    /** An x just past the given side of the viewport, where the actor is out of sight. */
    fun getOffViewportWorldX(side: Int): Float =
        if (side == 1) getViewportSideWorldX(1) - screenWidth else getViewportSideWorldX(2) + screenWidth

    fun scripts(): List<ActorScript> = scripts

    /** Runs the script on this actor from the next tick on. */
    fun add(script: ActorScript) {
        scripts.add(script)
    }

    /** Ends every script this actor runs. */
    fun clear() {
        // Interrupts from a copy, so finish listeners may change the list. The clear that follows
        // also drops any script those listeners added.
        for (script in scripts.toList()) script.interrupt()
        scripts.clear()
    }

    fun onAdded(listener: (SpineActor) -> Unit) {
        addedListeners.add(listener)
    }

    override fun onAdded() {
        // Calls a copy, so a listener may register another listener without disturbing the loop.
        for (listener in addedListeners.toList()) listener(this)
    }

    override fun tick(ms: Long) {
        // Skeleton time is in seconds: a 100 ms tick advances it by 0.1.
        skeleton.update(ms / 1000f)
        // Ticks a snapshot, so a script added during this pass first runs on the next tick.
        for (script in scripts.toList()) script.tick(ms)
        // Scripts that ended during the pass are removed here and are never ticked again.
        scripts.removeAll { it.isFinished }
    }

    companion object {
        /** Width of a skeleton at scale 1, in world units. */
        const val SKELETON_WIDTH = 1000f
    }
}
