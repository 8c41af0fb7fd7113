package app.model2;

import app.data.BranchType;
import app.data.VerificationState;

/**
 * Plain holder. active is a Boolean, so it can be null as well as true or false.
 */
public class CatalogEntry {
    public String code;
    public String label;
    public BranchType category;
    public String description;
    public Boolean active;
    public VerificationState owner;

    public CatalogEntry(String code, String label, BranchType category, String description, Boolean active, VerificationState owner) {
        this.code = code;
        this.label = label;
        this.category = category;
        this.description = description;
        this.active = active;
        this.owner = owner;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public VerificationState getOwner() {
        return owner;
    }

    public BranchType getCategory() {
        return category;
    }

    public Boolean getActive() {
        return active;
    }

    public String getDescription() {
        return description;
    }
}
