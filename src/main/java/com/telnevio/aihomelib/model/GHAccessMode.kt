package com.telnevio.aihomelib.model

/**
 *
 * Access mode type of property
 *
 * <p>Enum Type for Property
 * <p>Read，Write，RW
</p> */
enum class GHAccessMode {
    /**
     *
     * Read only
     */
    Read,

    /**
     *
     * Write only
     */
    Write,

    /**
     *
     * Read and Write
     */
    RW
}
