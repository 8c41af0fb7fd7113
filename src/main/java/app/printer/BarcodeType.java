package app.printer;

/**
 * Barcode symbologies, by the code the printer takes (GS k).
 */
public enum BarcodeType {
    BT_CODE128(73);

    public final int value;

    BarcodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
