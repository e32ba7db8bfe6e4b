/*
 * Decides at launch which screen to show and, after a server login, where to go next. onCreate
 * first starts CacheService, then keeps the intent extras in bundle; SHOW_LOGIN and LAUNCH_SETTING
 * in there steer both the first choice and onLoggedIn. login runs the JSON-RPC call on a worker
 * thread and posts the token or the error back to the UI thread, where User.login gets the token
 * before onLoggedIn routes on.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dralatix.nwmmeetings15.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.jsonrpc.JSONRPCClient;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.CacheService;

import org.json.JSONObject;

/**
 * The app's start: the login form when it is asked for or global login needs it, the master
 * app's home, or else the event's main screen.
 */
public class ApplicationStart extends Activity {

    /**
     * Extra keys that say why this activity was opened; either one forces the login form in
     * onCreate.
     */
    private static final String SHOW_LOGIN = "com.dralatix.applicationstart.showLogin";
    private static final String LAUNCH_SETTING = "com.dralatix.applicationstart.launchSetting";

    /**
     * The launch extras, never null after onCreate; onLoggedIn reads them again to pick where the
     * login leads.
     */
    private Bundle bundle;

    /**
     * The extras that show the login form; after a right login the component's index comes back
     * as the result.
     */
    public static Bundle getShowLoginIntentBundle(int componentIndex) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_LOGIN, true);
        bundle.putInt("component_index", componentIndex);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, CacheService.class));
        setContentView(R.layout.application_start);
        // A launch without extras gets an empty bundle, so the getBoolean checks below read false
        // instead of failing on null.
        bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

        // The form wins over everything else: a global-login event with no user logged in shows it
        // even when QMSnapApp would offer its enter button.
        if (bundle.getBoolean(SHOW_LOGIN) || bundle.getBoolean(LAUNCH_SETTING)
                || (QMSnapEvent.isGlobalLogin() && !User.getUserLoggedIn())) {
            findViewById(R.id.loginForm).setVisibility(View.VISIBLE);
            findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    login();
                }
            });
        } else if (QMSnapApp.isEnabled() && !QMSnapApp.isEventEntered()) {
            findViewById(R.id.enterEventButton).setVisibility(View.VISIBLE);
            findViewById(R.id.enterEventButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    QMSnapApp.enterEvent();
                    enterEvent();
                }
            });
        } else {
            enterEvent();
        }
    }

    private void enterEvent() {
        // finish takes this screen off the back stack, so Back from the event screen does not come
        // here.
        startActivity(new Intent(this, MainEventActivity.class).putExtra("activityArgument", false));
        finish();
    }

    /** Asks the server on a worker thread; an empty field is refused before any request. */
    private void login() {
        // Only the username is trimmed; the password is sent as typed, so spaces in it count.
        final String username = ((EditText) findViewById(R.id.loginUsername)).getText().toString().trim();
        final String password = ((EditText) findViewById(R.id.loginPassword)).getText().toString();
        // A blank field, or a username of only spaces, gives a toast and sends nothing.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.loginEmptyFields, Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The network call stays off the UI thread; the response is cast to a
                    // JSONObject and its token read, so another response type or a missing token
                    // ends in the catch below.
                    final String token = ((JSONObject) JSONRPCClient.create(Globals.SETTINGS.SERVER_URL)
                            .call("login", username, password)).getString("token");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            User.login(token);
                            onLoggedIn();
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, network or response, is shown as its message in a toast, and
                    // the form stays open for another try.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ApplicationStart.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void onLoggedIn() {
        // When started for a result, for example through SearchActivity's forwarded result, the
        // caller gets back the component index it passed to getShowLoginIntentBundle.
        if (bundle.getBoolean(SHOW_LOGIN)) {
            setResult(RESULT_OK, new Intent().putExtra("component_index", bundle.getInt("component_index")));
            finish();
        } else if (bundle.getBoolean(LAUNCH_SETTING)) {
            startActivity(new Intent(this, SettingsActivity.class));
            finish();
        } else {
            enterEvent();
        }
    }
}
