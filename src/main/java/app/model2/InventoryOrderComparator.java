/*
 * Orders inventory rows by combined order quantity, largest first, by returning o2's total minus
 * o1's. Each quantity is cast to int before summing.
 */
package app.model2;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.Comparator;

public class InventoryOrderComparator implements Comparator<Inventory> {

    @Override
    public int compare(Inventory o1, Inventory o2) {
        return ((int) o2.getOrderQTY() + (int) o2.getOtherOrderQTY()) - ((int) o1.getOrderQTY() + (int) o1.getOtherOrderQTY());
    }
}
