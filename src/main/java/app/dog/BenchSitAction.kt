/*
 * Sets up a looping, unflipped bench sit for the dog. It is ready only while the player has
 * "music_play", and it gives the seated actor a SitMusicScript.
 */
package app.dog

import creature.SitBaseScript
import scripting.DogActorBase
import spine.SpineActor
import spots.Spot.SpotType

class BenchSitAction(private val script: BaseScript) : SitBaseScript(SpotType.BENCH) {
    init {
        this.setOffset(34)
        this.setSpeed(50.0f)
        // The sit range runs from -180 to 100, with offset 34 and speed 50.
        this.setRange(arrayOf(-180.0f, 100.0f))
        this.setFlipped(false)
        this.setLoop(true)
    }

    override fun isReady(): Boolean {
        return this.script.getPlayer().has("music_play")
    }

    override fun create(spineActor: SpineActor): DogActorBase {
        return SitMusicScript(spineActor)
    }
}
