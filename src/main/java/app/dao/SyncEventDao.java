package app.dao;

import app.data.MachineInfo;
import app.data.OrderStatus;
import app.data.OrderType;
import app.model2.OrderHeader;

import java.util.Date;
import java.util.List;

/**
 * Every method except saveAll and insertAll takes a tenantId, so callers must pass the tenant
 * whose rows they mean.
 */
public interface SyncEventDao {
    void insertAll(OrderHeader... syncEventEntry);

    void insertEvent(OrderStatus eventType, String recordId, String entityType, String deviceName, Date eventDate, String tenantId);

    List<OrderHeader> findByTenant(String tenantId);

    OrderHeader findByKey(String srcKey,String tenantId);

    List<OrderHeader> findByKind(OrderStatus status, String targetDevId, String tenantId);

    List<OrderHeader> findPending(OrderStatus status, String targetDevId, String tenantId);

    void deleteByKey(String srcKey,String tenantId);

    void updateStatusByKey(String srcKey, String tenantId);

    List<MachineInfo> findDevices(String tenantId, String branchId);

    void setSentOnline(String machineId, boolean sentOnline, String tenantId);

    /**
     * Here status is a raw int, while the other methods take OrderStatus.
     */
    String createEvent(String srcKey, int status, OrderType channelCode,
                       String destKey, String tenantId);

    void saveAll(List<OrderHeader> events);
}
