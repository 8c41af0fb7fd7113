/*
 * Converts NotificationType constants to their int codes and back. toCode reads the code directly
 * and throws NullPointerException on a null argument. fromCode tests the argument against each
 * constant's code and returns the first match.
 */
package app.model2;

public class NotificationTypeMapper {
    public static int toCode(NotificationType enumObject){
        return enumObject.getCode();
    }

    /**
     * The chain's order differs from declaration order, but every code is distinct, so only one
     * branch can match. For example, 9 fails the first nine tests and returns NewOnlineProducts.
     * Anything outside 0 to 12, such as -1 or 13, reaches the final branch and throws
     * IllegalArgumentException.
     */
    public static NotificationType fromCode(int code){
        if(code == NotificationType.GetLookupData.getCode()){
            return NotificationType.GetLookupData;
        }else if(code == NotificationType.GetReferenceBarcode.getCode()){
            return NotificationType.GetReferenceBarcode;
        }else if(code == NotificationType.GetLocation.getCode()){
            return NotificationType.GetLocation;
        }else if(code == NotificationType.CleanDevice.getCode()){
            return NotificationType.CleanDevice;
        }else if(code == NotificationType.CheckBarcode.getCode()){
            return NotificationType.CheckBarcode;
        }else if(code == NotificationType.OrderAdded.getCode()){
            return NotificationType.OrderAdded;
        }else if(code == NotificationType.ActivateDevice.getCode()){
            return NotificationType.ActivateDevice;
        }else if(code == NotificationType.DenyDevice.getCode()){
            return NotificationType.DenyDevice;
        }else if(code == NotificationType.Unknown.getCode()){
            return NotificationType.Unknown;
        }else if(code == NotificationType.NewOnlineProducts.getCode()){
            return NotificationType.NewOnlineProducts;
        }else if(code == NotificationType.NewOnlineRefBarcodes.getCode()){
            return NotificationType.NewOnlineRefBarcodes;
        }else if(code == NotificationType.DeletedOnlineProducts.getCode()){
            return NotificationType.DeletedOnlineProducts;
        }else if(code == NotificationType.DeletedOnlineRefBarcodes.getCode()){
            return NotificationType.DeletedOnlineRefBarcodes;
        }else{
            throw new IllegalArgumentException("Could not recognize notification type");
        }
    }
}
