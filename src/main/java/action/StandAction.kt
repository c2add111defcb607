package action

/** Stands on the idle clip, looped when held, and ends after one run of the clip. */
class StandAction(hold: Boolean) : AnimationAction("idle/default", hold)
