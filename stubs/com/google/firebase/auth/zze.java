// Stand-in for Firebase Auth (not served): its internal user-info type (obfuscated name kept), as
// auth.credential's UserInfoCreator builds it.
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.zzaec;

public class zze {
    public final String uid;
    public final String providerId;
    public final String displayName;
    public final zzaec metadata;
    public final String email;
    public final String photoUrl;
    public final String phoneNumber;

    public zze(String uid, String providerId, String displayName, zzaec metadata, String email,
               String photoUrl, String phoneNumber) {
        this.uid = uid;
        this.providerId = providerId;
        this.displayName = displayName;
        this.metadata = metadata;
        this.email = email;
        this.photoUrl = photoUrl;
        this.phoneNumber = phoneNumber;
    }
}
