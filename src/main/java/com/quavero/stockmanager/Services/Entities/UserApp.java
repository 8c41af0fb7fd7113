/*
 * Pairs a user id with an app id.
 */
package com.quavero.stockmanager.Services.Entities;

public class UserApp {
    public String appId;
    public String userId;

    /**
     * userId comes first, the reverse of field order; both are Strings, so swapped arguments still
     * compile.
     */
    public UserApp(String userId, String appId) {
        this.appId =appId;
        this.userId =userId;
    }
}
