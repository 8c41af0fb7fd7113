package app.dao;

import app.model2.ReferenceBarcode;

import java.util.List;

/**
 * DAO for {@link ReferenceBarcode} rows, scoped by tenant.
 */
public interface ReferenceBarcodeDao {
    void insertAll(List<ReferenceBarcode> barcodes);

    // The main barcode that the given other barcode refers to, or null
    String findBranchId(String otherBarcode, String tenantId);

    void deleteAll(String tenantId);

    void deleteById(String tenantId, String id);
}
