package landscape

import geom.Point
import rs.core.p
import rs.lib.mp.pixi.DisplayObject

/**
 * Stand-in for the host's landscape engine: the view with its light, sky, camera, lighting, actors
 * layer, slots, wind and soundtrack; and the host's hud.
 */
open class LandscapeView : DisplayObject("landscape") {
    val context = Context()
    private val scene = Scene()
    private val actors = ActorGroup("actors")
    private val slots = Slots()
    private val wind = Wind()
    private val soundtrack = Soundtrack()

    init {
        addChild(actors)
    }

    fun scale() = scene.scale()

    fun scene() = scene

    fun actors() = actors

    fun slots() = slots

    fun wind() = wind

    fun soundtrack() = soundtrack
}

/** A named layer of actors. */
open class ActorGroup(name: String) : DisplayObject(name)

/** What the landscape shows around its actors. */
class Context {
    val environment = Environment()
    val sky = Sky()
}

/** The landscape's surroundings. */
class Environment {
    val light = Light()
}

/** The scene's light. */
class Light {
    @JvmField var brightness = 1.0

    fun setBrightness(brightness: Double) {
        this.brightness = brightness
        p("light: brightness $brightness")
    }
}

/** The sky's colour. */
class Sky {
    @JvmField var color = 0

    fun setColor(color: Int) {
        this.color = color
        p("sky: colour 0x%06X".format(color))
    }
}

/** The landscape's scene: camera, scale, lighting. */
class Scene {
    private val camera = Camera()
    private val lighting = Lighting()

    fun camera() = camera

    fun scale() = 1f

    fun lighting() = lighting
}

/** The scene's camera: a focus point and a zoom. */
class Camera {
    var focus = Point(0f, 0f)
    var zoom = 1f

    fun width() = 1000f

    fun height() = 800f

    fun update() {
    }

    fun apply() = p("camera: focus $focus, zoom $zoom")
}

/** Shades by depth: the farther, the darker, down to half. */
class Lighting {
    fun computeColorTransform(t: FloatArray, distance: Float, layer: String) {
        val k = 1f - minOf(distance / 20f, .5f)
        for (i in 0..2) t[i] = k
        p("lighting: $layer at $distance m, shade $k")
    }
}

/** The landscape's animated slots. */
class Slots {
    private val items = List(5) { Slot(it + 1) }

    fun items() = items
}

/** One slot and its animation controller. */
class Slot(n: Int) {
    val controller = SlotController(n)
}

/** Turns a slot's animation on and off. */
class SlotController(private val n: Int) {
    @JvmField var enabled = false
    @JvmField var active = false

    fun setActive(active: Boolean) {
        if (active) p("slot $n: active")
        this.active = active
    }
}

/** The wind over the landscape. */
class Wind {
    @JvmField var speed = 0f

    fun setSpeed(speed: Float) {
        this.speed = speed
        p("wind: speed $speed")
    }
}

/** The soundtrack is its own mixer here. */
class Soundtrack {
    private val settings = MixerSettings()

    fun mixer() = this

    fun settings() = settings
}

/** How the soundtrack mixer plays. */
class MixerSettings {
    @JvmField var loop = false
    @JvmField var fadeIn = 0f
    @JvmField var range = 0f
    @JvmField var density = 0f

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    fun setFadeIn(fadeIn: Float) {
        this.fadeIn = fadeIn
    }

    fun setRange(range: Float) {
        this.range = range
    }

    /** Set last, so it logs the whole setting. */
    fun setDensity(density: Float) {
        this.density = density
        p("mixer: loop $loop, fade in $fadeIn, range $range, density $density")
    }
}

/** The host's heads-up display. */
class Hud {
    @JvmField var visible = true

    fun setVisible(visible: Boolean) {
        this.visible = visible
        p("hud: ${if (visible) "shown" else "hidden"}")
    }
}
