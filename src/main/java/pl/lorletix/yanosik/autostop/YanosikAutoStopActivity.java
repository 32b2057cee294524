package pl.lorletix.yanosik.autostop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import pl.lorletix.yanosik.autostop.introSlider.IntroSliderActivity;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.ui.activities.BaseActivity;
import pl.lorletix.yanosik.autostop.ui.activities.ResetPasswordActivity;
import pl.lorletix.yanosik.autostop.ui.callbacks.VisibilityListener;
import pl.lorletix.yanosik.autostop.ui.fragments.AboutFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.MyOffersListFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.TripSearchFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.TripTrackFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.UserDetailsFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.AddOfferFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.Refreshable;
import pl.lorletix.yanosik.autostop.ui.messages.NewMessageNotifier;
import pl.lorletix.yanosik.autostop.ui.messages.ReceiverLifecycle;
import pl.lorletix.yanosik.autostop.ui.trip.TripServiceFragment;
import pl.lorletix.yanosik.autostop.ui.views.adapters.MenuDrawerAdapter;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import pl.lorletix.yanosik.autostop.verification.VerificationGate;

/**
 * The main screen: the drawer lists the top screens of the menu resource, and the picked one is
 * shown in rootLayout.
 */
public class YanosikAutoStopActivity extends BaseActivity implements AdapterView.OnItemClickListener, Refreshable, VisibilityListener,
        UserDetailsFragment.OnEditUserInfo, AddOfferFragment.AddOfferListener {

    private ListView drawerList;
    private MenuDrawerAdapter drawerAdapter;
    private boolean backArrow;
    /**
     * It is registered in onResume and unregistered in onPause, so it receives only while this
     * screen is in front.
     */
    private final ReceiverLifecycle newMessageNotifier = new NewMessageNotifier(this);
    private View.OnClickListener navigationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerAdapter = new MenuDrawerAdapter(this, R.layout.list_drawer_item, R.menu.drawer_menu);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.actionbar);
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        // The listener is kept so that setPaused can put it back after the offer form has replaced
        // it.
        toolbar.setNavigationOnClickListener(navigationListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the back arrow shown, the button pops the nested screen; otherwise it
                // toggles the drawer by its current visibility.
                if (backArrow) getSupportFragmentManager().popBackStack();
                else setDrawerOpen(drawerList.getVisibility() != View.VISIBLE);
            }
        });
        // Created fresh, the screen shows the first drawer item, the search; a tapped passenger
        // notification (the track id under this class's name) shows the driver's offers, the
        // menu's second item.
        if (savedInstanceState == null) {
            showScreen(drawerAdapter.getMenuItem(getIntent().hasExtra(YanosikAutoStopActivity.class.getName()) ? 1 : 0));
        }
        // Without an account the account screen opens over this one, for a result (under the
        // intro slides on the first start).
        VerificationGate.verify(this);
        // The intro slides open on the first start only.
        if (!AppPrefs.getBoolean(PrefKey.APP_TUTORIAL_SHOWED)) {
            // The flag is written before the slides start, so recreating this screen while they
            // show does not open them again.
            AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
            startActivity(new Intent(this, IntroSliderActivity.class));
        }
    }

    /**
     * The account screen (AccountVerificator's request code) closed without an account: the main
     * screen shows only once there is one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including the back key's RESULT_CANCELED, closes the
        // main screen.
        if (requestCode == 44802 && resultCode != RESULT_OK) {
            finish();
        }
        // The profile completion that the offers list opens answers here, not to the list.
        Fragment offers = getSupportFragmentManager().findFragmentByTag(MyOffersListFragment.TAG);
        // If the offers list is not in the manager, the result is dropped.
        if (requestCode == 333 && offers != null) {
            offers.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While the screen shows, the messages the sync fetched are offered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        newMessageNotifier.register();
    }

    @Override
    protected void onPause() {
        // The notifier is unregistered before super.onPause, the reverse of the order in onResume.
        newMessageNotifier.unregister();
        super.onPause();
    }

    /**
     * GONE rather than INVISIBLE, so a closed drawer takes no space; bringToFront keeps an open
     * list above the screen in rootLayout.
     */
    public void setDrawerOpen(boolean open) {
        drawerList.setVisibility(open ? View.VISIBLE : View.GONE);
        drawerList.bringToFront();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer closes first, and then the picked screen replaces the current one.
        setDrawerOpen(false);
        showScreen(drawerAdapter.getMenuItem(position));
    }

    /**
     * Shows the top screen of a drawer item in rootLayout.
     */
    private void showScreen(MenuItem item) {
        // The password change has its own activity over this screen, which keeps its title.
        if (item.getItemId() == R.id.menu_change_password) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
            return;
        }
        // The window title, which the screens' own titles then replace.
        setTitle(item.getTitle());
        // An item with no case below only changes the title and keeps the current screen.
        switch (item.getItemId()) {
            case R.id.menu_search:
                FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.rootLayout, TripSearchFragment.class);
                break;
            case R.id.menu_my_offers:
                FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.rootLayout, MyOffersListFragment.class);
                break;
            case R.id.menu_my_trips:
                FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.rootLayout, TripTrackFragment.class);
                break;
            case R.id.menu_profile:
                FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.rootLayout, UserDetailsFragment.class);
                break;
            case R.id.menu_about:
                FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.rootLayout, AboutFragment.class);
                break;
        }
    }

    /**
     * While a screen opened from another one shows (search results, a driver's details), the
     * toolbar button goes back instead of opening the drawer.
     */
    @Override
    public void setPaused(boolean isPaused) {
        // isPaused false means a nested screen shows and gets the back arrow; true means a top
        // screen shows again and gets the drawer icon.
        backArrow = !isPaused;
        ((Toolbar) findViewById(R.id.actionbar)).setNavigationIcon(backArrow ? R.drawable.abc_ic_ab_back_mtrl_am_alpha : R.drawable.ic_drawer);
        // The offer form puts its own listener on the button; once it is gone the button is ours.
        if (isPaused) {
            ((Toolbar) findViewById(R.id.actionbar)).setNavigationOnClickListener(navigationListener);
        }
    }

    /**
     * The saved profile goes to the server; the reply reaches the profile screen.
     */
    @Override
    public void onUserInfoSaved() {
        tripService().sendUserInfo();
    }

    /**
     * The default avatar of a user with no picture of their own.
     */
    public static Drawable avatarFor(SexType sex, Context context) {
        // Any value other than WOMAN, null included, gets the male avatar.
        return context.getDrawable(sex == SexType.WOMAN ? R.drawable.avatar_female : R.drawable.avatar_male);
    }

    /**
     * A new offer goes out as the edit request's add type.
     */
    @Override
    public void addTrack(MyTrack myTrack) {
        tripService().addMyTrack(myTrack);
    }

    /**
     * A changed offer goes out as the edit request's modify type.
     */
    @Override
    public void updateTrack(MyTrack myTrack) {
        tripService().modifyMyTrack(myTrack);
    }

    /**
     * The offers list loads the offers itself when it shows.
     */
    @Override
    public void notifyChanged() {
    }

    private TripServiceFragment tripService() {
        // The first registered TripServiceFragment is used; an empty registry makes get(0) throw
        // IndexOutOfBoundsException.
        return (TripServiceFragment) getComponentRegistry().getInstancesOf(TripServiceFragment.class).get(0);
    }

    /**
     * The services are bound; the screens load their data themselves.
     */
    @Override
    public void refresh() {
    }
}
