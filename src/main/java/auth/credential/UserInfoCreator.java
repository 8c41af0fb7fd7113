package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzaec;
import com.google.firebase.auth.zze;

import parcel.ParcelReader;

/**
 * Builds a zze from a parcel with tagged fields 1 to 7. Absent fields stay null, and a repeated id
 * keeps its last value.
 */
public final class UserInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        String uid = null;
        String providerId = null;
        String displayName = null;
        // Field 4 is a nested parcelable decoded through zzaec.CREATOR, unlike the string fields.
        zzaec metadata = null;
        String email = null;
        String photoUrl = null;
        String phoneNumber = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    uid = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    providerId = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    displayName = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    metadata = ParcelReader.readParcelable(parcel, header,
                            zzaec.CREATOR);
                    break;
                case 5:
                    email = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    photoUrl = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    phoneNumber = ParcelReader.readString(parcel, header);
                    break;
                default:
                    // Ids outside 1 to 7 are skipped so that newer parcels still read.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field-id order, 1 through 7.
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

    @Override
    public final Object[] newArray(int i) {
        return new zze[i];
    }
}
