// Stand-in for Firebase Auth (not served): an e-mail credential, as auth.credential's creator builds it.
package com.google.firebase.auth;

public class EmailAuthCredential extends AuthCredential {
    public final String email;
    public final String password;
    public final String link;
    public final String code;
    public final boolean emailLinkSignIn;

    public EmailAuthCredential(String email, String password, String link, String code, boolean emailLinkSignIn) {
        this.email = email;
        this.password = password;
        this.link = link;
        this.code = code;
        this.emailLinkSignIn = emailLinkSignIn;
    }
}
