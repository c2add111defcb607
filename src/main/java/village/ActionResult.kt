package village

/** A script's answer to an activity request. */
enum class ActionResult { ACCEPT, PASS }
