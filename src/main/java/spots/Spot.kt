/*
 * Describes the village's ground spots: each SpotType names a map cell, and its z is that cell's
 * second coordinate. Area builds one Spot per type, and the map's getValue throws if a cell is
 * absent.
 */
package spots

import tilemap.TileMap

/** A ground the village's creatures go to, at the depth of its map cell. */
class Spot(private val type: SpotType, private val z: Float) {
    enum class SpotType(private val cell: Int) {
        ROAD(24), TREE(8), BACKYARD(5), BENCH(34);

        fun z(map: TileMap) = map.cell(cell).position().coords()[1]
    }

    /** The spots of the village map. */
    class Area(private val map: TileMap) {
        fun spots() = SpotType.values().map { Spot(it, it.z(map)) }
    }

    fun type() = type

    fun z() = z
}
