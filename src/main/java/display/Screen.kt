/*
 * Reports the screen colour and converts global points to local ones by copying coordinates
 * unchanged.
 */
package display

import geom.Point

/** The host's screen: its colour, and coordinates that match world x one to one. */
object Screen {
    fun color() = 0xFFFFFF

    fun globalToLocal(global: Point, local: Point): Point {
        global.coords().copyInto(local.coords())
        return local
    }
}
