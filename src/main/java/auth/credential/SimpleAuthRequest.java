/*
 * A plain AuthRequest that adds nothing beyond the identifier and secret.
 */
package auth.credential;

public class SimpleAuthRequest extends AuthRequest {
    public SimpleAuthRequest(String identifier, String secret) {
        super(identifier, secret);
    }
}
