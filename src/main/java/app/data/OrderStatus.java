package app.data;

/**
 * The name is what the services send and FileStatusParser reads back.
 */
public enum OrderStatus {
    Created(1),
    Collecting(2),
    Exported(3),
    ;
    public int code;

    OrderStatus(int code) {
        this.code = code;
    }
    public int getCode() { return code;}
}
