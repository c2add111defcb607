/*
 * Keeps coordinates in one float array, and every accessor returns that same array, so writing
 * through any of them moves the point. plus and plusX return new points, while approach moves this
 * one in place.
 */
package geom

import kotlin.math.sqrt

/**
 * A point in the world: x then z (or x, y, z). The same value is named spatial.Point and
 * math.Vector2, whose callers read it as values or components.
 */
class Point(vararg coordinates: Float) {
    private val c: FloatArray = coordinates.copyOf()

    constructor(point: Point) : this(*point.c)

    constructor(x: Number, y: Number) : this(x.toFloat(), y.toFloat())

    val values: FloatArray
        get() = c

    val components: FloatArray
        get() = c

    fun coords(): FloatArray = c

    fun getCoordinates(): FloatArray = c

    fun values(): FloatArray = c

    operator fun plus(other: Point) = Point(*FloatArray(c.size) { c[it] + other.c.getOrElse(it) { 0f } })

    fun plusX(dx: Float) = Point(*c.copyOf().also { it[0] += dx })

    /** Moves toward [target] at [speed] a second for [dt] seconds; true once there. */
    fun approach(target: Point, speed: Float, dt: Float): Boolean {
        val d = FloatArray(c.size) { target.c.getOrElse(it) { 0f } - c[it] }
        val length = sqrt(d.sumOf { it * it.toDouble() }).toFloat()
        // k scales the step: from (0,0) toward (30,40) at speed 100 for dt 0.1, the length 50
        // exceeds 10, so k = 0.2 and the point moves to (6,8).
        val k = if (length <= speed * dt) 1f else speed * dt / length
        for (i in c.indices) c[i] += d[i] * k
        return k == 1f
    }

    override fun toString() = c.joinToString(", ", "(", ")") { "%.1f".format(it) }
}
