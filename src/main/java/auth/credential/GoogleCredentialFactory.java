/*
 * Wraps a Google ID token and access token into a GoogleAuthCredential, returned as
 * AuthCredential.
 */
package auth.credential;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthCredential;

public class GoogleCredentialFactory {
    public static AuthCredential createGoogleCredential(String idToken, String accessToken) {
        return new GoogleAuthCredential(idToken, accessToken);
    }
}
