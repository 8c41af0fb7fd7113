package common;

/**
 * Base of the app's own checked exceptions; carries a message only.
 */
public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
