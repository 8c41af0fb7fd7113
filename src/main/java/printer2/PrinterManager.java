/*
 * Tracks opened and verified printer sessions and gives callers each session's hashCode as an
 * integer handle. The constructor loads PT_CONFIG and stores its "print" list in a static field
 * shared by every instance. addPrinter keeps a session only if both open and verifyPrint succeed.
 * getPageByHandle and findPrinter find a session again by scanning for a matching hashCode.
 */
package printer2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import printer.ThermalImage;

import util.PrinterConfigReader;

public class PrinterManager {
    public static ArrayList<String> connectionList;
    public static Context appContext;
    public PrinterConfigReader connection = new PrinterConfigReader();
    public ArrayList<PrinterSession> printers = new ArrayList<>();

    public PrinterManager() {
        loadConfig();
    }

    public final void loadConfig() {
        this.connection.load(PrinterConfigReader.ConfigType.PT_CONFIG);
        connectionList = this.connection.getList("print", 0);
    }

    /**
     * Returns 0 if open does not report 1 or verification fails. After a failed verify, the
     * transport is closed so no connection stays open for a session that was not kept.
     */
    public int addPrinter(String model, String address, int region) {
        PrinterSession printer = new PrinterSession(model);
        if (printer.open(address) != 1) {
            return 0;
        }
        if (printer.verifyPrint()) {
            this.printers.add(printer);
            return printer.hashCode();
        }
        printer.closeTransport();
        return 0;
    }

    /**
     * Returns null for an unknown handle, and also when the session exists but has no page yet,
     * since page is only set by a label startPage.
     */
    public ThermalImage getPageByHandle(int handle) {
        PrinterSession printer = null;
        Iterator<PrinterSession> it = this.printers.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PrinterSession ps = it.next();
            if (ps.hashCode() == handle) {
                printer = ps;
                break;
            }
        }
        if (printer != null) {
            return printer.page;
        }
        return null;
    }

    public PrinterSession findPrinter(int handle) {
        Iterator<PrinterSession> it = this.printers.iterator();
        while (it.hasNext()) {
            PrinterSession ps = it.next();
            if (ps.hashCode() == handle) {
                return ps;
            }
        }
        return null;
    }
}
