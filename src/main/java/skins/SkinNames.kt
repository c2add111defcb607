/*
 * Lists the cow skin names in a fixed order, as a new list each call.
 */
package skins

/** The names of the cows' skins. */
object SkinNames {
    fun names() = listOf("default", "naked_flowers", "winter", "winter2")
}
