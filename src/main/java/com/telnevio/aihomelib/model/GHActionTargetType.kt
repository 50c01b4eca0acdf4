package com.telnevio.aihomelib.model

/**
 *
 * Action target type
 *
 * <p>Device, Scene, Linkage, Event, etc
</p> */
enum class GHActionTargetType {
    /**
     *
     * Device
     */
    Device,

    /**
     *
     * Scene
     */
    Scene,

    /**
     *
     * Automation
     */
    Linkage,

    /**
     *
     * Event
     */
    Event,

    /**
     *
     * Third Event Control
     */
    ThirdEventControl
}
