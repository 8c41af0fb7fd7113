package app.data;

/**
 * Branch status; stored as its code in the Branch table.
 */
public enum VerificationState {
    PENDING_VERIFICATION(0),
    VERIFIED(1),
    ;
    public int code;

    VerificationState(int code) {
        this.code = code;
    }
    public int getCode() { return code;}
}
