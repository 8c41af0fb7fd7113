// Stand-in for Firebase Auth (com.google.firebase:firebase-auth is not served): a plain in-process
// sign-in with e-mail and password against the users registered through registerUser (the start
// command and the tests register them, e.g. from the stand-in server's data file). Only the members
// the app calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** Registered users and their passwords, by lower-case e-mail. */
    private static final Map<String, FirebaseUser> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Adds a user the stand-in accepts, or replaces the one with the same e-mail. */
    public static void registerUser(String uid, String email, String password, String idToken) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        USERS.put(key, new FirebaseUser(uid, email.trim(), idToken));
        PASSWORDS.put(key, password);
    }

    /** Completes at once: with the signed-in user, or failed for an unknown e-mail or a wrong password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        FirebaseUser user = USERS.get(key);
        if (user == null) {
            return Tasks.forException(new Exception("No user is registered with this e-mail address."));
        }
        if (!PASSWORDS.get(key).equals(password)) {
            return Tasks.forException(new Exception("The password is not valid."));
        }
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's id, null when nobody is signed in. */
    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    public void signOut() {
        currentUser = null;
    }
}
