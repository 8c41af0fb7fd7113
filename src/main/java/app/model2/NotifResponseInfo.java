package app.model2;

/**
 * Argument of ServiceLib.AddNotificationResponse, which reads none of it.
 */
public class NotifResponseInfo {
}
