/*
 * Runs the app's main screen: a navigation drawer with an account header and fixed menu entries, a
 * tabbed ViewPager of category fragments, a banner ad and an interstitial shown on exit.
 * Categories are first read from the local DBHandler to fill the tabs and the drawer's category
 * sub-items, then fetched through the Retrofit API; when the server's last-update stamp differs
 * from the stored one, the local table is rebuilt and both views are filled again. The tab,
 * subcategory and category lists, the tab adapter and the pending call are shared by these steps.
 * initViews must run before createDrawer, and createDrawer before populateSubcats. The category
 * request is cancelled on pause and sent again on resume.
 */
package shen.eService.SinhalaNotation.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.DBHandler;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.adapters.TabPagerAdapter;
import shen.eService.SinhalaNotation.fragments.NewsFragment;
import shen.eService.SinhalaNotation.fragments.PopularFragment;
import shen.eService.SinhalaNotation.fragments.TopStoriesFragment;
import shen.eService.SinhalaNotation.fragments.VideoNewsFragment;
import shen.eService.SinhalaNotation.models.CategoryModel;
import shen.eService.SinhalaNotation.utils.MyUtils;
import shen.eService.SinhalaNotation.utils.SharedPreferencesHelper;

public class MainActivity extends AppCompatActivity {
    /**
     * Built in createDrawer; its item at position 0 is the categories entry that populateSubcats
     * replaces, so that entry must stay first in the builder.
     */
    private Drawer drawer = null;
    private AccountHeader headerResult = null;
    private ProfileDrawerItem profile;
    /**
     * Holds the pending category request; set back to null when a response arrives or a
     * non-cancelled failure occurs, so a non-null, cancelled call tells onResume to send it again.
     */
    private Call<List<CategoryModel>> callCats = null;
    private boolean isLogged;
    /**
     * subcatList is the list that drawer sub-item tags index into, tabList feeds the tabs, and
     * catList is filled only when a server list with a new stamp is accepted; its emptiness
     * decides whether server errors are shown.
     */
    private List<CategoryModel> catList, subcatList, tabList;
    private DBHandler db;
    private View parentLayout;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    /**
     * Replaced with a fresh adapter in getCats before tabs are rebuilt, so populateTabs never
     * appends onto old fragments.
     */
    private TabPagerAdapter tabAdapter;
    private TabLayout mTabLayout;
    private TextView txtToolbarTitle;
    private ImageView imgLogo;
    private FirebaseAuth mAuth;
    private InterstitialAd mInterstitialAd;
    /**
     * Read from preferences in initViews; when it contains "email" the profile uses the stored
     * avatar path and full name instead of the Firebase photo and display name.
     */
    private String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Opened before anything else because the cached categories are read from it later in this
        // method.
        db = new DBHandler(this);
        // Must come before createDrawer, which needs mToolbar, and before populateTabs, which
        // fills the tabAdapter created there.
        initViews();
        mAuth = FirebaseAuth.getInstance();
        isLogged = mAuth.getCurrentUser() != null;
        // isLogged is both stored and kept in a field before the one-time sign-out below. If that
        // sign-out runs, both become false.
        SharedPreferencesHelper.setBoolean("isLogged", isLogged);
        // One-time sign-out, remembered through the "signedOut" flag
        if (!SharedPreferencesHelper.getBoolean("signedOut", false)){
            mAuth.signOut();
            isLogged = false;
            SharedPreferencesHelper.setBoolean("isLogged", false);
            SharedPreferencesHelper.setBoolean("signedOut", true);
        }

        // The subcategory and tab lists are replaced from the database below; catList keeps this
        // empty list until a server response is accepted.
        tabList = new ArrayList<>();
        catList = new ArrayList<>();
        subcatList = new ArrayList<>();

        // Runs after the sign-out step, so populateProfile and the footer item see the final
        // isLogged value.
        createDrawer();
        // The listener does nothing; the banner below is requested straight away without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new
                AdRequest.Builder().build();


        adView.loadAd(adRequest);

        // false loads the drawer subcategories and true loads the tabs; the cached data is shown
        // before any network request.
        subcatList = db.getAllCats(false);
        tabList = db.getAllCats(true);
        populateTabs(tabList);
        populateSubcats(subcatList);

        // Offline, a request is still sent if either cached list is empty, and the network
        // snackbar is shown either way; for example, 5 cached tabs with 0 subcategories still
        // triggers getCats. Online, the list is always requested.
        if (!MyUtils.isNetworkAvailable(this)) {
            if (subcatList.size() == 0 || tabList.size() == 0) {
                getCats();
            }
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
        } else {
            getCats();
        }
    }

    private void initViews() {
        parentLayout = findViewById(android.R.id.content);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mViewPager = findViewById(R.id.viewpager);
        txtToolbarTitle = findViewById(R.id.toolbar_title);
        imgLogo = findViewById(R.id.imgLogo);
        txtToolbarTitle.setText(getString(R.string.app_name));
        mTabLayout = findViewById(R.id.tab_layout);
        // Linked before any adapter is set; the tab titles come from the adapter once populateTabs
        // assigns it.
        mTabLayout.setupWithViewPager(mViewPager);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        // Loaded at start so it may be ready by the time onBackPressed tries to show it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The empty default makes contains("email") false, so the Firebase profile fields are
        // used.
        provider = SharedPreferencesHelper.getString("provider", "");

    }

    /**
     * Tapping the header profile opens the profile screen when signed in, else the sign-in
     * activity; false is returned to the library in both cases.
     */
    private AccountHeader.OnAccountHeaderListener accountHeaderListener = new AccountHeader.OnAccountHeaderListener() {
        @Override
        public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
            if (isLogged) {
                startActivityFragment("profile");
            } else {
                startActivity(new Intent(MainActivity.this, AuthActivity.class));
            }
            return false;
        }
    };

    private ProfileDrawerItem populateProfile() {
        profile = new ProfileDrawerItem()
                .withTextColor(getResources().getColor(R.color.colorWhite))
                .withIdentifier(10);
        // If isLogged is true but Firebase has no current user, the profile keeps only its text
        // color and identifier.
        if (isLogged) {
            if (mAuth.getCurrentUser() != null) {
                // Email sign-in uses the app's stored avatar path and the stored "fullname"; other
                // providers use the Firebase photo URL and display name.
                if(provider.contains("email")){
                    profile.withIcon(Config.AVATAR_PATH);
                }else{
                    profile.withIcon(mAuth.getCurrentUser().getPhotoUrl());
                }
                profile.withName(provider.contains("email") ? SharedPreferencesHelper.getString("fullname", "") : mAuth.getCurrentUser().getDisplayName());
                profile.withEmail(mAuth.getCurrentUser().getEmail());
                // Installs a Glide-backed loader so URL icons in the drawer are fetched; it is
                // only installed on this signed-in path.
                DrawerImageLoader.init(new AbstractDrawerImageLoader() {
                    @Override
                    public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                        super.set(imageView, uri, placeholder);
                        Glide.with(MainActivity.this).load(uri).into(imageView);
                    }
                });

            }
        } else {
            // Signed out, a local icon and the stored user_email and user_fullname are shown, with
            // fixed defaults when those keys are absent.
            profile.withIcon(R.drawable.ic_maccout);
            profile.withEmail(SharedPreferencesHelper.getString("user_email", "example@email.com"));
            profile.withName(SharedPreferencesHelper.getString("user_fullname", "John Doe"));
        }
        return profile;
    }

    /**
     * Must run before the DrawerBuilder in createDrawer, which takes headerResult; with one
     * profile the selection list is turned off.
     */
    private void createDrawerHeader() {
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(R.drawable.header)
                .withTextColor(getResources().getColor(R.color.colorWhite))
                .addProfiles(populateProfile())
                .withSelectionListEnabledForSingleProfile(false)
                .withOnAccountHeaderListener(accountHeaderListener)
                .build();
    }

    private void createDrawer() {
        createDrawerHeader();
        // Item order matters: the categories entry is position 0 and has no identifier, as its
        // clicks come through sub-items; the rest map to the switch below through identifiers 3,
        // 10, 4, 6, 7 and 8.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(mToolbar)
                .withAccountHeader(headerResult)
                .withSliderBackgroundColor(getResources().getColor(R.color.colorDrawerBg))
                .addDrawerItems(
                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_categories))
                                .withIcon(R.drawable.ic_mcats)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),

                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_bookmarks))
                                .withIcon(R.drawable.ic_mbookmarks)
                                .withIdentifier(3)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),
                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_subscribes))
                                .withIcon(R.drawable.ic_msubscribes)
                                .withIdentifier(10)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent))
                        ,
                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_settings))
                                .withIcon(R.drawable.ic_msettings)
                                .withIdentifier(4)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),
                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_contact))
                                .withIcon(R.drawable.ic_mcontact)
                                .withIdentifier(6)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),
                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_rate_us))
                                .withIcon(R.drawable.ic_mrate)
                                .withIdentifier(7)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),
                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_share_app))
                                .withIcon(R.drawable.ic_mshare)
                                .withIdentifier(8)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent))
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int i, IDrawerItem drawerItem) {
                        // Subcategory items carry their index in subcatList as tag
                        if(drawerItem.getTag()!=null){
                            // The tag is the sub-item's index in the sorted subcatList set in
                            // populateSubcats, so it must stay in step with that list.
                            int position = (Integer)drawerItem.getTag();
                            CategoryModel model = subcatList.get(position);
                            startActivity(new Intent(MainActivity.this, CategoryActivity.class)
                            .putExtra("catId", model.getCategoryId())
                            .putExtra("catName", model.getCategoryName()));
                        }else {
                            // Identifiers are matched as strings; sub-items also carry identifier
                            // 1, but they are caught by the tag branch above and never reach case
                            // "1".
                            switch (String.valueOf(drawerItem.getIdentifier())) {
                                case "1":
                                    // Identifier 1 is the sticky footer item: signed in it opens
                                    // the profile, otherwise the sign-in screen, but only when a
                                    // network is available.
                                    if (isLogged) {
                                        startActivityFragment("profile");
                                    } else {
                                        if (MyUtils.isNetworkAvailable(MainActivity.this)) {
                                            startActivity(new Intent(MainActivity.this, AuthActivity.class));
                                        } else {
                                            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
                                        }
                                    }
                                    break;
                                case "3":
                                    startActivityFragment("bookmarks");
                                    break;
                                case "4":
                                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                                    break;
                                case "5":
                                    startActivityFragment("about");
                                    break;
                                case "6":
                                    startActivityFragment("contact");
                                    break;
                                case "7":
                                    // If the Play Store package is installed the market scheme is
                                    // used, otherwise the web store URL; this app's package name
                                    // is appended either way.
                                    if (getApplication() != null) {
                                        String url = "";
                                        try {
                                            getPackageManager().getPackageInfo("com.android.vending", 0);
                                            url = "market://details?id=";
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                            url = "https://play.google.com/store/apps/details?id=";
                                        }
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + getPackageName())));
                                    }
                                    break;
                                case "8":
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "News App: https://play.google.com/store/apps/details?id=ru.oddiapps.newsapp download and stay inforamative");
                                    sendIntent.setType("text/plain");
                                    try {
                                        // Wrapped so that a device with no app able to take the
                                        // share intent does not crash the activity.
                                        startActivity(sendIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "9":
                                    startActivity(new Intent(MainActivity.this, AuthActivity.class));
                                    break;
                                case "10":
                                    startActivityFragment("subscribes");
                                    break;

                            }
                        }
                        // Returning false leaves the library's default handling after the click in
                        // place.
                        return false;
                    }
                })
                .build();
        // The footer is chosen from isLogged once, at creation; both variants use identifier 1, so
        // case "1" decides again by isLogged when clicked.
        if (!isLogged) {
            drawer.addStickyFooterItem(
                    new SecondaryDrawerItem().withTextColor(getResources().getColor(R.color.colorDrawerText)).withName(getString(R.string.str_auth_title)).withSelectable(false).withIdentifier(1));
            drawer.getStickyFooter().setBackgroundColor(getResources().getColor(R.color.colorDrawerBg));
        } else {
            drawer.addStickyFooterItem(new SecondaryDrawerItem()
                    .withTextColor(getResources().getColor(R.color.colorDrawerText))
                    .withName(getString(R.string.str_profile_title))
                    .withIdentifier(1)
                    .withSelectable(false));
            drawer.getStickyFooter().setBackgroundColor(getResources().getColor(R.color.colorDrawerBg));
        }
    }

    /**
     * Each slug topstories, video or popular gets its own fragment; any other slug becomes a
     * NewsFragment for that category id. An empty list leaves the pager's adapter unchanged.
     */
    private void populateTabs(List<CategoryModel> tabs) {
        if (tabs.size() > 0) {
            for (CategoryModel model : tabs) {
                switch (model.getCategorySlug()) {
                    case "topstories":
                        tabAdapter.addFragment(new TopStoriesFragment(), model.getCategoryName());
                        break;
                    case "video":
                        tabAdapter.addFragment(new VideoNewsFragment(), model.getCategoryName());
                        break;
                    case "popular":
                        tabAdapter.addFragment(new PopularFragment(), model.getCategoryName());
                        break;
                    default:
                        tabAdapter.addFragment(NewsFragment.newInstance(model.getCategoryId()), model.getCategoryName());
                        break;
                }
            }
            mViewPager.setAdapter(tabAdapter);
            // The limit equals the tab count, so every tab's fragment is kept alive; with 6 tabs,
            // pages up to 6 away from the current one are retained.
            mViewPager.setOffscreenPageLimit(tabs.size());
        }
    }

    private void startActivityFragment(String openFragment) {
        startActivity(new Intent(this, FragmentsActivity.class).putExtra("fragment", openFragment));
    }

    private void populateSubcats(List<CategoryModel> subcats) {
        // Expanded sub-items are rows of their own: they are collapsed before position 0 is
        // replaced, so no row keeps the index of an earlier list.
        drawer.getExpandableExtension().collapse();
        if (subcats.size() > 0) {
            // Sorts the given list in place by name with case-sensitive String order, so "Zebra"
            // sorts before "apple". Sorting in place is what keeps the tags below valid, since
            // callers pass subcatList itself.
            Collections.sort(subcats, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel categoryModel, CategoryModel t1) {
                    return categoryModel.getCategoryName().compareTo(t1.getCategoryName());
                }
            });

            List<IDrawerItem> secondaryItems = new ArrayList<>();
            // For example, [Sports, Arts] sorts to [Arts, Sports], giving Arts tag 0 and Sports
            // tag 1, so clicking Sports reads subcatList.get(1).
            int position = 0;
            for (CategoryModel model : subcats) {
                secondaryItems.add(new SecondaryDrawerItem()
                        .withName(model.getCategoryName())
                        .withIcon(R.drawable.ic_msubcats)
                        .withLevel(2)
                        .withTag(position)
                        .withTextColor(getResources().getColor(R.color.colorDrawerSubtext))
                        .withIdentifier(1)
                        .withSelectable(false));
                position++;
            }
            if (secondaryItems.size() > 0) {
                // The whole categories entry at position 0 is replaced by a new one carrying the
                // fresh sub-items.
                drawer.updateItemAtPosition(
                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_categories))
                                .withIcon(R.drawable.ic_mcats)
                                .withSelectedTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withSelectedColor(getResources().getColor(android.R.color.transparent))
                                .withSubItems(secondaryItems)
                        , 0);
            }

        } else {
            // No subcategories: the entry drops the ones it had.
            drawer.updateItemAtPosition(((PrimaryDrawerItem) drawer.getDrawerItems().get(0)).withSubItems(new ArrayList<>()), 0);
        }
    }

    private void getCats() {
        // Kept in the field so onPause can cancel it and onResume can tell it was cancelled.
        callCats = App.API().getCats();
        callCats.enqueue(new Callback<List<CategoryModel>>() {
            @Override
            public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                // Cleared on any response so onResume never sends a finished request again.
                callCats = null;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            // The stamp on the first element is compared with the stored one; only
                            // a different, non-null stamp rebuilds anything. An equal stamp leaves
                            // the cached tabs, drawer and empty catList untouched.
                            String lastModel = SharedPreferencesHelper.getString("catsLastUpdate", "");
                            String lastFromServer = null;
                            if (response.body().get(0).getCatsLastUpdate() != null) {
                                lastFromServer = response.body().get(0).getCatsLastUpdate();
                                if (!lastModel.equals(lastFromServer)) {
                                    catList.clear();
                                    catList.addAll(response.body());
                                    // The table is emptied before each category is written back,
                                    // updated if it exists, otherwise added.
                                    db.truncateTableCats();
                                    subcatList.clear();
                                    tabList.clear();
                                    // The new stamp is stored before rebuilding, so the next
                                    // response with the same stamp is ignored.
                                    SharedPreferencesHelper.setString("catsLastUpdate", lastFromServer);
                                    // A fresh adapter is needed because populateTabs only appends;
                                    // reusing the old one would double every tab.
                                    tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
                                    if (catList.size() > 0) {
                                        for (CategoryModel model : catList) {
                                            // A category becomes a tab when its show-in-app-tab
                                            // flag is "1" and a drawer sub-item when its immunity
                                            // flag is "0"; one category can be both or neither.
                                            if (model.getCategoryShowInApptab().equals("1")) {
                                                tabList.add(model);
                                            }
                                            if (model.getCategoryImmunity().equals("0")) {
                                                subcatList.add(model);
                                            }
                                            if (db.existCat(model.getCategoryId())) {
                                                db.updateCat(model);
                                            } else {
                                                db.addCat(model);
                                            }
                                        }

                                        populateTabs(tabList);
                                        populateSubcats(subcatList);
                                    }
                                }
                            }
                        }
                    } else {
                        // A null body shows the error only while no server list has been accepted.
                        if (catList.size() == 0)
                            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                    }
                } else {
                    Log.d(Config.TAG, "getCats unsuccess");
                    if (catList.size() == 0)
                        MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }

            @Override
            public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                // A request that onPause cancelled shows no error; onResume sends it again.
                if (call.isCanceled()) return;
                callCats = null;
                // Unlike onResponse, a real failure shows the error even when categories are
                // already loaded.
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                Log.d(Config.TAG, "getCats failed: " + t.toString());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video so it does not keep running while the screen is not in front.
        Jzvd.releaseAllVideos();
        // Any in-flight category request is cancelled when the activity pauses, and sent again
        // when it resumes.
        cancelRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate, when the fresh call is not cancelled, so no duplicate request
        // is sent then.
        if (callCats != null && callCats.isCanceled()) getCats();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no callback for this request reaches a destroyed activity's
        // views.
        cancelRequests();
        super.onDestroy();
    }

    private void cancelRequests() {
        if (callCats != null) callCats.cancel();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings returns true at once; search and about start their activity and then still fall
        // through to super.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, FragmentsActivity.class).putExtra("fragment", "about"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The video player handles back first, for example to leave full screen, and nothing else
        // happens then.
        if (Jzvd.backPress()) {
            return;
        }
        // Away from the first tab, back returns to tab 0 and closes an open drawer instead of
        // leaving.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            if (drawer.isDrawerOpen()) {
                drawer.closeDrawer();
            }
        } else if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            // On leaving, the interstitial is shown only if it has finished loading; the activity
            // finishes either way.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

            }

            super.onBackPressed();
        }
    }
}
