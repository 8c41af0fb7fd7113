/*
 * Rebuilds a FacebookAuthCredential from a safe-parcel, keeping only field id 1 as the access
 * token. Every other id is skipped, and a missing id 1 leaves the token null.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.FacebookAuthCredential;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FacebookAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String accessToken = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // If id 1 appears twice, the last value wins.
                accessToken = SafeParcelReader.createString(parcel, header);
            }
        }
        // Confirms the read stopped exactly at the object's declared end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FacebookAuthCredential(accessToken);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FacebookAuthCredential[size];
    }
}
