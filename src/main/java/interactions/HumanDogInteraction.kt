/*
 * Starts a bench petting as soon as it is built: it queues a PetDogAction on the dog's script and
 * clears that script's interaction when the pet finishes.
 */
package interactions

import app.dog.BaseScript
import petting.PetDogAction
import rs.core.p
import village.ActorScript
import village.HumanRef

/** A human on the bench pets the dog beside them; the interaction lasts that pet. */
class HumanDogInteraction(script: BaseScript, humanScript: ActorScript, human: HumanRef) {
    init {
        p("${human.title} pets the dog (${humanScript.getName()})")
        script.addScript(PetDogAction(script.dog()).apply { onFinished { script.setInteraction(null) } })
    }
}
