package unnamed

/**
 * The log tag of the HTTP requests to the device cloud (RCS).
 */
object LogTag {
    fun get(): String = "RCSApi"
}
