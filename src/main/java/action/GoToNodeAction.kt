/*
 * Gives WalkToNodeAction a second name; the Mode constructor walks to the node with no offset.
 */
package action

import geom.Point

/** Goes to a node of the cow's graph; MOVE, its one mode, walks there like WalkToNodeAction. */
class GoToNodeAction(node: Int, offset: Point = Point(0f, 0f)) : WalkToNodeAction(node, offset) {
    enum class Mode { MOVE }

    constructor(node: Int, mode: Mode) : this(node)
}
