package unnamed

/**
 * A door station is calling: posted sticky when the call notification is opened, read by the
 * incoming-call screen to show the caller's snapshot.
 */
class DeviceCallEvent(val imageUrl: String?, val deviceCode: String?)
