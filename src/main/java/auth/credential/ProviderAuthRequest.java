/*
 * An AuthRequest that carries an identifier and secret plus a provider id set once.
 */
package auth.credential;

public final class ProviderAuthRequest extends AuthRequest {
    public final String providerId;

    public ProviderAuthRequest(String identifier, String secret, String providerId) {
        super(identifier, secret);
        this.providerId = providerId;
    }
}
