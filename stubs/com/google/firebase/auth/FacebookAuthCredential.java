// Stand-in for Firebase Auth (not served): a Facebook credential, as auth.credential's creator builds it.
package com.google.firebase.auth;

public class FacebookAuthCredential extends AuthCredential {
    public final String accessToken;

    public FacebookAuthCredential(String accessToken) {
        this.accessToken = accessToken;
    }
}
