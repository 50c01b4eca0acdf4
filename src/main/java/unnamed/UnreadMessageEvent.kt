package unnamed

/**
 * There are unread messages (a sticky event: the home page shows its unread dot).
 */
class UnreadMessageEvent
