package yo.lib.mp.gl.landscape.actor

import landscape.LandscapeView
import rs.lib.mp.pixi.DisplayObject

/** Stand-in for the landscape engine's actor: one display object shown in a landscape view. */
open class LandscapeActor(val view: LandscapeView, val content: DisplayObject) : DisplayObject() {
    @JvmField var isZOrderUpdateEnabled = false

    init {
        addChild(content)
    }
}
