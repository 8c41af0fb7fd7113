package auth.credential;

/**
 * An identifier with its secret, the base of the sign-in requests.
 */
public class AuthRequest {
    public final String identifier;
    public final String secret;

    public AuthRequest(String identifier, String secret) {
        this.identifier = identifier;
        this.secret = secret;
    }
}
