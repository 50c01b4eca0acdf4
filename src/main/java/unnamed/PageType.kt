package unnamed

/**
 * What the set-password page is opened for; [value] is the int carried by the PAGE_TYPE extra.
 */
enum class PageType(val value: Int) {
    REGISTER_SET_PASSWORD(0),
    SET_PASSWORD(1)
}
