package app.data;

/**
 * Converts DeviceType to and from the integer code kept in the Machines table.
 */
public class MachineStatusConverter {
    public static int toCode(DeviceType deviceType) {
        return deviceType.getCode();
    }

    /**
     * An unknown code throws IllegalArgumentException.
     */
    public static DeviceType fromCode(int code) {
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.getCode() == code) {
                return deviceType;
            }
        }
        throw new IllegalArgumentException("Could not recognize machine status");
    }
}
