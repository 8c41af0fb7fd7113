/*
 * Describes one stock transaction with its product, quantities, reason, type, and approval and
 * reversal flags. The constructor gives it a fresh random UUID, derives text forms of its dates
 * through DateFormats.formatDateTime, and seeds sourceName and targetName from sku and
 * productName. Setters later change only the uuid, these two names, updatedAt and the cached date
 * texts.
 */
package app.model2;

import java.util.Date;
import java.util.UUID;

/**
 * One stock transaction. The date text fields use the dd-MM-yyyy HH:mm:ss form of DateFormats.
 */
public class StockTransaction {
    public String code;
    public String sku;
    public String productName;
    public Date date;
    public String dateText;
    public String reason;
    public String name;
    public int count;
    public double amount;
    public String description;
    public float weight;
    public float volume;
    public String uuid;
    public String comment;
    public String ref;
    public TransactionType transactionType;
    public String sourceName;
    public String targetName;
    public boolean reversed;
    public boolean approved;
    public Date updatedAt;
    public String updatedAtText;

    /**
     * Parameter order differs from field order and places several Strings next to each other, so
     * swapped arguments still compile. reversed and transactionType are taken independently, and
     * neither is derived from the other.
     */
    public StockTransaction(String code, double amount, String name, Date date, int count, float weight, float volume, String sku, String productName, String reason,boolean reversed, TransactionType transactionType, String comment, boolean approved, String ref, String description) {
        this.uuid = UUID.randomUUID().toString();
        this.code = code;
        this.amount = amount;
        this.name = name;
        this.date = date;
        this.dateText = DateFormats.formatDateTime(date);
        this.count = count;
        this.weight = weight;
        this.volume = volume;
        this.sku = sku;
        this.productName = productName;
        // sourceName starts as the sku and targetName as the product name. Their setters change
        // only these fields, so sku and productName keep their constructed values.
        this.sourceName =  sku;
        this.targetName = productName;
        this.reason = reason;
        this.reversed= reversed;
        this.transactionType = transactionType;
        // updatedAt is the same Date object as date, so both texts start identical and a change
        // made to that Date object affects both fields.
        this.updatedAt = date;
        this.updatedAtText = DateFormats.formatDateTime(this.updatedAt);
        this.comment = comment;
        this.approved = approved;
        this.ref = ref;
        this.description = description;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
    public String getCode() {
        return code;
    }

    public String getSku() {
        return sku;
    }

    public String getProductName() {
        return productName;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Reformats date on every call instead of reading dateText, so text set through setDateText is
     * seen only by direct field reads.
     */
    public String getDateText() {
        return DateFormats.formatDateTime(getDate());
    }

    public String getReason() {
        return reason;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getUpdatedAtText() {
        return DateFormats.formatDateTime(getUpdatedAt());
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public float getWeight() {
        return weight;
    }

    public String getComment() {
        return comment;
    }

    public float getVolume() {
        return volume;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRef() {
        return ref;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTargetName() {
        return targetName;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setDateText(String dateText){
        this.dateText = dateText;
    }

    /**
     * Updates the Date and its cached text together. setUpdatedAtText alone changes only the text,
     * which getUpdatedAtText does not read.
     */
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
        this.updatedAtText = DateFormats.formatDateTime(updatedAt);
    }

    public void setUpdatedAtText(String updatedAtText) {
        this.updatedAtText = updatedAtText;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
