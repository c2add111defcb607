/*
 * Lists the bench humans; title is the lowercased name, so GRANDPA gives grandpa.
 */
package village

/** A human of the village the dog can sit beside. */
enum class HumanRef {
    GRANDPA, GRANDMA;

    val title: String
        get() = name.lowercase()
}
