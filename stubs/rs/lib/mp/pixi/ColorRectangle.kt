package rs.lib.mp.pixi

/** Stand-in for the graphics runtime's filled rectangle. */
class ColorRectangle : DisplayObject() {
    @JvmField var width = 0f
    @JvmField var height = 0f
    @JvmField var color = 0
    @JvmField var pivotX = 0f
    @JvmField var pivotY = 0f

    override fun toString() =
        "0x%06x %.1f x %.1f, pivot (%.1f, %.1f)".format(color, width, height, pivotX, pivotY)
}
