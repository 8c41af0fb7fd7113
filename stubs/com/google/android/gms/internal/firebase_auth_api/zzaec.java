// Stand-in for Firebase Auth (not served): its internal nested parcelable (obfuscated name kept) that
// UserInfoCreator reads as field 4. It carries no fields here: it reads and writes an empty
// SafeParcel object.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzaec implements Parcelable {
    public static final Parcelable.Creator<zzaec> CREATOR = new Parcelable.Creator<zzaec>() {
        @Override
        public zzaec createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzaec();
        }

        @Override
        public zzaec[] newArray(int size) {
            return new zzaec[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
