package village

import rs.lib.mp.pixi.DisplayObject

/** The stage the village's actors stand on; ticking it ticks them. */
class World(val life: LifeContext) : DisplayObject("world")
