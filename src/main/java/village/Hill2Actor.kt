package village

import hill.HillActor

/** The second hill, drawn still. */
class Hill2Actor(distance: Float) : HillActor("hill2", distance)
