/*
 * A chainable AuthRequest that also holds an optional AuthCredential and its own identifier and
 * secret fields.
 */
package auth.credential;

import com.google.firebase.auth.AuthCredential;

public final class SignInRequest extends AuthRequest {
    public AuthCredential credential;
    public String identifier;
    public String secret;

    /**
     * The arguments go only to AuthRequest, so this class's own identifier and secret stay null
     * until the setters are called.
     */
    public SignInRequest(String identifier, String secret) {
        super(identifier, secret);
    }

    /**
     * Returns this class's field, not the value given to the constructor.
     */
    public String getIdentifier() {
        return identifier;
    }

    public AuthCredential getCredential() {
        return credential;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public final SignInRequest setCredential(AuthCredential credential) {
        this.credential = credential;
        return this;
    }

    public final SignInRequest setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public final SignInRequest setSecret(String secret) {
        this.secret = secret;
        return this;
    }
}
