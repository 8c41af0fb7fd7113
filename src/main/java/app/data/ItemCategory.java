package app.data;

/**
 * Category of a scanned line, stored as the transaction's PriceMethod code.
 */
public enum ItemCategory {
    Unknown(0),
    ;
    public int code;

    ItemCategory(int code) {
        this.code = code;
    }
    public int getCode() { return code;}
}
