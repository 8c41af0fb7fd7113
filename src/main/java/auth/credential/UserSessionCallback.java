package auth.credential;

import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseError;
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
    if (status.getStatusCode() == FirebaseError.ERROR_USER_NOT_FOUND || status.getStatusCode() == FirebaseError.ERROR_USER_TOKEN_EXPIRED
        || status.getStatusCode() == FirebaseError.ERROR_USER_DISABLED) {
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
