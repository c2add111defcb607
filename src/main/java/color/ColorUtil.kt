/*
 * Tints a colour transform in place and logs the tint.
 */
package color

import rs.core.p

/** Colour helpers for skeleton colour transforms. */
object ColorUtil {
    /** Sets the transform's multipliers to [color] (0xRRGGBB) blended with white by [strength] (0..1). */
    fun tint(t: FloatArray, color: Int, strength: Float) {
        // shr and and share one precedence, below minus, so channel i is (color shr (16 - 8i)) and
        // 0xFF. For example, 0xFF0000 at 0.5 gives 1, 0.5, 0.5; alpha and the offsets are left
        // alone.
        for (i in 0..2) t[i] = 1 - strength + strength * (color shr 16 - 8 * i and 0xFF) / 255f
        p("tint 0x%06x at $strength".format(color))
    }
}
