package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.FacebookAuthCredential;

import parcel.ParcelReader;

public final class FacebookAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        String accessToken = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Only field id 1 is kept and every other id is skipped. If id 1 repeats, the last
            // value wins.
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipField(parcel, header);
            } else {
                accessToken = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // accessToken is still null here when field 1 was absent.
        return new FacebookAuthCredential(accessToken);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FacebookAuthCredential[i];
    }
}
