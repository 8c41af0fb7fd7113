// Stand-in for Firebase Auth (not served): a second sign-in factor of a user.
package com.google.firebase.auth;

public abstract class MultiFactorInfo {
}
