package com.telnevio.aihomelib.model

// Second copies of the linkage models: each of these classes also has its own file in this package
// (GHLinkage.kt, GHLinkageStatus.kt, ...), which is the copy that is built. This file stays out of the build.

data class GHGetLinkageListP(
    val page: Int? = null,
    val size: Int? = null,
)

data class GHGetLocalLinkageStatusListP(
    val reactorId: String? = null,
    val page: Int? = null,
    val size: Int? = null,
)

data class GHLinkage(
    val id: String? = null,
    val reactorId: String? = null,
    val name: String? = null,
    val type: GHLinkageType? = null,
    val status: GHLinkageStatus? = null,
    val actions: Array<GHAction>? = null,
    val condition: GHCondition? = null,
    val alwaysEnable: Boolean? = null,
    val executeOnce: Boolean? = null,
)

/**
 * Sent and read as 0 for Unable and 1 for Enable.
 */
enum class GHLinkageStatus {
    Unable,
    Enable,
}

data class GHLinkageStausResult(
    val reactorId: String? = null,
    val status: GHLinkageStatus? = null
)

enum class GHLinkageType {
    Custom,
    Security
}

data class GHPropertyCondition(
    val targetType: GHActionTargetType? = null,
    val target: String? = null,
    val identifier: String? = null,
    val value: String? = null,
    val operator_: String? = null,
)

data class GHTimeCondition(
    val day: Array<Int>? = null,
    val time: Array<String>? = null,
    val timeType: Int? = null,
    val dayType: Int? = null,
    val date: Array<String>? = null,
)

enum class GHTimeOptionType {
    unknown,
    sunrise,
    sunset,
    timepoint,
    timeperiod,
}

/**
 * Sent and read as 0 for immediately and 1 for trigger.
 */
enum class GHTriggerType {
    immediately,
    trigger
}

data class GHUpdateLinkageStatusP(
    val status: GHLinkageStatus? = null,
)
