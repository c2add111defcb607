package animation

/** A clip to play on a track: its name, whether it loops, and whether the skeleton resets to its setup pose first. */
class AnimationSpec(val name: String, val loop: Boolean, val resetPose: Boolean)
