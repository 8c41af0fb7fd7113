// Stand-in for the printer SDK's Bluetooth transport (a device; not served): opens on a Bluetooth
// address and records what is sent, as CardChannel describes.
package transport;

import android.bluetooth.BluetoothAdapter;

public class BluetoothTransport extends CardChannel {
    @Override
    public int open(String address) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return 0;
        }
        return super.open(address);
    }
}
