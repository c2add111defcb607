/*
 * Extends the engine's landscape view by adding a flag and a hills actor to its actor layer at
 * construction. hillDistances lists four distances, each double the last.
 */
package village

import landscape.LandscapeView
import rs.core.p

/** The village's landscape: the engine's view with the village's own actors, the flag and the hills. */
class VillageLandscape : LandscapeView() {
    init {
        val flag = FlagActor(this)
        val hills = HillsActor()
        actors().addChild(flag)
        actors().addChild(hills)
        p("landscape: ${flag.name} ${flag.content}; ${hills.name} ${hills.children.joinToString { it.name }}")
    }
}

/** How far off each hill stands, nearest first. */
val hillDistances = listOf(300f, 600f, 1200f, 2400f)
