package app.printer;

/**
 * Where the printer prints a barcode's text (GS H); BH_BLEW is below it.
 */
public enum BarcodeTextPosition {
    BH_BLEW(2);

    public final int value;

    BarcodeTextPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
