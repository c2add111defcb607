/*
 * Sits while music plays. After the sit start and a loop action, each drained queue adds a 0–5000
 * delay and an idle while "music_play" holds; once it is gone, the sit ends with a jump.
 */
package app.dog

import action.JumpAction
import kotlin.random.nextLong
import spine.SpineActor

class SitMusicScript(actor: SpineActor) : BaseScript(actor) {

    override fun onStart() {
        playScene("sit/start")
        this.addAction(BaseScript.LoopAction(false))
    }

    override fun onQueueEmpty() {
        if (getPlayer().has("music_play")) {
            this.addDelay(random.nextLong(0L..5000L))
            this.addAction(BaseScript.IdleAction(0))
        } else {
            this.playScene("sit/end")
            this.addAction(JumpAction())
        }
    }
}
