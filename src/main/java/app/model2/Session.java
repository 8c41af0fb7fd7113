/*
 * Holds the signed-in user's ids and names; LoginActivity builds one only after Firebase sign-in
 * and a successful tenant lookup, so a Session always names a loaded tenant.
 */
package app.model2;

/**
 * The signed-in user, kept in AppState.userSession. userName is the sign-in e-mail.
 */
public class Session {
    public String userId;
    public String userName;
    /**
     * Same value LoginActivity stores in AppState.tenantId when the session is created.
     */
    public String tenantId;
    public String tenantName;

    public Session(String userId, String userName, String tenantId, String tenantName) {
        this.userId = userId;
        this.userName = userName;
        this.tenantId = tenantId;
        this.tenantName = tenantName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }
}
