// Stand-in for the printer SDK's transfer modes (not served): how PrinterSession.flush sends a page,
// by plain write (TM_NONE), numbered blocks (TM_DT_V1) or framed packets with handshake (TM_DT_V2).
package transfer;

public enum TransportMode {
    TM_NONE(0),
    TM_DT_V1(1),
    TM_DT_V2(2);

    public final int value;

    TransportMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
