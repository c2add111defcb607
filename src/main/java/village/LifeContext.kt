/*
 * Builds and owns the whole village at construction: the buses, the map, the world, the six
 * actors, the landscape, the HUD and the bench offsets. tick advances the world and then every
 * DelayTask by the same milliseconds.
 */
package village

import app.dog.BoneDigScript
import app.dog.DogActor
import cow.CowActor
import cow.MilkingCow
import events.EventBus
import landscape.Hud
import rs.core.task.DelayTask
import spine.SpineActor
import tilemap.TileMap

/**
 * The village as the host app sets it up: the landscape, the map, the world and the actors of each
 * role, with the buses that carry what the player does.
 */
class LifeContext {
    /**
     * Must stay declared before world, since World's InteractionSystem subscribes to this bus
     * while the context is still being built.
     */
    val player = EventBus()
    val fetchEvents = eventhub.EventHub()
    val cowEvents = hub.EventHub()
    /**
     * Loaded during construction; if the map resource is missing, checkNotNull throws and the
     * context cannot be built.
     */
    private val map = TileMap.load()
    val village = Village(map)
    private val world = World(this)
    private val cow = CowActor(this, "cow")
    private val spawn = SpineActor(this, "spawn")
    private val dog = DogActor(this)
    private val villager = SpineActor(this, "villager")
    private val graze = CowActor(this, "graze")
    private val walker = SpineActor(this, "walker")
    private val landscape = VillageLandscape()
    private val hud = Hud()
    /**
     * Only cow and spawn have offsets; offset fails through getValue for any other actor.
     */
    private val bench = BenchPlacement(mapOf(cow to -40f, spawn to 40f))

    /** The start type of the grazing cow's everyday life (MilkingCow). */
    var cowStartType = 0

    fun tileMap() = map

    fun landscape() = landscape

    fun hud() = hud

    fun benchPlacement() = bench

    fun world() = world

    fun cowObject() = cow.spine()

    fun cowGroup() = cow

    fun spawnGroup() = spawn

    fun dogGroup() = dog

    fun villagerGroup() = villager

    fun grazeGroup() = graze

    fun walkGroup() = walker

    /**
     * addActors adds the actors and status prints them in this fixed order.
     */
    fun actors(): List<SpineActor> = listOf(cow, spawn, dog, villager, graze, walker)

    fun viewport(): ClosedFloatingPointRange<Float> = 0f..SCREEN_WIDTH

    /**
     * Adds the actors to the stage, as the host does once the landscape shows. An actor that got no
     * task from the track goes about its everyday life: the dog digs, the grazing cow grazes.
     */
    fun addActors() {
        for (actor in actors()) world.addChild(actor)
        // Checked after adding, so scripts a track gave these actors earlier take precedence. A
        // repeat call adds nothing while the first script still runs.
        if (dog.scripts().isEmpty()) dog.add(BoneDigScript(dog))
        // cowStartType is read here, so set it before calling addActors.
        if (graze.scripts().isEmpty()) graze.add(MilkingCow(graze, cowStartType))
    }

    fun tick(ms: Long) {
        world.tick(ms)
        // delays the scripts started count the same ticked time
        DelayTask.tickAll(ms)
    }

    companion object {
        const val SCREEN_WIDTH = 1000f
    }
}

/** Where the bench actors sit: each one's x offset from the bench cell. */
class BenchPlacement(private val offsets: Map<SpineActor, Float>) {
    fun offset(actor: SpineActor) = offsets.getValue(actor)
}
