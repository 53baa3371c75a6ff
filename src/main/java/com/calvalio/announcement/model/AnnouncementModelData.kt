/*
 * Gives the signed-in user's id and access key, or empty strings when no one is signed in. Both
 * are read from UserModel on every access, so a later sign-in shows up without any refresh.
 */
package com.calvalio.announcement.model

import com.gs.android.base.model.UserModel

/**
 * The announcement page's user: the signed-in one.
 */
class AnnouncementModelData private constructor() {
    val userId: String
        get() = UserModel.getInstance().user?.uid ?: ""

    val accessKey: String
        get() = UserModel.getInstance().user?.accessKey ?: ""

    companion object {
        val instance = AnnouncementModelData()
    }
}
