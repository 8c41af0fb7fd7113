/*
 * Three notification states, each with a label equal to its constant name, which toString returns,
 * and an int code from 0 to 2 in declaration order.
 */
package app.model2;

public enum NotificationStatus {
    NEW("NEW", 0),
    PROCESSED("PROCESSED", 1),
    OUTDATED("OUTDATED", 2)
    ;
    public String label;
    public int code;

    NotificationStatus(String label, int code) {
        this.label = label;
        this.code = code;
    }
    public int getCode() { return code;}

    public static NotificationStatus[] allValues(){
        return new NotificationStatus[]{
                NEW,
                PROCESSED,
                OUTDATED,
        };
    }

    @Override
    public String toString() {
        return label;
    }
}
