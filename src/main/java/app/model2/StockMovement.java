/*
 * Records, for one reference and tenant, how many records were processed out of a total, when, and
 * the SyncType. Only the date and the two counts have setters, so progress can be advanced in
 * place. Reference, tenant and type keep their constructed values unless the public fields are
 * assigned.
 */
package app.model2;

import app.data.SyncType;

import java.util.Date;

/**
 * A ProductsSync row. The record counts are primitives, so the Integer getters never return null.
 */
public class StockMovement {
    public String reference;
    public int processedRecords;
    public int totalRecords;
    public Date date;
    public String tenantId;
    public SyncType type;

    /**
     * Neither count is checked, so processedRecords may be negative or exceed totalRecords.
     */
    public StockMovement(String reference, int processedRecords, int totalRecords, Date date, String tenantId, SyncType type) {
        this.reference = reference;
        this.processedRecords = processedRecords;
        this.totalRecords = totalRecords;
        this.date = date;
        this.tenantId = tenantId;
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public Integer getProcessedRecords() {
        return processedRecords;
    }

    public String getReference() {
        return reference;
    }

    public SyncType getType() {
        return type;
    }

    public String getTenantId() {
        return tenantId;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setProcessedRecords(int processedRecords) {
        this.processedRecords = processedRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
