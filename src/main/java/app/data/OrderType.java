package app.data;

/**
 * Stored as its code. The transaction sums in TransactionDaoImpl add up codes 2, 4, 5 and 6
 * together, and 7 and 8 apart.
 */
public enum OrderType {
    SINGLE(1),
    AUTOMATIC(2),
    Unknown(3),
    B2B(4),
    Physical_Count(5),
    Customer_Order(6),
    WareHouse(7),
    B2ALL(8),
    ;
    public int code;

    OrderType(int code) {
        this.code = code;
    }
    public int getCode() { return code;}
}
