package auth.credential;

public final class ProviderAuthRequest extends ReauthRequest {
    public final String providerId;

    public ProviderAuthRequest(String identifier, String secret, String providerId) {
        super(identifier, secret);
        this.providerId = providerId;
    }
}
