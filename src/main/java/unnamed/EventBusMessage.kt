package unnamed

/**
 * "The apartments or assets changed" on the EventBus. Posted sticky with false when a change
 * happened and no screen has handled it yet; the main screen then posts it with true, which asks
 * the open pages to reload.
 */
class EventBusMessage(val isRefresh: Boolean)
