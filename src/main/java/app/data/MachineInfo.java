package app.data;

import app.model2.OrderHeader;

/**
 * One row of the orders list: an order and the number of its transactions.
 */
public class MachineInfo {
    public OrderHeader order;
    public int transactionCount;
}
