/*
 * Carries one catalog entry: a code, a label, a BranchType category, a tenant id, an online-sent
 * flag and a VerificationState. The constructor stores each argument as given, without null
 * checks, and the getters return the fields. Because the fields are public, callers can also
 * change them directly.
 */
package app.model2;

import app.data.BranchType;
import app.data.VerificationState;

/**
 * Plain holder. sentOnline is a Boolean, so it can be null as well as true or false.
 */
public class CatalogEntry {
    public String code;
    public String label;
    public BranchType category;
    public String tenantId;
    public Boolean sentOnline;
    public VerificationState status;

    public CatalogEntry(String code, String label, BranchType category, String tenantId, Boolean sentOnline, VerificationState status) {
        this.code = code;
        this.label = label;
        this.category = category;
        this.tenantId = tenantId;
        this.sentOnline = sentOnline;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public VerificationState getStatus() {
        return status;
    }

    public BranchType getCategory() {
        return category;
    }

    public Boolean getSentOnline() {
        return sentOnline;
    }

    public String getTenantId() {
        return tenantId;
    }
}
