// Stand-in for the printer SDK's channel to one printer (a device; not served). The printer is a
// device, so this stand-in keeps every byte written to it, by the address it was opened on, in SENT,
// and has nothing to read back: the device answers no request, the printer's challenges included.
package transport;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class CardChannel {
    /**
     * What each device was sent, by its address.
     */
    public static final Map<String, ByteArrayOutputStream> SENT = new HashMap<>();
    public String address;

    /**
     * Returns 1 once the device at address is open, 0 when there is no address.
     */
    public int open(String address) {
        if (address == null || address.isEmpty()) {
            return 0;
        }
        this.address = address;
        synchronized (SENT) {
            if (!SENT.containsKey(address)) {
                SENT.put(address, new ByteArrayOutputStream());
            }
        }
        return 1;
    }

    public boolean isConnected() {
        return this.address != null;
    }

    /**
     * Returns the number of bytes sent, or -1 when the channel is closed.
     */
    public int write(byte[] data, int offset, int length) {
        if (!isConnected()) {
            return -1;
        }
        synchronized (SENT) {
            SENT.get(this.address).write(data, offset, length);
        }
        return length;
    }

    public int read(byte[] buffer, int length) {
        return read(buffer, 0, length);
    }

    /**
     * Returns the number of bytes read into buffer from offset: 0, as the device sends nothing,
     * or -1 when the channel is closed.
     */
    public int read(byte[] buffer, int offset, int length) {
        return isConnected() ? 0 : -1;
    }

    /**
     * Drops unread input; the device has sent none.
     */
    public void drain(byte[] buffer) {
    }

    public int close() {
        this.address = null;
        return 0;
    }
}
