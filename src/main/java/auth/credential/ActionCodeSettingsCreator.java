/*
 * Rebuilds an ActionCodeSettings from a safe-parcel. It reads the object header to learn where the
 * object ends, then reads field headers in a loop and dispatches on each field id. Fields missing
 * from the parcel keep their defaults of null, false or 0. newArray supplies the typed array that
 * Parcelable creators must provide.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.ActionCodeSettings;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ActionCodeSettingsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object; the loop below stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean handleCodeInApp = false;
        boolean androidInstallApp = false;
        int requestType = 0;
        String url = null;
        String iosBundle = null;
        String androidPackage = null;
        String androidMinVersion = null;
        String dynamicLinkDomain = null;
        String tenantId = null;
        String locale = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 1 to 10 each map to one constructor argument; they may arrive in any order.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    url = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    iosBundle = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    androidPackage = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    androidMinVersion = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    handleCodeInApp = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    dynamicLinkDomain = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    androidInstallApp = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    tenantId = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    requestType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 10:
                    locale = SafeParcelReader.createString(parcel, header);
                    break;
                // Unknown ids are skipped by their encoded length, so a parcel carrying extra
                // fields still reads.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not finish exactly at end, which catches a malformed or mis-sized
        // object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments are passed in field-id order, from url (1) through locale (10).
        return new ActionCodeSettings(
                url,
                iosBundle,
                androidPackage,
                androidMinVersion,
                handleCodeInApp,
                dynamicLinkDomain,
                androidInstallApp,
                tenantId,
                requestType,
                locale
        );
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActionCodeSettings[size];
    }
}
