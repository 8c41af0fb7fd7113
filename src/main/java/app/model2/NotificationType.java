/*
 * Lists the notification kinds, each with a display label equal to its constant name and an int
 * code. Codes run from 0 for Unknown to 12 in declaration order, and NotificationTypeMapper turns
 * a code back into a constant.
 */
package app.model2;

public enum NotificationType {
    Unknown("Unknown", 0),
    GetReferenceBarcode("GetReferenceBarcode", 1),
    CleanDevice("CleanDevice", 2),
    GetLocation("GetLocation", 3),
    OrderAdded("OrderAdded", 4),
    CheckBarcode("CheckBarcode", 5),
    GetLookupData("GetLookupData", 6),
    ActivateDevice("ActivateDevice", 7),
    DenyDevice("DenyDevice", 8),
    NewOnlineProducts("NewOnlineProducts", 9),
    NewOnlineRefBarcodes("NewOnlineRefBarcodes", 10),
    DeletedOnlineProducts("DeletedOnlineProducts", 11),
    DeletedOnlineRefBarcodes("DeletedOnlineRefBarcodes", 12),
    ;
    public String label;
    public int code;

    NotificationType(String label, int code) {
        this.label = label;
        this.code = code;
    }
    public int getCode() { return code;}

    /**
     * Builds a new array on every call with all thirteen constants in declaration order, so a
     * caller may change it without affecting others. A new constant must be added here by hand,
     * and also to NotificationTypeMapper.fromCode.
     */
    public static NotificationType[] allValues(){
        return new NotificationType[]{
                Unknown,
                GetReferenceBarcode,
                CleanDevice,
                GetLocation,
                OrderAdded,
                CheckBarcode,
                GetLookupData,
                ActivateDevice,
                DenyDevice,
                NewOnlineProducts,
                NewOnlineRefBarcodes,
                DeletedOnlineProducts,
                DeletedOnlineRefBarcodes
        };
    }

    @Override
    public String toString() {
        return label;
    }

}
