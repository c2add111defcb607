/*
 * Builds a human's bench entry key from its lowercased title: GRANDPA gives grandpa_bench.
 */
package events

import village.HumanRef

/** The player entries that open a bench interaction with a human. */
object InteractionIds {
    fun keyFor(human: HumanRef) = "${human.title}_bench"
}
