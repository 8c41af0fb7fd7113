/*
 * Checks the rules the stored data relies on: each NotificationType, NotificationStatus,
 * TransactionType and OrderType constant maps to an integer code and back through its mapper,
 * names parse ignoring case, unknown codes and names raise IllegalArgumentException, and
 * DateFormats date-time text parses and formats back unchanged.
 */
package app.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.data.OrderType;
import org.junit.Test;

/** The code and name conversions the tables and the services rest on. */
public class ModelRulesTest {

    @Test
    public void everyStoredCodeReadsBackAsItsOwnConstant() {
        // A constant sharing a code with another would read back as the wrong constant and fail
        // here.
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
    }

    @Test
    public void namesFromServicesAndPushMessagesParseIgnoringCase() {
        assertEquals(OrderType.Physical_Count, OrderTypeMapper.fromName("physical_count"));
        assertEquals(OrderType.B2ALL, OrderTypeMapper.fromName("B2ALL"));
        assertEquals(TransactionType.Reverse, TransactionTypeMapper.fromName("REVERSE"));
    }

    @Test
    public void unknownCodesAndNamesAreRefused() {
        // Each call must throw IllegalArgumentException; any other exception escapes and fails the
        // test.
        Runnable[] calls = {
                () -> NotificationTypeMapper.fromCode(99),
                () -> NotificationStatusMapper.fromCode(3),
                () -> TransactionTypeMapper.fromCode(0),
                () -> OrderTypeMapper.fromCode(0),
                () -> OrderTypeMapper.fromName("Retail"),
                () -> TransactionTypeMapper.fromName("Refund"),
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
        // Day-month-year with time; text in another layout parses to null instead of throwing, and
        // null formats to null.
        String text = "31-12-2026 23:59:58";
        assertEquals(text, DateFormats.formatDateTime(DateFormats.parseDateTime(text)));
        assertNull(DateFormats.parseDateTime("2026-12-31"));
        assertNull(DateFormats.formatDateTime(null));
    }
}
