/*
 * Shows one switch that mirrors and sets the OneSignal push subscription; the switch takes the
 * current subscription state before its listener is attached.
 */
package shen.eService.SinhalaNotation.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import shen.eService.SinhalaNotation.R;

/**
 * One switch for push notifications, bound to the OneSignal subscription.
 */
public class SettingsActivity extends AppCompatActivity {

    private TextView txtToolbarTitle;
    private Toolbar toolbar;
    private SwitchCompat switchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initViews();

        // The state is set before the listener is attached, so this first setChecked does not call
        // setSubscription.
        switchPush.setChecked(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        // Each toggle passes the new state straight to OneSignal; nothing is stored locally.
        switchPush.setOnCheckedChangeListener((view, isChecked) -> OneSignal.setSubscription(isChecked));
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtToolbarTitle.setText(getString(R.string.str_menu_settings));

        switchPush = findViewById(R.id.switchPush);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
