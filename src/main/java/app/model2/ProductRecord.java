/*
 * Holds one product's descriptive data, stock quantity, dates, DeviceType and an enabled flag. The
 * constructor assigns its 24 arguments to the public fields, and each field has a getter.
 * deviceType is the only field with a setter; the others change only through direct field
 * assignment. status is a plain String, and no value is validated.
 */
package app.model2;

import app.data.DeviceType;

import java.util.Date;

public class ProductRecord {
    public String code;
    public String altCode;
    public String category;
    public String name;
    public String brand;
    public String unit;
    /**
     * Any int is accepted, including negative values.
     */
    public int quantity;
    public String note;
    public String title;
    public String supplier;
    public String location;
    public String color;
    public String size;
    /**
     * The Date fields keep the objects passed in, with no cached text form of the kind OrderHeader
     * and StockTransaction keep.
     */
    public Date createdAt;
    public String status;
    public Date updatedAt;
    public String owner;
    /**
     * Kept as the enum DeviceType, while category, status and unit stay free-form Strings.
     */
    public DeviceType deviceType;
    public Date dueAt;
    public String remark;
    public String region;
    public String ref;
    public String tag;
    public Boolean enabled;

    /**
     * All arguments are positional and most are adjacent Strings, so swapping two of them still
     * compiles and silently stores values in the wrong fields. Callers must keep exactly the
     * parameter order.
     */
    public ProductRecord(String code, String altCode, String category, String name, String brand, String unit,
                         int quantity, String note, String title, String supplier, String location, String color,
                         String size, Date createdAt, String status, Date updatedAt, String owner,
                         DeviceType deviceType, Date dueAt, String remark, String region, String ref, String tag, Boolean enabled) {
        this.code = code;
        this.altCode = altCode;
        this.category = category;
        this.name = name;
        this.brand = brand;
        this.unit = unit;
        this.quantity = quantity;
        this.note = note;
        this.title = title;
        this.supplier = supplier;
        this.location = location;
        this.color = color;
        this.size = size;
        this.createdAt = createdAt;
        this.status = status;
        this.updatedAt = updatedAt;
        this.owner = owner;
        this.deviceType = deviceType;
        this.dueAt = dueAt;
        this.remark = remark;
        this.region = region;
        this.ref = ref;
        this.tag = tag;
        this.enabled = enabled;
    }

    public String getTag() {
        return tag;
    }

    public String getUnit() {
        return unit;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getLocation() {
        return location;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    public String getRegion() {
        return region;
    }

    public String getNote() {
        return note;
    }

    public String getAltCode() {
        return altCode;
    }

    public Date getDueAt() {
        return dueAt;
    }

    public String getRemark() {
        return remark;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getBrand() {
        return brand;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Returns the boxed flag, which may be null. Using it directly in a condition unboxes it and
     * throws NullPointerException when it is null.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getRef() {
        return ref;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getOwner() {
        return owner;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }
}
