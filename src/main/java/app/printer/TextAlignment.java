package app.printer;

/**
 * Text and barcode alignment, by the code the printer takes (ESC a).
 */
public enum TextAlignment {
    AT_CENTER(1);

    public final int value;

    TextAlignment(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
