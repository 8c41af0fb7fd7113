package auth.credential;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import session.StatusCallback;

public final class UserSessionCallback implements StatusCallback {
  public final FirebaseUser user;
  public final FirebaseAuth auth;

  public UserSessionCallback(FirebaseAuth auth, FirebaseUser user) {
    this.auth = auth;
    this.user = user;
  }

  @Override public final void onStatus(Status status) {
    // Only these three status codes trigger u(). Every other status is ignored.
    if (status.getStatusCode() == 17011 || status.getStatusCode() == 17021 || status.getStatusCode() == 17005) {
      this.auth.u();
    }
  }

  @Override public final void refresh() {
    // Acts only when e0 returns non-null and its f1 matches this user's f1, ignoring case.
    if (FirebaseAuth.e0(this.auth) != null
        && FirebaseAuth.e0(this.auth).f1().equalsIgnoreCase(user.f1())) {
      this.auth.H();
    }
  }
}
