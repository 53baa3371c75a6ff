/*
 * Returns an IPlatform by constructing a new Global9626QooApp on every call, caching nothing.
 */
package com.gs.android.base.platform

class PlatformFactory {
    fun getPlatForm(): IPlatform {
        return Global9626QooApp()
    }
}
