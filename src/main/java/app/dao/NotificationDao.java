package app.dao;

import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationType;

import java.util.Date;
import java.util.List;

/**
 * DAO for {@link NotificationMessage} rows of the NotificationMsg table, scoped by tenant.
 */
public interface NotificationDao {

    // Insert
    void insertAll(NotificationMessage... entities);

    // Lookup by ID
    NotificationMessage findById(String id, String tenantId);

    // Update status and message by ID
    void updateStatusAndMessage(String id, NotificationStatus status, String message, String tenantId);

    // Delete notifications older than the cutoff whose status differs from the given one
    void deleteOldByStatus(Date cutoff, NotificationStatus status, String tenantId);

    // Get by type and status
    List<NotificationMessage> findByStatusAndType(NotificationType type, NotificationStatus status, String tenantId);

    // Get by status
    List<NotificationMessage> findByStatus(NotificationStatus status, String tenantId);

    // Get all for a tenant
    List<NotificationMessage> findByTenant(String tenantId);
}
