package com.quavero.stockmanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.quavero.stockmanager.Services.Entities.TenantX;

import app.model2.Session;
import app.order.AppState;

import java.util.concurrent.ExecutionException;

/**
 * Launcher screen. Signs in with e-mail and password through Firebase Auth, keeps the session
 * (AppState.userSession, AppState.tenantId = the tenant id, the "token" preference RestService
 * sends), asks for this machine's activation and opens MainActivity once the machine is Active.
 * It stays below MainActivity, so signing out comes back here.
 */
public class LoginActivity extends AppCompatActivity {

    public EditText emailInput;
    public EditText passwordInput;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyFirebaseMessagingService hands this activity to the activate / deny device updates.
        AppState.loginActivity = LoginActivity.this;
        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_login);

        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        Button loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public void signIn() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(LoginActivity.this, "Enter email address!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, "Enter password!", Toast.LENGTH_SHORT).show();
            return;
        }
        new SignInTask().execute(email, password);
    }

    /**
     * Signs in, loads the user's tenant and asks for activation off the main thread. The result is
     * activateMachine's message ("Active", "Activation Requested", the disabled notice, ...) or the
     * error's message.
     */
    public class SignInTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... credentials) {
            try {
                FirebaseUser user = Tasks.await(FirebaseAuth.getInstance().signInWithEmailAndPassword(credentials[0], credentials[1])).getUser();
                String token = Tasks.await(user.getIdToken(true)).getToken();
                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("token", token).commit();
                // RestService reads the token once, when it is built, so it is built again for
                // this session.
                AppState.restService = null;

                String tenantId = AppState.getServiceLib(getApplicationContext()).LoadUserTenant(user.getUid());
                TenantX tenant = TextUtils.isEmpty(tenantId) ? null : AppState.getServiceLib(getApplicationContext()).LoadTenant(tenantId);
                if (tenant == null) {
                    return "Invalid Tenant";
                }
                AppState.tenantId = tenantId;
                AppState.userSession = new Session(user.getUid(), user.getEmail(), tenantId, tenant.TenantName);
                // The claims of an earlier user go, so that the main screen waits for this user's.
                AppState.claims = null;

                return AppState.getDatabase(getApplicationContext()).activateMachine(LoginActivity.this, "");
            } catch (ExecutionException e) {
                // A failed sign-in: wrong password or unknown user.
                return e.getCause().getMessage();
            } catch (Exception e) {
                AppState.logException(e);
                return e.getMessage();
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
            if ("Active".equals(result)) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Signing in...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
