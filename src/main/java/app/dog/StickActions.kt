/*
 * Instant actions for the fetch game, each changing the dog's skeleton or the stage in start and
 * finishing there.
 */
package app.dog

import action.InstantAction
import app.dogfetch.DogFetchScene

/** Puts the dog's skeleton back in its setup pose. */
class ClearPoseAction : InstantAction({ it.getActor().spine().skeleton.setToSetupPose() })

/** Shows the stage's stick sprite. */
class ShowStickAction : InstantAction({
    ((it as SpineActor).owner.stage.script as? DogFetchScene)?.stickSprite?.visible = true
})

/** Takes the stick out of the dog's mouth (its "stick" slot). */
class HideStickAction : InstantAction({ it.getActor().spine().setAttachment("stick", null) })

/** Puts the dog at [layer] in its stage's drawing order (0 = behind everything). */
class SetLayerAction(layer: Int) : InstantAction({
    val dog = it.getActor()
    // A dog without a parent is left alone.
    dog.parent?.children?.run {
        remove(dog)
        // The dog is removed before it is reinserted, so the cap is the count of the others. For
        // example, layer 5 among 3 children caps at 2 and puts the dog last.
        add(minOf(layer, size), dog)
    }
})
