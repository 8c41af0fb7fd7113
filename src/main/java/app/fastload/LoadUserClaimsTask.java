/*
 * Loads the signed-in user's claim strings into the claims field and hands them to callback.
 * Online, the service list for userSession's user and AppState.appGuid replaces the stored claims
 * when it is non-empty; offline, claims is rebuilt from stored rows for that user and tenant.
 * onPostExecute passes claims together with any caught exception, so callback must be set before
 * execute.
 */
package app.fastload;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.quavero.stockmanager.Services.Entities.UserApp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.model2.UserClaim;
import app.order.AppState;

public class LoadUserClaimsTask extends AsyncTask<Void, String, String> {

    /**
     * When callback is null, the loaded claims are not passed anywhere.
     */
    public ExportCallback callback = null;
    public List<String> claims = null;
    /**
     * error stays null on success; after a failure, claims may hold a partial list.
     */
    public Exception error;

    public LoadUserClaimsTask() {
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(Void... arg0) {
        try {
            // When AppState.online is set, claims come from the service and replace the stored
            // ones. Otherwise they are read from the local table.
            if (AppState.online) {
                // fetch claims from server and store them locally
                claims = AppState.getServiceLib(AppState.mainActivity.getApplicationContext())
                        .LoadUserClaimApp(new UserApp(AppState.userSession.getUserId(), AppState.appGuid));
                // A null or empty service answer leaves the stored claims intact, and that null or
                // empty value is what the callback receives.
                if (claims != null && claims.size() > 0) {
                    // Delete old ones
                    AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext()).db
                            .userClaimDao().deleteByUser(AppState.tenantId);
                    // Save new ones
                    for (int i = 0; i < claims.size(); i++) {
                        String claim = claims.get(i);
                        // Each stored row gets a fresh random UUID as its key, so rows saved by
                        // repeated runs get distinct keys.
                        UserClaim userClaim = new UserClaim(
                                UUID.randomUUID().toString(),
                                AppState.userSession.getUserId(),
                                claim,
                                AppState.tenantId);
                        AppState
                                .getDatabase(AppState.mainActivity.getApplicationContext()).db
                                .userClaimDao().insert(userClaim);
                    }
                }
            } else {
                // restore data from db
                List<UserClaim> claimList = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db
                        .userClaimDao()
                        .getByGuidAndUser(AppState.userSession.getUserId(), AppState.tenantId);
                if (claims != null)
                    claims.clear();
                // The offline path always yields a non-null list, which is empty when no rows are
                // stored.
                claims = new ArrayList<>();
                if (claimList != null && claimList.size() > 0) {
                    for (int i = 0; i < claimList.size(); i++) {
                        UserClaim userClaim = claimList.get(i);
                        claims.add(userClaim.getClaim());
                    }
                }
            }
            // onPostExecute ignores this string; the callback receives claims and error instead.
            return "SUCCESS";
        } catch (Exception ex) {
            error = ex;
            return ex.getMessage();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPostExecute(final String success) {
        if (callback != null) {
            callback.onListResult(claims, error);
        }
    }
}
