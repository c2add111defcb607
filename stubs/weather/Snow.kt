package weather

import rs.core.p

/** Stand-in for the landscape engine's snowfall. */
object Snow {
    var enabled = false
        set(value) {
            field = value
            p("snow: ${if (value) "on" else "off"}")
        }
}
