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
    // Only these three status codes trigger signOut(). Every other status is ignored.
    if (status.getStatusCode() == 17011 || status.getStatusCode() == 17021 || status.getStatusCode() == 17005) {
      this.auth.signOut();
    }
  }

  @Override public final void refresh() {
    // Acts only when there is a current user and its uid matches this user's uid, ignoring case.
    if (this.auth.getCurrentUser() != null
        && this.auth.getCurrentUser().getUid().equalsIgnoreCase(user.getUid())) {
      this.auth.signOut();
    }
  }
}
