// Stand-in for Firebase Auth (not served): the base type of the sign-in credentials.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
