package app.data;

/**
 * Kind of a ProductsSync row, stored as its code.
 */
public enum SyncType {
    Products(1),
    DailyPriceChange(2),
    RefBarcode(3),
    DeletedProducts(4),
    DeletedRefBarcode(5),
    ;
    public int code;

    SyncType(int code) {
        this.code = code;
    }
    public int getCode() { return code;}
}
