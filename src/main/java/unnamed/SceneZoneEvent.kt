package unnamed

/**
 * The zone whose scenes changed (null: no particular zone).
 */
class SceneZoneEvent(val zoneId: String?)
