/*
 * Shared random helpers for the dog's scripts, plus a sound player that only logs the name and
 * volume.
 */
package chance

import geometry.Bounds
import kotlin.random.Random
import rs.core.p
import util.WeightedRandom

/** The dog's random picks, and its sound player. */
object Sounds {
    /**
     * An empty list or array throws NoSuchElementException.
     */
    fun <T> pick(items: List<T>) = items.random()

    fun <T> pick(items: Array<T>) = items.random()

    fun <T> pickItem(items: List<T>) = items.random()

    /** Runs one of the choices, each as likely as its weight. */
    fun choose(vararg choices: Pair<Float, () -> Unit>) = WeightedRandom(*choices).next()()

    /**
     * For example, bounds 10..30 with nextFloat 0.25 gives 15.
     */
    fun randomIn(bounds: Bounds) = bounds.min + Random.nextFloat() * (bounds.max - bounds.min)

    fun play(name: String, volume: Float = 1f) = p("sound $name (volume $volume)")
}
