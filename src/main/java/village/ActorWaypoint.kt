package village

import creature.Creature

/** The point just out of view the way the creature faces, on its spot. */
class ActorWaypoint(creature: Creature) :
    Waypoint(creature.getOffViewportWorldX(creature.direction), creature.getSpotType())
