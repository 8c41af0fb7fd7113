package app.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.data.BranchStatusConverter;
import app.data.BranchType;
import app.data.BranchTypeConverter;
import app.data.DeviceType;
import app.data.FileStatusParser;
import app.data.MachineStatusConverter;
import app.data.OrderStatus;
import app.data.OrderType;
import app.data.VerificationState;
import org.junit.Test;

/** The code and name conversions the tables and the services rest on. */
public class ModelRulesTest {

    @Test
    public void everyStoredCodeReadsBackAsItsOwnConstant() {
        for (NotificationType type : NotificationType.allValues()) {
            assertEquals(type, NotificationTypeMapper.fromCode(NotificationTypeMapper.toCode(type)));
        }
        for (NotificationStatus status : NotificationStatus.allValues()) {
            assertEquals(status, NotificationStatusMapper.fromCode(NotificationStatusMapper.toCode(status)));
        }
        for (TransactionType type : TransactionType.allValues()) {
            assertEquals(type, TransactionTypeMapper.fromCode(TransactionTypeMapper.toCode(type)));
        }
        for (OrderType type : OrderType.values()) {
            assertEquals(type, OrderTypeMapper.fromCode(OrderTypeMapper.toCode(type)));
        }
        for (DeviceType type : DeviceType.values()) {
            assertEquals(type, MachineStatusConverter.fromCode(MachineStatusConverter.toCode(type)));
        }
        for (BranchType type : BranchType.values()) {
            assertEquals(type, BranchTypeConverter.toType(type.getCode()));
        }
        for (VerificationState state : VerificationState.values()) {
            assertEquals(state, BranchStatusConverter.toStatus(state.getCode()));
        }
    }

    @Test
    public void namesFromServicesAndPushMessagesParseIgnoringCase() {
        assertEquals(OrderType.Physical_Count, OrderTypeMapper.fromName("physical_count"));
        assertEquals(OrderType.B2ALL, OrderTypeMapper.fromName("B2ALL"));
        assertEquals(TransactionType.Reverse, TransactionTypeMapper.fromName("REVERSE"));
        for (OrderStatus status : OrderStatus.values()) {
            assertEquals(status, FileStatusParser.parse(status.toString().toLowerCase()));
        }
    }

    @Test
    public void unknownCodesAndNamesAreRefused() {
        Runnable[] calls = {
                () -> NotificationTypeMapper.fromCode(99),
                () -> NotificationStatusMapper.fromCode(3),
                () -> TransactionTypeMapper.fromCode(0),
                () -> OrderTypeMapper.fromCode(0),
                () -> OrderTypeMapper.fromName("Retail"),
                () -> TransactionTypeMapper.fromName("Refund"),
                () -> MachineStatusConverter.fromCode(-1),
                () -> BranchTypeConverter.toType(0),
                () -> BranchStatusConverter.toStatus(-1),
                () -> FileStatusParser.parse("Shipped"),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                fail("accepted an unknown value");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void datesRoundTripThroughTheStoredTextForm() {
        String text = "31-12-2026 23:59:58";
        assertEquals(text, DateFormats.formatDateTime(DateFormats.parseDateTime(text)));
        assertNull(DateFormats.parseDateTime("2026-12-31"));
        assertNull(DateFormats.formatDateTime(null));
    }
}
