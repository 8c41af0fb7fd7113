package app.data;

/**
 * Converts the integer branch status the branch service sends to VerificationState.
 */
public class BranchStatusConverter {
    /**
     * An unknown code throws IllegalArgumentException.
     */
    public static VerificationState toStatus(int code) {
        for (VerificationState state : VerificationState.values()) {
            if (state.getCode() == code) {
                return state;
            }
        }
        throw new IllegalArgumentException("Could not recognize branch status");
    }
}
