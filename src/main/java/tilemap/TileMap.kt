/*
 * Holds the village map's cells by id, each with a two-component position, and the pasture node
 * list, read from a bundled resource.
 */
package tilemap

import geom.Point

/** The village's map: numbered cells with a world position, and the pasture nodes. */
class TileMap(private val cells: Map<Int, Cell>, val pasture: List<Int>) {
    class Cell(val id: Int, private val position: Point) {
        fun position() = position

        fun getPosition() = position
    }

    /**
     * getValue throws on an unknown id.
     */
    fun cell(id: Int): Cell = cells.getValue(id)

    /**
     * Returns the Cell itself, as cell does.
     */
    fun point(id: Int) = cell(id)

    fun ids() = cells.keys

    companion object {
        /** Reads the map data shipped with the code (tilemap/village.map). */
        fun load(): TileMap {
            val text = checkNotNull(TileMap::class.java.getResource("/tilemap/village.map")).readText()
            val cells = mutableMapOf<Int, Cell>()
            var pasture = listOf<Int>()
            // Splits each line on whitespace and skips blank or unknown lines. "cell 7 120 300"
            // puts cell 7 at (120, 300), and a later pasture line replaces an earlier one.
            for (line in text.lines().map { it.trim().split(Regex("\\s+")) }) {
                when (line[0]) {
                    "cell" -> cells[line[1].toInt()] = Cell(line[1].toInt(), Point(line[2].toFloat(), line[3].toFloat()))
                    "pasture" -> pasture = line.drop(1).map { it.toInt() }
                }
            }
            return TileMap(cells, pasture)
        }
    }
}
