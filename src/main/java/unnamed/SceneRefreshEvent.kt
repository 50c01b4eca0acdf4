package unnamed

/**
 * The scene list changed and has to be loaded again; [type] says what kind of refresh (1 after a
 * scene was created).
 */
class SceneRefreshEvent(val type: Int)
