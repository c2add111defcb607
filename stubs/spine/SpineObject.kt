package spine

import rs.core.p
import rs.lib.mp.pixi.DisplayObject

/**
 * Stand-in for the skeleton/animation runtime: skins, slots with colour transforms, and tracks that
 * play clips over ticked time. Every clip lasts CLIP_SECONDS; a looping clip never completes.
 */
class SpineObject(name: String) : DisplayObject(name) {
    val skeleton = Skeleton()
    private val tracks = arrayOfNulls<TrackEntry>(4)
    val slotColorTransforms = mutableMapOf<String, FloatArray>()
    val attachments = mutableMapOf<String, String?>()
    var colorTransform: FloatArray? = null
    @JvmField var playing = true

    fun getTracks(): Array<TrackEntry?> = tracks

    /**
     * Any clip name is accepted here, and every entry lasts CLIP_SECONDS. The Spine runtime
     * instead throws for an animation the skeleton lacks and takes the duration from the
     * animation.
     */
    fun setAnimation(track: Int, animation: String, loop: Boolean): TrackEntry {
        p("$name: track $track plays $animation${if (loop) " (loop)" else ""}")
        val entry = TrackEntry(animation, loop)
        tracks[track] = entry
        return entry
    }

    fun clearTracks() = tracks.fill(null)

    fun setSlotColorTransform(slot: String, transform: FloatArray) {
        slotColorTransforms[slot] = transform
    }

    /** The object's transform, identity at first: multipliers r, g, b, a, then offsets r, g, b, a. */
    fun requestColorTransform(): FloatArray =
        colorTransform ?: floatArrayOf(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f).also { colorTransform = it }

    fun applyColorTransform() {
        p("$name: colour ${colorTransform?.joinToString(",")}")
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    /** Shows [attachment] in [slot]; null empties it. */
    fun setAttachment(slot: String, attachment: String?) {
        attachments[slot] = attachment
    }

    /** Shows region [name] (image [path]) in the slot named last in [placement] (its offsets, scale, turn). */
    fun addPart(name: String, path: String, vararg placement: Any) {
        p("${this.name}: part $name ($path)")
        setAttachment(placement.last() as String, name)
    }

    fun update(dt: Float) {
        if (!playing) return
        for (entry in tracks) entry?.update(dt)
    }

    companion object {
        const val CLIP_SECONDS = 1f
    }
}

class Skeleton {
    @JvmField var skin: String? = null
    var setupPoses = 0

    fun setSkin(skin: String) {
        this.skin = skin
    }

    /**
     * This only counts calls, unlike Spine, where setToSetupPose resets the bones and slots.
     */
    fun setToSetupPose() {
        setupPoses++
    }
}

class TrackEntry(val animation: String, val loop: Boolean) {
    @JvmField var trackTime = 0f
    @JvmField var timeScale = 1f
    var trackDuration = SpineObject.CLIP_SECONDS
    var stopped = false

    /** True once a clip that does not loop has played to its end. */
    val isComplete: Boolean
        get() = !loop && trackTime >= trackDuration

    fun stop() {
        stopped = true
    }

    fun setTrackTime(time: Float) {
        trackTime = time
    }

    fun setTimeScale(scale: Float) {
        timeScale = scale
    }

    fun update(dt: Float) {
        if (!stopped) trackTime += dt * timeScale
    }
}
