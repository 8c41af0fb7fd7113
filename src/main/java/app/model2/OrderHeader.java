package app.model2;

import app.data.OrderStatus;
import app.data.OrderType;

import java.util.Date;
import java.util.UUID;

/**
 * Order header. The text fields hold dates formatted as dd-MM-yyyy HH:mm:ss.
 */
public class OrderHeader {
    public String uuid;
    public String code;
    public String reference;
    public Date createdAt;
    public String name;
    public String description;
    public String comment;
    public String owner;
    public Date updatedAt;
    public OrderType orderType;
    public OrderStatus kind;
    public String notes;
    public String tag;
    public String station;
    public String zone;
    public boolean urgent;
    public String createdAtText;
    public String updatedAtText;

    /**
     * updatedAt starts equal to createdAt, so a new header reads as never modified. A null
     * createdAt leaves both text fields null.
     */
    public OrderHeader(String name, String description, Date createdAt, OrderType orderType, OrderStatus kind, String code, String reference, String station, String zone, String owner, String notes, boolean urgent, String comment, String tag) {
        // Every construction gets a new random id. setUuid replaces it when the header must keep
        // an existing id.
        this.uuid = UUID.randomUUID().toString();
        this.description = description;
        this.kind = kind;
        this.name = name;
        this.createdAt = createdAt;
        this.createdAtText = DateFormats.formatDateTime(createdAt);
        this.orderType = orderType;
        this.code = code;
        this.reference = reference;
        this.station = station;
        this.zone = zone;
        this.owner = owner;
        this.updatedAt = createdAt;
        this.updatedAtText= DateFormats.formatDateTime(createdAt);
        this.notes = notes;
        this.urgent = urgent;
        this.comment = comment;
        this.tag = tag;
    }


    public String getCode() {
        return code;
    }

    public String getReference() {
        return reference;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Formats createdAt on each call. Text stored by setCreatedAtText is not returned here.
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

    public String getComment() {
        return comment;
    }

    public String getOwner() {
        return owner;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Formats updatedAt on each call, ignoring the updatedAtText field.
     */
    public String getUpdatedAtText() {
        return DateFormats.formatDateTime(getUpdatedAt());
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public OrderStatus getKind() {
        return kind;
    }

    public String getNotes() {
        return notes;
    }

    public String getTag() {
        return tag;
    }

    public String getStation() {
        return station;
    }

    public String getZone() {
        return zone;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setCreatedAtText(String createdAtText) {
        this.createdAtText = createdAtText;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Sets the date and its text together so the field copy stays in step.
     */
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
        this.updatedAtText= DateFormats.formatDateTime(updatedAt);
    }

    /**
     * Changes only the public field. getUpdatedAtText still formats updatedAt.
     */
    public void setUpdatedAtText(String updatedAtText) {
        this.updatedAtText = updatedAtText;
    }

    public void setKind(OrderStatus kind) {
        this.kind = kind;
    }
}
