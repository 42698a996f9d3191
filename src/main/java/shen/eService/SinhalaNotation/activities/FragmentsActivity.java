/*
 * Hosts one of six screens, chosen by the "fragment" string extra. onCreate sets up the toolbar,
 * then the switch adds the matching fragment to R.id.container under a tag equal to the extra and
 * sets the matching title. The subscribes screen needs a signed-in Firebase user and otherwise
 * opens AuthActivity. Jzvd video playback follows the activity's lifecycle: back presses go to the
 * player first, and all videos are released when the activity is destroyed.
 */
package shen.eService.SinhalaNotation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.google.firebase.auth.FirebaseAuth;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.fragments.AboutFragment;
import shen.eService.SinhalaNotation.fragments.BookmarksFragment;
import shen.eService.SinhalaNotation.fragments.ContactFragment;
import shen.eService.SinhalaNotation.fragments.ProfileFragment;
import shen.eService.SinhalaNotation.fragments.SubscribesFragment;
import shen.eService.SinhalaNotation.fragments.UserCommentFragment;

public class FragmentsActivity extends AppCompatActivity {
    /**
     * The screen to show, read once from the launching intent; it picks both the switch case and
     * the fragment tag.
     */
    private String frag;
    private TextView txtToolbarTitle;

    Toolbar toolbar;
    private Intent intent;

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragments);
        mAuth = FirebaseAuth.getInstance();

        intent = getIntent();
        frag = intent.getStringExtra("fragment");

        // Must run before the switch, which writes into txtToolbarTitle.
        initViews();

        // Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An extra that matches no case leaves the container and the custom title empty.
        switch (frag) {
            case "subscribes":
                mAuth = FirebaseAuth.getInstance();
                // Only this case checks sign-in; the other five screens are added whatever the
                // auth state.
                if (mAuth.getCurrentUser() != null) {
                    txtToolbarTitle.setText(getString(R.string.str_fragment_subscribes));
                    // A recreated activity keeps the fragment the manager restored and adds none.
                    if (savedInstanceState == null) fragmentManager.beginTransaction().add(R.id.container, SubscribesFragment.newInstance(), "subscribes").commit();
                } else {
                    // With no user, this case adds no fragment and sets no title. CLEAR_TOP makes
                    // the system reuse an AuthActivity already in the task, closing the activities
                    // above it.
                    startActivity(new Intent(FragmentsActivity.this, AuthActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;
            case "comments":
                if (savedInstanceState == null) fragmentManager.beginTransaction().add(R.id.container, new UserCommentFragment(), "comments").commit();
                // The title is set even on recreation, when the fragment add above is skipped.
                txtToolbarTitle.setText(getString(R.string.str_fragment_comments));
                break;
            case "profile":
                if (savedInstanceState == null) fragmentManager.beginTransaction().add(R.id.container, new ProfileFragment(), "profile").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_profile));
                break;
            case "about":
                if (savedInstanceState == null) fragmentManager.beginTransaction().add(R.id.container, new AboutFragment(), "about").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_about));
                break;
            case "contact":
                if (savedInstanceState == null) fragmentManager.beginTransaction().add(R.id.container, new ContactFragment(), "contact").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_contact));
                break;
            case "bookmarks":
                if (savedInstanceState == null) fragmentManager.beginTransaction().add(R.id.container, new BookmarksFragment(), "bookmarks").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_bookmarks));
                break;
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow, whose android.R.id.home clicks reach onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        setTitle("");

        txtToolbarTitle = findViewById(R.id.toolbar_title);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity's
        // layout and its fragments.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this activity rather than opening a parent; the item is still passed on to
            // the superclass afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees every Jzvd player, including those the hosted fragments started.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the video player reports that it handled the press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
