/*
 * Builds an actor named "flag" around one coloured rectangle, 1 by 20 units times the landscape
 * scale, pivoted at its bottom centre, with z-order updates enabled.
 */
package village

import landscape.LandscapeView
import rs.lib.mp.pixi.ColorRectangle
import yo.lib.mp.gl.landscape.actor.LandscapeActor

class FlagActor (landscapeView: LandscapeView) : LandscapeActor(landscapeView, {
    val pole = ColorRectangle()
    pole.width = 1 * landscapeView.scale()
    pole.height = 20 * landscapeView.scale()
    pole.color = 0xaf1900
    pole.pivotX = pole.width / 2
    pole.pivotY = pole.height
    pole
}()) {

    init {
        isZOrderUpdateEnabled = true
        setName("flag")
    }
}
