package com.telnevio.aihomelib.model

/**
 *
 * LinkageAction Behavior type
 *
 * <p>Enum Type for LinkageAction Behavior
 * <p>write，read，pause
</p> */
enum class GHActionType {
    /**
     *
     * write
     */
    write,

    /**
     *
     * pause
     */
    pause,

    /**
     *
     * read
     */
    read
}
