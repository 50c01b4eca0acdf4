/*
 * Enumerates the two asset kinds that property verification requests reference.
 */
package com.telnevio.communitylib.model

/** 产权验证 - 资产类型 */
enum class CHAssetsType {

    Apartment,
    ParkingSpace

}
