// Stand-in for the printer SDK's serial port transport (a device; not served): records what is sent,
// as transport.CardChannel describes.
package rego.printlib.printdeviceorganizer.interacion;

import transport.CardChannel;

public class SerialPort extends CardChannel {
}
