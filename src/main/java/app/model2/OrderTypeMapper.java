/*
 * Converts OrderType constants to and from their names and int codes. Both lookups test eight
 * constants in the same fixed order (SINGLE, AUTOMATIC, Unknown, B2B, Physical_Count,
 * Customer_Order, WareHouse, B2ALL), return the first match, and throw IllegalArgumentException
 * when none matches.
 */
package app.model2;

import app.data.OrderType;

public class OrderTypeMapper {
    /**
     * Lower-cases both the input and each constant's toString with the default locale before
     * comparing, so input that differs from that text only in letter case still matches. A null
     * name throws NullPointerException at the first toLowerCase call. If two constants shared the
     * same lower-cased text, the earlier one in the chain would win.
     */
    public static OrderType fromName(String name){
        if (name.toLowerCase().equals(OrderType.SINGLE.toString().toLowerCase())){
            return OrderType.SINGLE;
        }else if (name.toLowerCase().equals(OrderType.AUTOMATIC.toString().toLowerCase())){
            return OrderType.AUTOMATIC;
        }else if (name.toLowerCase().equals(OrderType.Unknown.toString().toLowerCase())){
            return OrderType.Unknown;
        }else if (name.toLowerCase().equals(OrderType.B2B.toString().toLowerCase())){
            return OrderType.B2B;
        }else if (name.toLowerCase().equals(OrderType.Physical_Count.toString().toLowerCase())){
            return OrderType.Physical_Count;
        }else if (name.toLowerCase().equals(OrderType.Customer_Order.toString().toLowerCase())){
            return OrderType.Customer_Order;
        }else if (name.toLowerCase().equals(OrderType.WareHouse.toString().toLowerCase())){
            return OrderType.WareHouse;
        }else if (name.toLowerCase().equals(OrderType.B2ALL.toString().toLowerCase())){
            return OrderType.B2ALL;
        }else{
            throw new IllegalArgumentException("Could not recognize Order Type");
        }
    }

    /**
     * Throws NullPointerException for a null argument, since it calls getCode on it.
     */
    public static int toCode(OrderType orderType){
        return orderType.getCode();
    }

    public static OrderType fromCode(int code){
        if (code == OrderType.SINGLE.getCode()){
            return OrderType.SINGLE;
        }else if (code == OrderType.AUTOMATIC.getCode()){
            return OrderType.AUTOMATIC;
        }else if (code == OrderType.Unknown.getCode()){
            return OrderType.Unknown;
        }else if (code == OrderType.B2B.getCode()){
            return OrderType.B2B;
        }else if (code == OrderType.Physical_Count.getCode()){
            return OrderType.Physical_Count;
        }else if (code == OrderType.Customer_Order.getCode()){
            return OrderType.Customer_Order;
        }else if (code == OrderType.WareHouse.getCode()){
            return OrderType.WareHouse;
        }else if (code == OrderType.B2ALL.getCode()){
            return OrderType.B2ALL;
        }else{
            throw new IllegalArgumentException("Could not recognize Order Type");
        }
    }
}
