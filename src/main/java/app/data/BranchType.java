package app.data;

/**
 * Stored as its code in the Branch table and sent as BranchX.BranchType.
 */
public enum BranchType {
    STORE(1),
    HQ(2),
    ;
    public int code;

    BranchType(int code) {
        this.code = code;
    }
    public int getCode() { return code;}
}
