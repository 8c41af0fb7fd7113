/*
 * Exception for protocol failures; passes the reason string to AppException.
 */
package app.error;

import common.AppException;

public class ProtocolException extends AppException {
    public ProtocolException(String reason) {
        super(reason);
    }
}
