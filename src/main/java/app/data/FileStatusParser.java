package app.data;

/**
 * Reads an order status back from the name the services and push messages carry.
 */
public class FileStatusParser {
    /**
     * The match ignores case. A null name throws NullPointerException and an unmatched one
     * IllegalArgumentException.
     */
    public static OrderStatus parse(String name) {
        for (OrderStatus status : OrderStatus.values()) {
            if (status.toString().equalsIgnoreCase(name)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Could not recognize order status");
    }
}
