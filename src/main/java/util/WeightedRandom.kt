/*
 * Rolls a number below the weight total, then subtracts weights in order until the roll goes
 * negative. With weights 1 and 3, a roll of 2.5 leaves 1.5 and then -1.5, so it picks the second
 * value.
 */
package util

import kotlin.random.Random

/** Picks one of the values, each with odds in proportion to its weight. */
class WeightedRandom<T>(private vararg val items: Pair<Float, T>) {
    fun next(): T {
        var roll = Random.nextFloat() * items.sumOf { it.first.toDouble() }.toFloat()
        for (item in items) {
            roll -= item.first
            if (roll < 0f) return item.second
        }
        return items.last().second
    }
}
