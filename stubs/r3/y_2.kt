package r3

/**
 * Stand-in for the code's hidden-constant lookup. Nothing here decodes anything: it hands back the
 * number it is given.
 */
object y_2 {
    fun d(key: Int): Int = key
}
