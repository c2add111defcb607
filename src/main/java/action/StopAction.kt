package action

/** Ends a walk on the stop clip. */
class StopAction : AnimationAction("walk/stop")
