package village

import landscape.LandscapeView
import rs.lib.mp.pixi.ColorRectangle
import yo.lib.mp.gl.landscape.actor.LandscapeActor

class FlagActor (landscapeView: LandscapeView) : LandscapeActor(landscapeView, {
    val o = ColorRectangle()
    o.width = 1 * landscapeView.scale()
    o.height = 20 * landscapeView.scale()
    o.color = 0xaf1900
    /**
     * Pivot at bottom centre, so the actor's position marks the foot of the pole.
     */
    o.pivotX = o.width / 2
    o.pivotY = o.height
    o
}()) {

    init {
        isZOrderUpdateEnabled = true
        setName("flag")
    }
}
