// Stand-in for the printer SDK's USB transport (a device; not served): records what is sent, as
// CardChannel describes.
package transport;

public class UsbTransport extends CardChannel {
}
