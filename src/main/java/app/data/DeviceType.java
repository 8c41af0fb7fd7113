package app.data;

/**
 * Status of a machine; the names are the activation service's replies.
 */
public enum DeviceType {
    New(0),
    Active(1),
    Disabled(2),
    ;
    public int code;

    DeviceType(int code) {
        this.code = code;
    }
    public int getCode() { return code;}
}
