/*
 * Rebuilds an EmailAuthCredential from a safe-parcel by reading field headers up to the object's
 * end and matching ids 1 to 5. Any field that is absent stays null, or false for the boolean.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.EmailAuthCredential;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmailAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String email = null;
        String password = null;
        String link = null;
        String code = null;
        boolean emailLinkSignIn = false;
        // Each iteration consumes one field; skipped or read, the position always advances toward
        // end.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    password = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    link = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    code = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    // Id 5 is the only boolean field; all other known ids hold strings.
                    emailLinkSignIn
                            = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Unrecognized ids are skipped rather than rejected.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if the fields did not consume exactly the declared object length.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new EmailAuthCredential(
                email,
                password,
                link,
                code,
                emailLinkSignIn
        );
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailAuthCredential[size];
    }
}
