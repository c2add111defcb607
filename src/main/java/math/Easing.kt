package math

/** Easing helpers for the fetch game's stick. */
object Easing {
    /** The value [t] of the way (0..1) from [from] to [to]. */
    fun lerp(t: Float, from: Float, to: Float) = from + (to - from) * t
}
