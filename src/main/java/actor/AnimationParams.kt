package actor

/** What a track plays: the clip, and whether it loops. */
class AnimationParams(val name: String, val loop: Boolean = false)
