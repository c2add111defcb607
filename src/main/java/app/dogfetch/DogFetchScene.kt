/*
 * Holds the fetch game's stick and sausage sprites and its pet-request flag for the script and
 * actions that drive them. Sprite places a display object by world x and y, with a separate depth
 * and rotation the game sets. The stick sprite starts hidden, and requestCatch or ShowStickAction
 * shows it.
 */
package app.dogfetch

import geom.Point
import rs.core.p
import rs.lib.mp.pixi.DisplayObject

/** The fetch game's stage script: the stick and sausage sprites, and whether the player is asked to pet. */
class DogFetchScene {
    /** A sprite of the game placed in the world: x along the ground, y up, z in depth. */
    class Sprite(name: String) : DisplayObject(name) {
        /**
         * Depth is kept apart from the display object's own x and y.
         */
        @JvmField var worldZ = 0f
        @JvmField var rotation = 0f

        fun getWorldX() = x

        fun setWorldX(x: Float) {
            this.x = x
        }

        fun getWorldY() = y

        fun setWorldY(y: Float) {
            this.y = y
        }

        fun setWorldZ(z: Float) {
            worldZ = z
        }

        fun setRotation(rotation: Float) {
            this.rotation = rotation
        }
    }

    // The stick starts in the dog's mouth; the sprite shows once it leaves it.
    val stickSprite = Sprite("stick").apply { visible = false }
    /**
     * Unlike the stick, the sausage sprite keeps whatever visibility DisplayObject starts with.
     */
    val sausageSprite = Sprite("sausage")

    /**
     * Every set is logged, even when the value does not change.
     */
    var petRequested = false
        set(value) {
            field = value
            p("fetch scene: pet requested $value")
        }

    companion object {
        /** The x the dog walks to, from map cell 1, to eat the sausage. */
        const val stickAngle = -60f
        /** The dog's mouth, from its feet. */
        val stickStartPos = Point(40f, 25f)
        /** The dog's front paw, from its feet. */
        val pawPos = Point(30f, 2f)
        val stickScale = Point(0.5f, 0.5f)
    }
}
