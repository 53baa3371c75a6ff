/*
 * An immutable signed-in user whose id, access key and name are fixed at construction. Changing
 * users means setting a new User on UserModel.
 */
package com.gs.android.base.model;

public class User {
    private final String uid;
    private final String accessKey;
    private final String uName;

    public User(String uid, String accessKey, String uName) {
        this.uid = uid;
        this.accessKey = accessKey;
        this.uName = uName;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getuName() {
        return uName;
    }
}
