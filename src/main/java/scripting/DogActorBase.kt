package scripting

import spine.SpineActor
import village.ActorScript

/** A script on the dog, as a sit action creates it. */
open class DogActorBase(actor: SpineActor) : ActorScript(actor)
