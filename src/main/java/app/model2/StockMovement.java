package app.model2;

import app.data.SyncType;

import java.util.Date;

/**
 * Movement of stock. The quantities are primitives, so the Integer getters never return null.
 */
public class StockMovement {
    public String reference;
    public int quantity;
    public int otherQuantity;
    public Date date;
    public String note;
    public SyncType type;

    public StockMovement(String reference, int quantity, int otherQuantity, Date date, String note, SyncType type) {
        this.reference = reference;
        this.quantity = quantity;
        this.otherQuantity = otherQuantity;
        this.date = date;
        this.note = note;
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Boxes the int into an Integer. It is never null.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public String getReference() {
        return reference;
    }

    public SyncType getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public Integer getOtherQuantity() {
        return otherQuantity;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setOtherQuantity(int otherQuantity) {
        this.otherQuantity = otherQuantity;
    }
}
