package hill

import rs.lib.mp.pixi.DisplayObject

/** Stand-in for the landscape engine's hill: a ridge at a distance, offset in depth, animated or still. */
open class HillActor(name: String, val distance: Float) : DisplayObject(name) {
    @JvmField var offset = 0f
    @JvmField var isAnimated = false

    fun setOffset(offset: Float) {
        this.offset = offset
    }
}
