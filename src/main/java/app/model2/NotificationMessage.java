/*
 * Holds one notification: its reference, subject, body, send time, status, type and tenant id. The
 * constructor stores each argument as given with no checks, and there are only getters. Status and
 * type are enums that NotificationStatusMapper and NotificationTypeMapper turn to and from int
 * codes.
 */
package app.model2;

import java.util.Date;

public class NotificationMessage {
    public String reference;
    public String subject;
    public String body;
    /**
     * Holds the caller's Date object itself, so a later change to that Date also changes this
     * message's send time.
     */
    public Date sentAt;
    public NotificationStatus status;
    public NotificationType type;
    public String tenantId;

    public NotificationMessage(String reference, String subject, String body, Date sentAt, NotificationStatus status, NotificationType type, String tenantId) {
        this.reference = reference;
        this.subject = subject;
        this.body = body;
        this.sentAt = sentAt;
        this.status = status;
        this.type = type;
        this.tenantId = tenantId;
    }

    public Date getSentAt() {
        return sentAt;
    }

    public String getReference() {
        return reference;
    }

    public String getBody() {
        return body;
    }

    public NotificationStatus getStatus() {
        return status;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getSubject() {
        return subject;
    }

    public NotificationType getType() {
        return type;
    }
}
