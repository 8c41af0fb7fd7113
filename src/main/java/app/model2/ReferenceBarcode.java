package app.model2;

/**
 * A reference barcode row: otherBarcode is another barcode printed for the item whose main barcode
 * (the Inventory GOID) is mainBarcode.
 */
public class ReferenceBarcode {
    public String id;
    public String stkId;
    public String mainBarcode;
    public String otherBarcode;
    public String tenantId;

    public ReferenceBarcode(String id, String stkId, String mainBarcode, String otherBarcode, String tenantId) {
        this.id = id;
        this.stkId = stkId;
        this.mainBarcode = mainBarcode;
        this.otherBarcode = otherBarcode;
        this.tenantId = tenantId;
    }
}
