// Stand-in for Firebase Auth (not served): the settings of an e-mail action link, as
// auth.credential's creator builds them.
package com.google.firebase.auth;

public class ActionCodeSettings {
    public final String url;
    public final String iosBundle;
    public final String androidPackage;
    public final String androidMinVersion;
    public final boolean handleCodeInApp;
    public final String dynamicLinkDomain;
    public final boolean androidInstallApp;
    public final String tenantId;
    public final int requestType;
    public final String locale;

    /**
     * This stub takes every setting through one public constructor and exposes public fields,
     * whereas Firebase's class is built through newBuilder() and read through getters.
     */
    public ActionCodeSettings(String url, String iosBundle, String androidPackage, String androidMinVersion,
                              boolean handleCodeInApp, String dynamicLinkDomain, boolean androidInstallApp,
                              String tenantId, int requestType, String locale) {
        this.url = url;
        this.iosBundle = iosBundle;
        this.androidPackage = androidPackage;
        this.androidMinVersion = androidMinVersion;
        this.handleCodeInApp = handleCodeInApp;
        this.dynamicLinkDomain = dynamicLinkDomain;
        this.androidInstallApp = androidInstallApp;
        this.tenantId = tenantId;
        this.requestType = requestType;
        this.locale = locale;
    }
}
