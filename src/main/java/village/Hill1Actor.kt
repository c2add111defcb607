package village

import hill.HillActor

/** The nearest hill, drawn still. */
class Hill1Actor(distance: Float) : HillActor("hill1", distance)
