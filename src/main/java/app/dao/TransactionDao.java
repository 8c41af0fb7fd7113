/*
 * Declares the stock transaction operations: inserts, deletes and updates by transaction, order or
 * machine id, lookups of unsent transactions, and integer quantity sums by barcode, destination
 * branch, status and machine. Every method except the two inserts takes a tenantId. The four sums
 * share the same five parameters.
 */
package app.dao;

import app.model2.ContactRecord;
import app.model2.PricingRecord;
import app.model2.StockTransaction;

import java.util.Date;
import java.util.List;

/**
 * DAO for {@link StockTransaction} rows of the Transactions table, scoped by tenant.
 */
public interface TransactionDao {
    void insertAll(StockTransaction... transactions);

    void insertOrFailAll(List<StockTransaction> transactions);

    void deleteByOrderId(String orderId, String tenantId);

    void deleteByTransactionId(String transactionId, String tenantId);

    void deleteByMachineIdNot(String machineId, String tenantId);

    /**
     * Takes the modifying user's id and full name along with the modification date.
     */
    void reverseTransaction(String transactionId, Date modificationDate, String userId, String fullName, String tenantId);

    void updateSentOnline(String transactionId, boolean sent, String tenantId);

    List<StockTransaction> findByOrderId(String orderId, String tenantId);

    /**
     * Returns one StockTransaction, where findByOrderId returns a list.
     */
    StockTransaction findByTransactionId(String transactionId, String tenantId);

    /**
     * Takes tenantId before orderId, the reverse of findByOrderId and deleteByOrderId. Swapping
     * the two String arguments still compiles.
     */
    List<StockTransaction> findUnsentByTenantAndOrder(String tenantId, String orderId);

    List<StockTransaction> findUnsentByTenant(String tenantId);

    // Quantities ordered for one barcode and destination branch, by order type and machine
    int sumQuantityTypes2456(String goId, String depstk, int status, String machineId, String tenantId);

    int sumQuantityType7(String goId, String depstk, int status, String machineId, String tenantId);

    int sumQuantityType8(String goId, String depstk, int status, String machineId, String tenantId);

    int sumQuantityTypes2456Excluding(String goId, String depstk, int status, String machineId, String tenantId);

    List<ContactRecord> findSummariesByOrderId(String orderNo, String tenantId);

    int countNonReversedSales(String orderNo, String tenantId);

    List<PricingRecord> findGroupedByOrder(String orderNo, String tenantId, String depstk);
}
