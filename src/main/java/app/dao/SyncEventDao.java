/*
 * Declares storage operations for OrderHeader rows, most of them scoped by tenantId and filtered
 * by file id, machine id or status, with findByMachine returning MachineInfo values and saveAll
 * taking a List where insertAll takes varargs.
 */
package app.dao;

import app.data.MachineInfo;
import app.data.OrderStatus;
import app.data.OrderType;
import app.model2.OrderHeader;

import java.util.Date;
import java.util.List;

public interface SyncEventDao {
    void insertAll(OrderHeader... orders);

    void updateStatus(OrderStatus status, String fileId, String userId, String userName, Date date, String tenantId);

    List<OrderHeader> findByTenant(String tenantId);

    OrderHeader findByKey(String fileId,String tenantId);

    List<OrderHeader> findByStatus(OrderStatus status, String machineId, String tenantId);

    List<OrderHeader> findPending(OrderStatus status, String machineId, String tenantId);

    void deleteByKey(String fileId,String tenantId);

    void deleteOtherMachines(String machineId, String tenantId);

    List<MachineInfo> findByMachine(String machineId, String tenantId);

    void setSentOnline(String machineId, boolean sentOnline, String tenantId);

    /**
     * Here status is a raw int, unlike the OrderStatus that the other status filters take.
     */
    String findOrderId(String name, int status, OrderType orderType,
                       String machineId, String tenantId);

    void saveAll(List<OrderHeader> events);
}
