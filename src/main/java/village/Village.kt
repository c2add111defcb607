/*
 * Exposes the tile map as ground: pasture nodes come straight from the map. PathGraph treats each
 * cell as a node reached in a straight line, so subGraph returns the whole graph.
 */
package village

import app.dogfetch.DogFetchScene
import geom.Point
import tilemap.TileMap
import kotlin.math.hypot

/** The village's ground: the map's cells as a path graph, and the pasture. */
class Village(val map: TileMap) {
    private val pathGraph = PathGraph(map)

    fun getPastureNodes(): List<Int> = map.pasture

    fun getPathGraph() = pathGraph

    companion object {
        /** Sets the fetch game's scene up on the host's stage, once. */
        fun setup(host: LifeContext) {
            // Later calls keep the scene already installed.
            if (host.world().script == null) host.world().script = DogFetchScene()
        }
    }
}

/** The map's cells as the nodes walks go between; walks go straight, so it keeps no edges. */
class PathGraph(private val map: TileMap) {
    fun getNode(id: Int) = map.cell(id)

    /** Every cell is reached straight, so a part of the graph reaches what the whole does. */
    fun subGraph(ids: Collection<Int>) = this

    /**
     * Picks the nearest cell by straight x-z distance; minBy throws on an empty set.
     */
    fun findNearestNode(point: Point, ids: Set<Int>) = ids.minBy {
        val p = getNode(it).getPosition().coords()
        hypot(p[0] - point.coords()[0], p[1] - point.coords()[1])
    }
}
