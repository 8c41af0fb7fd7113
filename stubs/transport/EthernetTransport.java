// Stand-in for the printer SDK's Ethernet transport (a device; not served): records what is sent, as
// CardChannel describes.
package transport;

public class EthernetTransport extends CardChannel {
}
