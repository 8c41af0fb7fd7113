/*
 * Rebuilds a zze from a safe-parcel by reading field headers up to the object's declared end. Ids
 * 1 to 7 fill six strings and one nested zzaec, and unknown ids are skipped. Absent fields stay
 * null. The values are passed to the constructor in id order.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzaec;
import com.google.firebase.auth.zze;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop within the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String uid = null;
        String providerId = null;
        String displayName = null;
        zzaec metadata = null;
        String email = null;
        String photoUrl = null;
        String phoneNumber = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    uid = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    providerId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    // Id 4 is read as a nested parcelable through zzaec.CREATOR, which consumes
                    // its full length; every other known id holds a string.
                    metadata = SafeParcelReader.createParcelable(parcel, header,
                            zzaec.CREATOR);
                    break;
                case 5:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    photoUrl = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    phoneNumber = SafeParcelReader.createString(parcel, header);
                    break;
                // Skipping unknown ids lets a parcel with extra fields still load.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the loop did not land exactly on end, which would point to a length mismatch.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zze(
                uid,
                providerId,
                displayName,
                metadata,
                email,
                photoUrl,
                phoneNumber
        );
    }

    /**
     * Supplies a typed zze array of the requested size, as Parcelable creators must.
     */
    @Override
    public final Object[] newArray(int size) {
        return new zze[size];
    }
}
