package unnamed

/**
 * Settings of the NSDP discovery service: its bus, its log tag and the pause of its receive loop
 * while no socket is usable.
 */
object NsdpHelper {
    val bus = RxBus
    const val logTag = "GHNsdpService"
    const val delayMs = 1000L
}
