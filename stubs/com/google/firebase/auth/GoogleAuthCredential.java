// Stand-in for Firebase Auth (not served): a Google credential, as auth.credential's factory builds it.
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential {
    public final String idToken;
    public final String accessToken;

    public GoogleAuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
