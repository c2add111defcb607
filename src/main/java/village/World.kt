/*
 * Serves as the actors' stage and owns the InteractionSystem, which is created with the world so
 * it subscribes at once. screenX gives 0 for side 1 and 1000 otherwise.
 */
package village

import interactions.InteractionSystem
import rs.lib.mp.pixi.DisplayObject

/** The stage the village's actors stand on; ticking it ticks them. */
class World(val life: LifeContext) : DisplayObject("world") {
    /** The stage script the host sets up on it: the fetch game's scene. */
    var script: Any? = null
    private val interactions = InteractionSystem(life)

    fun interactions() = interactions

    /** The world x at the screen's side 1 (left) or 2 (right). */
    fun screenX(side: Int) = if (side == 1) life.viewport().start else life.viewport().endInclusive
}
