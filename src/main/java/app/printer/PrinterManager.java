package app.printer;

/**
 * The app's printer: the printer object, the handle of the connected printer, its model and the
 * transfer mode pages are printed with.
 */
public class PrinterManager {
    public LabelPrinter printer;
    public int handle;
    public String model;
    public int printMode;

    public void init() {
        this.printer = new LabelPrinter();
    }

    public LabelPrinter getPrinter() {
        return this.printer;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public int getHandle() {
        return this.handle;
    }

    public void selectModel(String model) {
        this.model = model;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public int getPrintMode() {
        return this.printMode;
    }
}
