package unnamed

/**
 * Receives a text worked out asynchronously (e.g. the name of a device property for an info line).
 */
fun interface TextCallback {
    fun onText(text: String?)
}
