/*
 * Drives the village from standard input. It builds a LifeContext and a VillageScript, then reads
 * one command per line and splits it into words. Each command goes to the script, the player bus,
 * the fetch hub, the actors or the clock. tick advances the scene in fixed 100 ms steps, and
 * status prints each actor's position, facing, visibility, clip and scripts.
 */
package village

import app.dog.BoneDigScript
import events.EventBus
import eventhub.EventHub
import grandma.ScriptGrandmaMilkCow

/**
 * The start: does the host app's part and no more. It makes the village, passes on what the user
 * types (track and shot changes, player entries, events, requests) and ticks the scene.
 */
fun main() {
    val life = LifeContext()
    val script = VillageScript(life)
    println("village ready; type 'help' for the commands")
    // Stops at end of input, where readLine returns null.
    for (line in generateSequence(::readLine)) {
        val words = line.trim().split(Regex("\\s+"))
        val arg = words.getOrElse(1) { "" }
        // A missing word gives arg "" and number 0, as does a third word that is not an integer.
        // "hold dog_fetch 5000" gives arg dog_fetch and number 5000.
        val number = words.getOrNull(2)?.toIntOrNull() ?: 0
        // cow, milk and tick need an integer arg. tick runs arg / 100 whole steps, so tick 250
        // advances 200 ms.
        when (words[0]) {
            "track" -> script.onTrackChanged(arg)
            "shot" -> script.onShotChanged(arg)
            "cow" -> life.cowStartType = arg.toInt()
            "add" -> life.addActors()
            "hold" -> life.player.hold(arg, number)
            "drop" -> life.player.drop(arg)
            "post" -> life.player.request(EventBus.Message(arg, "host"))
            "fetch" -> life.fetchEvents.post(EventHub.Event(arg, "host", number.toFloat()))
            "activity" -> println("activity $arg: ${digScript(life)?.onActivityRequest(arg)}")
            "milk" -> life.villagerGroup().add(ScriptGrandmaMilkCow(life.villagerGroup(), arg.toInt(), number))
            "bone" -> digScript(life)?.playDemoBone(arg)
            "tick" -> repeat(arg.toInt() / STEP.toInt()) { life.tick(STEP) }
            "status" -> status(life)
            "help" -> println(HELP)
            "", "#" -> {}
            else -> println("unknown command: ${words[0]}")
        }
    }
}

/**
 * Null when the dog runs no BoneDigScript; activity then prints null and bone does nothing.
 */
private fun digScript(life: LifeContext) = life.dogGroup().scripts().filterIsInstance<BoneDigScript>().firstOrNull()

private fun status(life: LifeContext) {
    for (actor in life.actors()) {
        // Shows the animation on track 0, or - when that track holds nothing.
        val clip = actor.spine().getTracks()[0]?.animation ?: "-"
        val scripts = actor.scripts().joinToString(",") { it.getName() }
        println("${actor.name}: x=${actor.worldX} z=${actor.worldZ} dir=${actor.direction} visible=${actor.visible} clip=$clip scripts=[$scripts]")
    }
}

/** Milliseconds the scene moves each tick. */
private const val STEP = 100L

private const val HELP = """commands:
  track summer|winter|autumn   shot village_summer|village_new_year   cow 0|1|2 (grazing cow's start type)
  add (actors onto the stage)  tick MS   status
  hold NAME [VALUE]   drop NAME   (player entries: music_play, dog_fetch 5000, grandpa_bench, ...)
  post NAME (beware_road, dog_fetch_start)   fetch EVENT [AMOUNT] (dog_fetch_sausage, dog_fetch_pet, ...)
  activity NAME (play_dog_grandpa)   bone chest|dinoSkull|helmet|other
  milk NODE FLAGS (grandma milks the grazing cow at a map node; flags bit 0: the cow is placed there at once)"""
