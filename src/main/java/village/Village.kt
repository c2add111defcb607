package village

import tilemap.TileMap

/** The village's ground: the map's cells as a path graph, and the pasture. */
class Village(val map: TileMap) {
    fun getPastureNodes(): List<Int> = map.pasture
}
