package app.data;

/**
 * Converts the integer branch type the branch service sends to BranchType.
 */
public class BranchTypeConverter {
    /**
     * An unknown code throws IllegalArgumentException.
     */
    public static BranchType toType(int code) {
        for (BranchType branchType : BranchType.values()) {
            if (branchType.getCode() == code) {
                return branchType;
            }
        }
        throw new IllegalArgumentException("Could not recognize branch type");
    }
}
