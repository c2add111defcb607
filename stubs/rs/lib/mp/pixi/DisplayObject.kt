package rs.lib.mp.pixi

/**
 * Stand-in for the host's display tree: a named node with a parent, children, a position and
 * visibility. Ticking a node ticks its children, the way the host's stage ticks the scene.
 */
open class DisplayObject(@JvmField var name: String = "") {
    @JvmField var parent: DisplayObject? = null
    @JvmField var x = 0f
    @JvmField var y = 0f
    @JvmField var visible = true
    val children = mutableListOf<DisplayObject>()

    var isVisible: Boolean
        get() = visible
        @JvmName("assignVisible") set(value) {
            visible = value
        }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun setName(name: String) {
        this.name = name
    }

    fun addChild(child: DisplayObject?) {
        if (child == null) return
        child.parent?.children?.remove(child)
        child.parent = this
        children.add(child)
        child.onAdded()
    }

    fun removeChild(child: DisplayObject) {
        if (children.remove(child)) child.parent = null
    }

    /** Called once the node has a parent, i.e. is on the stage. */
    open fun onAdded() {
    }

    open fun tick(ms: Long) {
        for (child in children.toList()) child.tick(ms)
    }
}
