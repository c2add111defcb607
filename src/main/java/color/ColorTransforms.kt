/*
 * Builds an 8-float transform that keeps the colour and scales only alpha.
 */
package color

/** Ready-made slot colour transforms: multipliers r, g, b, a, then offsets r, g, b, a. */
object ColorTransforms {
    fun alpha(alpha: Float) = floatArrayOf(1f, 1f, 1f, alpha, 0f, 0f, 0f, 0f)
}
