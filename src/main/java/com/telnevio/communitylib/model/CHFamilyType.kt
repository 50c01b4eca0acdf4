package com.telnevio.communitylib.model

/**
 * Java serialization stores enum constants by name, so renaming one breaks reading earlier
 * serialized CHFamilyInfo data.
 */
enum class CHFamilyType {
    /** 其他 */
    Other,
    /** 父母 */
    Parent,
    /** 子女 */
    Child,
    /** 朋友 */
    Friend
}
