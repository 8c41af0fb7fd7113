/*
 * Describes one order's header: its type, status, tenant, source and target branch, machine, and
 * who created and last updated it and when. The constructor gives each header a fresh random UUID
 * and sets updatedAt to createdAt, so a new header reads as updated at creation. Afterwards,
 * setters can change only the uuid, the status, the update time and the two cached date texts;
 * setUpdatedAt keeps updatedAtText in step with the Date.
 */
package app.model2;

import app.data.OrderStatus;
import app.data.OrderType;

import java.util.Date;
import java.util.UUID;

public class OrderHeader {
    public String uuid;
    public String createdByUserId;
    public String createdByUserName;
    public Date createdAt;
    public String name;
    public String description;
    public String fromBranchId;
    public String machineId;
    public Date updatedAt;
    public OrderType orderType;
    public OrderStatus status;
    public String tenantId;
    public String toBranchId;
    public String updatedByUserId;
    public String updatedByUserName;
    /**
     * This flag is primitive, so unlike CatalogEntry's flag it cannot be null.
     */
    public boolean sentOnline;
    public String createdAtText;
    public String updatedAtText;

    public OrderHeader(String name, String description, Date createdAt, OrderType orderType, OrderStatus status, String createdByUserId, String createdByUserName, String updatedByUserId, String updatedByUserName, String machineId, String tenantId, boolean sentOnline, String fromBranchId, String toBranchId) {
        this.uuid = UUID.randomUUID().toString();
        this.description = description;
        this.status = status;
        this.name = name;
        this.createdAt = createdAt;
        // The cached texts come from DateFormats.formatDateTime and are null when createdAt is
        // null.
        this.createdAtText = DateFormats.formatDateTime(createdAt);
        this.orderType = orderType;
        this.createdByUserId = createdByUserId;
        this.createdByUserName = createdByUserName;
        this.updatedByUserId = updatedByUserId;
        this.updatedByUserName = updatedByUserName;
        this.machineId = machineId;
        // updatedAt shares the same Date object as createdAt, so mutating that Date changes both
        // fields.
        this.updatedAt = createdAt;
        this.updatedAtText= DateFormats.formatDateTime(createdAt);
        this.tenantId = tenantId;
        this.sentOnline = sentOnline;
        this.fromBranchId = fromBranchId;
        this.toBranchId = toBranchId;
    }


    public String getCreatedByUserId() {
        return createdByUserId;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Formats createdAt on every call instead of returning the createdAtText field, so a value set
     * through setCreatedAtText is seen only by direct field reads.
     */
    public String getCreatedAtText() {
        return DateFormats.formatDateTime(getCreatedAt());
    }
    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getFromBranchId() {
        return fromBranchId;
    }

    public String getMachineId() {
        return machineId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getUpdatedAtText() {
        return DateFormats.formatDateTime(getUpdatedAt());
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getToBranchId() {
        return toBranchId;
    }

    public String getUpdatedByUserId() {
        return updatedByUserId;
    }

    public String getUpdatedByUserName() {
        return updatedByUserName;
    }

    public boolean isSentOnline() {
        return sentOnline;
    }

    public void setCreatedAtText(String createdAtText) {
        this.createdAtText = createdAtText;
    }

    /**
     * Replaces the random UUID chosen by the constructor.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
        this.updatedAtText= DateFormats.formatDateTime(updatedAt);
    }

    public void setUpdatedAtText(String updatedAtText) {
        this.updatedAtText = updatedAtText;
    }

    /**
     * Changes only the status; updatedAt, updatedAtText and the updater fields keep their old
     * values.
     */
    public void setStatus(OrderStatus status) {
        this.status = status;
    }
}
