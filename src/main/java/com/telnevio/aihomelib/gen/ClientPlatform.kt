package com.telnevio.aihomelib.gen

/**
 *              0	Android
1	ios
2	PadAndroid
3	PadIos
 */
enum class ClientPlatform{Android,IOS,PadAndroid,PadIos}
