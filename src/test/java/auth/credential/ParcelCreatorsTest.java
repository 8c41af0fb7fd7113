/*
 * Checks that each parcel creator in auth.credential reads SafeParcelWriter output back into the
 * right fields. The helper written builds one SafeParcel object from the given fields, adds an
 * unknown field 99 and rewinds the parcel, so each creator must both read the known field ids and
 * skip one it does not know. Fields left unwritten are expected to read back as null.
 */
package auth.credential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zzaec;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.FacebookAuthCredential;
import com.google.firebase.auth.zze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/** Each of auth/'s parcel creators reads back what SafeParcelWriter wrote, skipping unknown fields. */
@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {

    /** A SafeParcel object with the given fields and an unknown field 99, read from its start. */
    static Parcel written(Consumer<Parcel> fields) {
        // Header first so finishObjectHeader can fill in the object's size once all fields are
        // written.
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        fields.accept(parcel);
        // Field 99 is unknown to every creator; reading past it checks that unknown fields are
        // skipped.
        SafeParcelWriter.writeString(parcel, 99, "from a newer version", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewound so createFromParcel starts at the header.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void eachCreatorReadsBackItsFields() {
        // Field 2 is not written, so iosBundle must come back null.
        ActionCodeSettings settings = (ActionCodeSettings) new ActionCodeSettingsCreator().createFromParcel(written(p -> {
            SafeParcelWriter.writeString(p, 1, "https://demo.example/finish", false);
            SafeParcelWriter.writeString(p, 3, "com.quavero.stockmanager", false);
            SafeParcelWriter.writeString(p, 4, "21", false);
            SafeParcelWriter.writeBoolean(p, 5, true);
            SafeParcelWriter.writeBoolean(p, 7, true);
            SafeParcelWriter.writeString(p, 8, "T-100", false);
            SafeParcelWriter.writeInt(p, 9, 6);
            SafeParcelWriter.writeString(p, 10, "en", false);
        }));
        assertEquals("https://demo.example/finish", settings.url);
        assertNull(settings.iosBundle);
        assertEquals("com.quavero.stockmanager", settings.androidPackage);
        assertEquals("21", settings.androidMinVersion);
        assertTrue(settings.handleCodeInApp && settings.androidInstallApp);
        assertEquals("T-100", settings.tenantId);
        assertEquals(6, settings.requestType);
        assertEquals("en", settings.locale);

        // Link and code are not written and come back null; field 5 sets emailLinkSignIn to false.
        EmailAuthCredential email = (EmailAuthCredential) new EmailAuthCredentialCreator().createFromParcel(written(p -> {
            SafeParcelWriter.writeString(p, 1, "manager@demo.example", false);
            SafeParcelWriter.writeString(p, 2, "stock-2026", false);
            SafeParcelWriter.writeBoolean(p, 5, false);
        }));
        // All five fields compared in one string so one assertion covers them.
        assertEquals("manager@demo.example stock-2026 null null false",
                email.email + " " + email.password + " " + email.link + " " + email.code + " " + email.emailLinkSignIn);

        FacebookAuthCredential facebook = (FacebookAuthCredential) new FacebookAuthCredentialCreator().createFromParcel(written(p ->
                SafeParcelWriter.writeString(p, 1, "fb-token-1", false)));
        assertEquals("fb-token-1", facebook.accessToken);

        // Field 4 is a nested parcelable, checked below only for being non-null; field 6 is not
        // written and reads back as a null photoUrl.
        zze user = (zze) new UserInfoCreator().createFromParcel(written(p -> {
            SafeParcelWriter.writeString(p, 1, "u-manager", false);
            SafeParcelWriter.writeString(p, 2, "password", false);
            SafeParcelWriter.writeString(p, 3, "Manager", false);
            SafeParcelWriter.writeParcelable(p, 4, new zzaec(), 0, false);
            SafeParcelWriter.writeString(p, 5, "manager@demo.example", false);
            SafeParcelWriter.writeString(p, 7, "+15550100", false);
        }));
        assertEquals("u-manager password Manager manager@demo.example null +15550100",
                user.uid + " " + user.providerId + " " + user.displayName + " " + user.email + " " + user.photoUrl + " " + user.phoneNumber);
        assertNotNull(user.metadata);
    }
}
