/*
 * Tests the price checker opened from the control panel for Downtown, and the label printing
 * behind it. Setup stocks the olive oil at Downtown and Harbour, opens the fragment, and clears
 * CardChannel.SENT, the per-address record of written bytes that later checks read. Lookups type a
 * barcode and click search for local data or refresh for the products server. Printing tests pair
 * a Bluetooth device in the shadow adapter. One shows the genuine-device check stopping printing;
 * another registers a PrinterSession itself and checks the drawn canvas and the bytes sent. The
 * last two exercise a session and HandshakeTask on their own.
 */
package com.quavero.stockmanager;

import static com.quavero.stockmanager.Screens.key;
import static com.quavero.stockmanager.Screens.stock;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;

import app.order.AppState;
import app.order.PriceCheckerFragment;
import app.protocol.HandshakeTask;
import printer.ThermalImage;
import printer2.PrinterSession;
import transfer.TransportMode;
import transport.BluetoothTransport;
import transport.CardChannel;

@RunWith(RobolectricTestRunner.class)
public class PriceCheckerTest {
    static final String OLIVE = "5000111000012", COFFEE = "5000111000036", PRINTER = "00:11:22:33:44:55";

    @Rule
    public StandIn standIn = new StandIn();
    MainActivity main;
    PriceCheckerFragment checker;

    /** Signs in and opens the price checker from the control panel for Downtown. */
    @Before
    public void openPriceChecker() {
        main = Screens.signIn(standIn);
        stock(OLIVE, "Olive Oil 1L", 12.5, "$", "Downtown", "Harbour");
        Screens.openFromPanel(main, R.id.price_checker, R.id.btn_price_checker, "Downtown");
        checker = (PriceCheckerFragment) main.getVisibleFragment();
        CardChannel.SENT.clear();
    }

    void lookUp(String barcode, boolean fromServer) {
        checker.searchBarcodeEdit.setText(barcode);
        // Counting toasts first lets a failing lookup, such as "DATA NOT FOUND", end the wait even
        // though the description stays empty.
        int toasts = ShadowToast.shownToastCount();
        (fromServer ? checker.refreshButton : checker.searchButton).performClick();
        StandIn.waitFor(() -> !checker.itemDescInput.getText().toString().isEmpty()
                || ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void showsTheLocalPriceOfTheBranch() {
        lookUp(OLIVE, false);
        assertEquals("Olive Oil 1L", checker.itemDescInput.getText().toString());
        // Dollar prices show a leading currency and two decimals.
        assertEquals("$12.50", checker.priceInput.getText().toString());
        assertEquals("$10.00", checker.wholesalePriceInput.getText().toString());
        assertEquals("$", checker.priceCurrencyInput.getText().toString());
        assertEquals("Downtown", checker.branchPriceInput.getText().toString());
    }

    @Test
    public void refreshesAnUnknownBarcodeFromTheProductsServerAndKeepsIt() {
        lookUp(COFFEE, false);
        assertEquals("DATA NOT FOUND", ShadowToast.getTextOfLatestToast());
        lookUp(COFFEE, true);
        assertEquals("Coffee Beans 1kg", checker.itemDescInput.getText().toString());
        // The LL price shows thousands separators and no decimals; its currency is in its own
        // field.
        assertEquals("150,000", checker.priceInput.getText().toString());
        assertEquals("LL", checker.priceCurrencyInput.getText().toString());
        assertEquals("Harbour", checker.branchPriceInput.getText().toString());

        // Both the product and its reference barcode are now on the device.
        key(main, KeyEvent.KEYCODE_F3);
        assertEquals("", checker.itemDescInput.getText().toString());
        lookUp("0036", false);
        assertEquals("Coffee Beans 1kg", checker.itemDescInput.getText().toString());
    }

    @Test
    public void leavingWhileASearchRunsCrashesNothing() throws Exception {
        for (boolean fromServer : new boolean[]{false, true}) {
            checker.searchBarcodeEdit.setText(OLIVE);
            (fromServer ? checker.refreshButton : checker.searchButton).performClick();
            // Letting background work finish before leaving makes its result arrive after the
            // fragment is gone. Each round then reopens the checker for the next mode.
            StandIn.backgroundDone();
            Screens.leave(main);
            StandIn.idle();
            Screens.openFromPanel(main, R.id.price_checker, R.id.btn_price_checker, "Downtown");
            checker = (PriceCheckerFragment) main.getVisibleFragment();
        }
    }

    /** A label printer paired with the device, and the permissions the user granted. */
    void pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("RG-MTP80B");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        // Grants only BLUETOOTH, enough for the second F4 to get past the permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
    }

    @Test
    public void printingStopsAtTheGenuineDeviceCheckOfAPrinterThatDoesNotAnswerIt() {
        lookUp(OLIVE, false);
        key(main, KeyEvent.KEYCODE_F4);
        // Without a paired printer or permission, the first F4 requests permission with this code.
        assertEquals(313, shadowOf(main).getLastRequestedPermission().requestCode);
        pairPrinter();
        key(main, KeyEvent.KEYCODE_F4);

        // The check sent its 8-byte challenge, got no answer, and the printer stays unconnected.
        assertEquals(8, CardChannel.SENT.get(PRINTER).size());
        assertFalse(AppState.syncing);
        assertNotEquals("Print Connected!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void behindTheCheckALabelIsDrawnEncodedAndSentToThePrinter() {
        lookUp(OLIVE, false);
        pairPrinter();
        // Begins behind the genuine-device check: the test opens the session itself.
        PrinterSession session = new PrinterSession(AppState.printerModel);
        // open returns 1 here on success; the session is then registered with the manager, made
        // the handle, and syncing is set as the check would leave it.
        assertEquals(1, session.open(PRINTER));
        AppState.printerManager.getPrinter().printers.printers.add(session);
        AppState.printerManager.setHandle(session.hashCode());
        AppState.syncing = true;
        key(main, KeyEvent.KEYCODE_F4);

        // The page: the description at the left, the price large below it.
        ShadowCanvas canvas = shadowOf(ThermalImage.instance.canvas);
        // The last three drawn texts end the label: description at n-3, price at n-2.
        int n = canvas.getTextHistoryCount();
        assertEquals("Olive Oil 1L", canvas.getDrawnTextEvent(n - 3).text);
        assertEquals(25f, canvas.getDrawnTextEvent(n - 3).x, 0);
        assertEquals("$12.50", canvas.getDrawnTextEvent(n - 2).text);
        assertEquals(90f, canvas.getDrawnTextEvent(n - 2).paint.getTextSize(), 0);

        // Sent: init, the 576 x 312 page as 13 bands of 24-dot graphics, label end; then init,
        // centre, normal scale and the CODE128 barcode with its text below.
        byte[] sent = CardChannel.SENT.get(PRINTER).toByteArray();
        assertArrayEquals(new byte[]{0x1B, 0x40}, Arrays.copyOfRange(sent, 0, 2));
        int at = 2;
        for (int band = 0; band < 13; band++) {
            assertArrayEquals(new byte[]{0x1B, 0x2A, 33, 0x40, 0x02}, Arrays.copyOfRange(sent, at, at + 5));
            // Each band is a 5-byte header, then 576 columns × 3 bytes for 24 dots, then a line
            // feed. 13 bands × 24 dots gives the 312 rows. After the loop at = 2 + 13 × 1734 =
            // 22544.
            at += 5 + 576 * 3;
            assertEquals(0x0A, sent[at++]);
        }
        assertArrayEquals(new byte[]{0x1B, 0x32, 0, 0, 0, 0x0C}, Arrays.copyOfRange(sent, at, at + 6));
        byte[] barcode = {0x1B, 0x40, 0x1B, 0x61, 1, 0x1D, 0x21, 0, 0x1D, 0x48, 2, 0x1D, 0x77, 2, 0x1D, 0x68, 28, 0x1D, 0x6B, 73, 15, '{', 'B'};
        assertArrayEquals(barcode, Arrays.copyOfRange(sent, at + 6, at + 6 + barcode.length));
        assertEquals(OLIVE, new String(sent, at + 6 + barcode.length, 13));
        // Nothing is sent after the 13 characters of the barcode text.
        assertEquals(at + 6 + barcode.length + 13, sent.length);
    }

    @Test
    public void aSessionReadsThePrintersStatusAndFlushesNothingWithoutATransport() {
        PrinterSession session = new PrinterSession(AppState.printerModel);
        assertEquals(1, session.open(PRINTER));
        // The printer has no status to give, and the read sends it nothing.
        assertEquals(0, session.read(new byte[4], 0, 4));
        assertEquals(0, CardChannel.SENT.get(PRINTER).size());

        // An address on an interface the model does not list leaves the session without a transport.
        PrinterSession wired = new PrinterSession(AppState.printerModel);
        // open returns 0, and flush then returns 0 without sending.
        assertEquals(0, wired.open("127.0.0.1:9100"));
        wired.startPage(false, 0, 0, 0, 0);
        assertEquals(0, wired.flush(TransportMode.TM_NONE));
    }

    @Test
    public void theHandshakeSendsTodaysDateAndReadsThePrintersAnswer() {
        // A printer that answers each read with an ACK packet.
        CardChannel printer = new BluetoothTransport() {
            @Override
            public int read(byte[] buffer, int offset, int length) {
                // Every read copies the same ACK packet, cut to length if the buffer is shorter.
                byte[] ack = HandshakeTask.Packet.buildPacket((byte) 4, 1, 0, new byte[]{0});
                int n = Math.min(length, ack.length);
                System.arraycopy(ack, 0, buffer, offset, n);
                return n;
            }
        };
        printer.open(PRINTER);
        // sendTimestamp returns 1 once the ACK is read.
        assertEquals(1, new HandshakeTask(printer, new ArrayList<>()).sendTimestamp(0));
        // The packet's payload: length, then year, month, day of the month, ...
        byte[] sent = CardChannel.SENT.get(PRINTER).toByteArray();
        // Only the day-of-month byte is compared, against today's date at run time.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), sent[16 + 6]);
    }
}
