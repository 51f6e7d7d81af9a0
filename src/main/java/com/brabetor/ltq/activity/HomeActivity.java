/*
 * Main screen that hosts the current fragment in R.id.content, shows a clock, and drives content
 * refresh, TV guide reload, casting and a VPN connection. onCreate builds the portal client from
 * the stored server URL and credentials, starts the VpnController, installs HomeMenuFragment,
 * starts the clock and calls refreshData, which can chain into updateEpg. Both loaders share one
 * lazily built LoadingDialog and one CompositeDisposable that onDestroy disposes. Key events go to
 * the current BaseFragment first, and a long press on back opens the exit dialog. onResume binds
 * OpenVPNService and onPause unbinds it, so binding follows the resume cycle.
 */
package com.brabetor.ltq.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;

import com.evernote.android.job.JobManager;
import com.brabetor.core.epg.XmlEpgLoader;
import com.brabetor.ltq.ViewIds;
import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.ltq.content.UiUtilsKt;
import com.brabetor.ltq.fragment.BaseFragment;
import com.brabetor.ltq.dialog.AlertDialogFragment;
import com.brabetor.ltq.dialog.BaseDialog;
import com.brabetor.ltq.fragment.dialog.LoadingDialog;
import com.brabetor.ltq.download.HomeMenuFragment;
import com.brabetor.ltq.model.VpnServer;
import com.brabetor.ltq.vpn.VpnController;
import com.brabetor.ltq.vpn.VpnJob;
import com.brabetor.que.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import app.shared.data.repository.Repository;
import app.tv.core.common.utils.Utils;
import app.tv.core.data.Factory;
import app.tv.core.data.api.Endpoints;
import app.tv.core.model.Database;
import app.tv.core.model.Settings;

import lib.iptv.api.PortalClient;

import com.google.android.gms.common.GoogleApiAvailability;
import com.mradzinski.caster.Caster;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeActivity extends BaseActivity implements VpnController.VpnListener {

    /**
     * Set only when Play services are available and the device is not a TV; it stays null
     * otherwise, so callers must null-check it.
     */
    @Nullable
    private Caster caster;
    /**
     * True only when Play services were available at onCreate. While it is false, setCastVisible
     * does nothing.
     */
    private boolean casterReady;
    /**
     * Map from view id to view, created on first use by findViewCached.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Built on first use with this activity as context. It supplies the clock's time format and
     * the VPN credentials.
     */
    private final Lazy profileRepo$delegate = LazyKt.lazy(new Function0<SettingsStore>() {
        @Override
        @NotNull
        public final SettingsStore invoke() {
            return new SettingsStore(HomeActivity.this);
        }
    });

    /**
     * Created on first access and then reused, so every loading path shows and dismisses the same
     * LoadingDialog instance.
     */
    private final Lazy loadingDialog$delegate = LazyKt.lazy(LoadingDialogFactory.INSTANCE);
    private final Lazy settingsPrefs$delegate = LazyKt.lazy(SettingsProvider.INSTANCE);
    private final Lazy appPrefs$delegate = LazyKt.lazy(PrefsProvider.INSTANCE);
    /**
     * Holds the content refresh, guide load and VPN address subscriptions. onDestroy disposes them
     * so their callbacks stop touching the activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created in setupVpn during onCreate. onDestroy, the exit dialog and connectVpn dereference
     * it without a check, so it must exist before any of them runs.
     */
    private VpnController vpnUiLogic;
    /**
     * Set and cleared by vpnServiceConnection as OpenVPNService binds and unbinds.
     */
    private OpenVPNService vpnService;
    /**
     * Read once from the launching intent's "error" extra and then cached. It is -1 when the extra
     * is absent.
     */
    @NotNull
    private final Lazy errorCode$delegate = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public final Integer invoke() {
            return getIntent().getIntExtra("error", -1);
        }
    });
    /**
     * Maps error type 1, 2 or 3 to a fixed title. Any other type, including -1, gives an empty
     * string.
     */
    @NotNull
    private final Lazy errorTitle$delegate = LazyKt.lazy(new Function0<String>() {
        @Override
        @NotNull
        public final String invoke() {
            switch (getErrorType()) {
                case 1:
                    return "Network Unavailable";
                case 2:
                    return "Server Not Accessible";
                case 3:
                    return "Account Expired";
                default:
                    return "";
            }
        }
    });
    /**
     * Message for the same error type as getErrorTitle. Unknown types give an empty string.
     */
    @NotNull
    private final Lazy errorMessage$delegate = LazyKt.lazy(new Function0<String>() {
        @Override
        @NotNull
        public final String invoke() {
            switch (getErrorType()) {
                case 1:
                    return "You are not connected to internet. Please check you network cnnection";
                case 2:
                    return "Couldn't connect to server. Please try again";
                case 3:
                    return "Your account is expired. Please try again if your renewed already";
                default:
                    return "";
            }
        }
    });
    /**
     * One-second clock subscription. It is kept outside disposables and disposed on its own in
     * onDestroy.
     */
    private Disposable clockTimer;

    /**
     * Reads the isTV boolean resource once. On TV builds the cast setup and cast button toggling
     * are skipped.
     */
    @NotNull
    private final Lazy isTvLazy = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public final Boolean invoke() {
            return getResources().getBoolean(R.bool.isTV);
        }
    });

    private final ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(@NotNull ComponentName className, @NotNull IBinder service) {
            // The binder is cast to OpenVPNService.LocalBinder, so the bound service must return
            // that type.
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            access$setVpnService$p(HomeActivity.this, binder.getService());
        }

        @Override
        public void onServiceDisconnected(@NotNull ComponentName arg0) {
            access$setVpnService$p(HomeActivity.this, null);
        }
    };

    /**
     * Shows the media route button and attaches a new Caster to it. On TV it returns early, so
     * caster stays null and the button keeps whatever visibility the layout gives it.
     */
    private final void setupCaster() {
        if (isTv()) {
            return;
        }
        MediaRouteButton mediaRouteButton = (MediaRouteButton) findViewCached(ViewIds.mediaRouteButton);
        UiUtilsKt.makeVisible(mediaRouteButton);
        caster = Caster.create(this);
        if (caster != null) {
            caster.setupMediaRouteButton((MediaRouteButton) findViewCached(ViewIds.mediaRouteButton), false);
        }
    }

    private final void setupVpn() {
        this.vpnUiLogic = new VpnController();
        // Registers this activity as the listener, so connection changes arrive in onStateMessage.
        this.vpnUiLogic.start(this, (VpnController.VpnListener) this);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // back is handed to the current fragment only; leaving the app goes through the exit dialog
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
        }
    }

    /**
     * The current BaseFragment gets the key first. Only when it declines, or no BaseFragment is
     * shown, does the default activity handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NotNull KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NotNull KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Same order as onKeyDown: the superclass is consulted only when the fragment's
        // handleKeyUp returns false.
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).handleKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, @NotNull KeyEvent event) {
        // long press on back asks whether to exit
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Long presses other than back follow the same fragment-first order.
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).handleKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    /**
     * Reports true unconditionally.
     */
    public final boolean isSupported() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records whether Play services were found. It starts true and becomes false only on the
        // unavailable branch, where setupCaster is skipped.
        boolean isRent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // casting is only set up when Google Play services are available
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.getApplicationContext()) != 0) {
            // A result other than 0 (ConnectionResult.SUCCESS) means Play services cannot be used,
            // so casting stays off.
            isRent = false;
        } else {
            this.setupCaster();
        }

        this.casterReady = isRent;
        // Repository needs this client before refreshData below queries it. Logout also goes
        // through the same Repository.
        Repository.INSTANCE.setClient(PortalClient.Companion.createDefault(PortalClient.Companion, this.getAppPrefs().getServerUrl(), this.getSettingsPrefs().getUsername(), this.getSettingsPrefs().getPassword(), false, 8, null));
        // The VPN controller is created before the menu fragment is committed, so the fragment's
        // screens can reach connectVpn.
        this.setupVpn();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, new HomeMenuFragment());
        transaction.commit();
        this.startClock();
        // Mask 1 forces isLiveChanged to false, so content reloads here only when the last load is
        // more than a day old.
        refreshDataDefault(this, false, 1, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the bindService call in onResume, so each pause releases the binding made by
        // the preceding resume.
        this.unbindService(this.vpnServiceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // Flag 1 is BIND_AUTO_CREATE, which creates the service if it is not running. The
        // connection callback then stores the bound instance.
        this.bindService(intent, this.vpnServiceConnection, 1);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending refresh, guide and VPN address work so their callbacks do not run
        // against a destroyed activity.
        this.disposables.dispose();
        Disposable timer = this.clockTimer;
        if (timer != null) {
            timer.dispose();
        }

        // If a tunnel is still active, the scheduled disconnect job is cancelled and toggle
        // disconnects it before the controller is stopped.
        if (this.isVpnRunning()) {
            JobManager.create(this).cancelAllForTag("vpn-job");
            this.vpnUiLogic.toggle();
        }

        this.vpnUiLogic.stop();
        super.onDestroy();
    }

    @Override
    public void onStateMessage(@NotNull VpnStatus.ConnectionStatus level, @NotNull String message) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content);
        if (!(fragment instanceof BaseFragment)) {
            fragment = null;
        }

        BaseFragment baseFragment = (BaseFragment) fragment;
        this.clearVpnHook();
        if (level == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
            // Jobs tagged vpn-job are cancelled first. TimeUnit turns 6 hours into 21,600,000 ms
            // for the new job.
            JobManager.create(this).cancelAllForTag("vpn-job");
            // the connection is dropped automatically after six hours
            VpnJob.companion.scheduleJob(TimeUnit.HOURS.toMillis(6L));
            UiUtilsKt.makeInfoToast(this, "INFO", "SS will disconnect in 6 hours", R.drawable.ic_info).show();
        } else if (level == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) {
            JobManager.create(this).cancelAllForTag("vpn-job");
        }

        if (baseFragment != null) {
            // An empty string is passed whatever the level or message, so the fragment must read
            // the state itself.
            baseFragment.onStatusChange("");
        }

    }

    private final SettingsStore getProfileRepo() {
        return (SettingsStore) this.profileRepo$delegate.getValue();
    }

    private final LoadingDialog getLoadingDialog() {
        return (LoadingDialog) this.loadingDialog$delegate.getValue();
    }

    private final Database getAppPrefs() {
        return (Database) this.appPrefs$delegate.getValue();
    }

    private final void clearVpnHook() {
    }

    /**
     * Cancelable confirmation. Logout dismisses the dialog, ends the session through
     * Repository.logout, opens LoginActivity and finishes this activity so back cannot return to
     * it.
     */
    public final void showLogoutDialog() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(fragmentManager);
        builder.cancelable(true);
        builder.message("Are you sure, you want to logout?");
        builder.title("CONFIRM LOGOUT");
        builder.negativeButton("Cancel", CancelDialogListener.INSTANCE);
        builder.positiveButton("Logout", new Function2<DialogInterface, Integer, Unit>() {
            @Override
            public Unit invoke(DialogInterface dialog, Integer which) {
                a(dialog, which.intValue());
                return Unit.INSTANCE;
            }

            public final void a(@Nullable DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                Repository.INSTANCE.logout();
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                HomeActivity.this.finish();
            }
        });
        builder.show();
    }

    public final boolean isTv() {
        return (Boolean) this.isTvLazy.getValue();
    }

    /**
     * Redraws the route button only when a Caster exists, which never happens on TV or without
     * Play services.
     */
    public final void refreshCastButton() {
        if (this.caster != null) {
            ((MediaRouteButton) HomeActivity.this.findViewCached(ViewIds.mediaRouteButton)).refreshDrawableState();
        }

    }

    public final void showTopBar() {
        ConstraintLayout topbar = (ConstraintLayout) this.findViewCached(ViewIds.topbar);
        UiUtilsKt.makeVisible(topbar);
    }

    /**
     * Finishing after starting SplashActivity removes this screen from the back stack.
     */
    public final void goToSplash() {
        this.startActivity(new Intent(this, SplashActivity.class));
        this.finish();
    }

    private final Settings getSettingsPrefs() {
        return (Settings) this.settingsPrefs$delegate.getValue();
    }

    /**
     * Every second, posts updates to the time and date labels. A time format setting of 12 gives
     * text like "02:05 PM" and any other value gives "14:05". The date shows the month name, a
     * two-digit day and a four-digit year.
     */
    public final void startClock() {
        // Ticks arrive on the main thread. post then queues each text change behind pending work
        // on the view.
        this.clockTimer = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long tick) {
                TextView txtTime = (TextView) HomeActivity.this.findViewCached(ViewIds.txtTime);
                if (txtTime != null) {
                    txtTime.post(new Runnable() {
                        @Override
                        public final void run() {
                            TextView txtTime = (TextView) HomeActivity.this.findViewCached(ViewIds.txtTime);
                            if (txtTime != null) {
                                // The format setting is read on every tick, so a change made in
                                // settings shows within a second.
                                txtTime.setText(Utils.format(Utils.now(), HomeActivity.access$getProfileRepo$p(HomeActivity.this).getTimeFormat() == 12 ? "hh:mm a" : "HH:mm"));
                            }

                        }
                    });
                }

                ((TextView) HomeActivity.this.findViewCached(ViewIds.txtDate)).post(new Runnable() {
                    @Override
                    public final void run() {
                        TextView txtDate = (TextView) HomeActivity.this.findViewCached(ViewIds.txtDate);
                        txtDate.setText(Utils.format(Utils.now(), "MMMMM dd, yyyy"));
                    }
                });
            }
        }, SilentErrorLogger.INSTANCE);
    }

    /**
     * Default-argument helper. Bit 1 of mask replaces isLiveChanged with false, so mask 1 with
     * true still refreshes with false, while mask 0 keeps the passed value. The last parameter is
     * ignored.
     */
    public static void refreshDataDefault(HomeActivity activity, boolean isLiveChanged, int mask, Object unused) {
        if ((mask & 1) != 0) {
            isLiveChanged = false;
        }

        activity.refreshData(isLiveChanged);
    }

    /**
     * Reuses the shared loading dialog with new text. Its cancelable flag is whatever the last
     * user left it as.
     */
    public final void showMessage(@NotNull String message) {
        this.getLoadingDialog().setMessage(message);
        BaseDialog dialog = this.getLoadingDialog();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        dialog.show(fragmentManager, null);
    }

    /**
     * Bit 1 of mask replaces vpnServer with null before connectVpn runs. Mask 0 passes the
     * argument through.
     */
    public static void connectVpnDefault(HomeActivity activity, VpnServer vpnServer, int mask, Object unused) {
        if ((mask & 1) != 0) {
            vpnServer = null;
        }

        activity.connectVpn(vpnServer);
    }

    /**
     * Needs both a non-blank VPN username and a non-blank password; otherwise it shows a toast and
     * stops. The server address is fetched by IpAddressFetcher on the io scheduler and handled on
     * the main thread. A blank result leaves the VPN untouched. A non-blank one becomes the
     * controller's server, the stored credentials are applied, and toggle starts the connection.
     */
    public final void connectVpn(@Nullable VpnServer vpnServer) {
        if (!StringsKt.isBlank(this.getProfileRepo().getVpnUsername()) && !StringsKt.isBlank(this.getProfileRepo().getVpnPassword())) {
            Disposable disposable = Single.fromCallable(IpAddressFetcher.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public final void accept(String it) {
                    if (!StringsKt.isBlank(it)) {
                        HomeActivity.access$getVpnUiLogic$p(HomeActivity.this).setServer(new VpnServer("", it, ""));
                        HomeActivity.access$getVpnUiLogic$p(HomeActivity.this).setCredentials(HomeActivity.access$getProfileRepo$p(HomeActivity.this).getVpnUsername(), HomeActivity.access$getProfileRepo$p(HomeActivity.this).getVpnPassword());
                        HomeActivity.access$getVpnUiLogic$p(HomeActivity.this).toggle();
                    }

                }
            }, SingleErrorLogger.INSTANCE);
            // Tracked so onDestroy cancels a fetch still in flight.
            this.disposables.add(disposable);
        } else {
            UiUtilsKt.makeInfoToast(this, "INFO", "Please configure VPN to continue", R.drawable.ic_info).show();
        }

    }

    public final boolean isVpnRunning() {
        // Reads OpenVPN's global status rather than asking the controller, so it reflects any
        // active tunnel.
        return VpnStatus.isVPNActive();
    }

    /**
     * Hides the cast button and replaces the content fragment. Adding to the back stack lets back
     * restore the previous fragment. Each pair binds a view to its transition name for the
     * shared-element animation.
     */
    public final void navigateWithTransition(@NotNull Fragment fragment, @NotNull Pair<? extends View, String>... sharedElements) {
        this.setCastVisible(false);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack((String) null);
        transaction.replace(R.id.content, fragment);

        for (Pair<? extends View, String> sharedElement : sharedElements) {
            transaction.addSharedElement(sharedElement.getFirst(), sharedElement.getSecond());
        }

        transaction.commit();
    }

    /**
     * Not cancelable, so only its buttons close it. Exit turns an active VPN off through toggle,
     * then dismisses the dialog and finishes the activity.
     */
    public final void showExitDialog() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(fragmentManager);
        builder.title("CONFIRM EXIT");
        builder.message("Are you sure, you want exit?");
        builder.cancelable(false);
        builder.negativeButton("Cancel", DialogDismissListener.INSTANCE);
        builder.positiveButton("Exit", new Function2<DialogInterface, Integer, Unit>() {
            @Override
            public Unit invoke(DialogInterface dialog, Integer which) {
                a(dialog, which.intValue());
                return Unit.INSTANCE;
            }

            public final void a(@Nullable DialogInterface dialog, int which) {
                if (HomeActivity.this.isVpnRunning()) {
                    HomeActivity.access$getVpnUiLogic$p(HomeActivity.this).toggle();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                HomeActivity.this.finish();
            }
        });
        builder.show();
    }

    public final void updateEpg(boolean force) {
        // the TV guide is reloaded at most once a day unless forced
        boolean epgUpdateNeeded = Factory.INSTANCE.getLastEpgUpdate() + TimeUnit.DAYS.toMillis(1L) < System.currentTimeMillis() || force;
        // The guide reloads when the last update is more than 86,400,000 ms old or when force is
        // set. For example, a last update 90,000,000 ms ago reloads, while one 3,600,000 ms ago
        // does not.
        if (epgUpdateNeeded) {
            // The old guide is cleared before the new load starts, so the guide is empty until the
            // load fills it.
            Repository.INSTANCE.clearEpg();
            // The endpoint format string is filled with the server URL, username and password in
            // that order. copyOf with length 3 keeps the array as it is.
            String epgUrl = String.format(Endpoints.getEpgUrl(), Arrays.copyOf(new Object[]{this.getAppPrefs().getServerUrl(), this.getSettingsPrefs().getUsername(), this.getSettingsPrefs().getPassword()}, 3));
            // These hooks may fire off the main thread, so each dialog change is wrapped in
            // runOnUiThread. subscribeOn(io) keeps the XML load off the main thread.
            Disposable disposable = (new XmlEpgLoader(epgUrl, false, 2, null)).load().doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public final void accept(Disposable it) {
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The cancelable flag stays on the shared dialog after this load,
                            // because the other loading paths change only its message.
                            HomeActivity.access$getLoadingDialog$p(HomeActivity.this).setCancelable(true);
                            HomeActivity.access$getLoadingDialog$p(HomeActivity.this).setMessage("Updating TV Guide");
                            BaseDialog dialog = HomeActivity.access$getLoadingDialog$p(HomeActivity.this);
                            FragmentManager fragmentManager = HomeActivity.this.getSupportFragmentManager();
                            dialog.show(fragmentManager, null);
                        }
                    });
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            HomeActivity.access$getLoadingDialog$p(HomeActivity.this).dismiss();
                        }
                    });
                }
            }).doOnComplete(new Action() {
                @Override
                public final void run() {
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            HomeActivity.access$getLoadingDialog$p(HomeActivity.this).dismiss();
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(NoOpAction.INSTANCE, CompletableErrorLogger.INSTANCE);
            // Tracked so onDestroy cancels a guide load still running.
            this.disposables.add(disposable);
        }

    }

    /**
     * Does nothing unless casting was enabled at onCreate and the device is not a TV. Otherwise it
     * shows or removes the route button from layout.
     */
    public final void setCastVisible(boolean isVisible) {
        if (this.casterReady && !this.isTv()) {
            if (isVisible) {
                MediaRouteButton mediaRouteButton = (MediaRouteButton) HomeActivity.this.findViewCached(ViewIds.mediaRouteButton);
                UiUtilsKt.makeVisible(mediaRouteButton);
            } else {
                MediaRouteButton mediaRouteButton = (MediaRouteButton) HomeActivity.this.findViewCached(ViewIds.mediaRouteButton);
                UiUtilsKt.makeGone(mediaRouteButton);
            }

        }
    }

    /**
     * Content reloads when the last load is more than a day old or when isLiveChanged is true. The
     * guide uses the same one-day rule without a force flag. When content reloads, its completion
     * records the time and then calls updateEpg(false). When it does not reload, a stale guide is
     * reloaded directly.
     */
    public final void refreshData(boolean isLiveChanged) {
        // content is reloaded at most once a day unless forced; the TV guide follows it
        boolean dataUpdateNeeded = Factory.INSTANCE.getLastContentUpdate() + TimeUnit.DAYS.toMillis(1L) < System.currentTimeMillis() || isLiveChanged;
        boolean epgUpdateNeeded = Factory.INSTANCE.getLastEpgUpdate() + TimeUnit.DAYS.toMillis(1L) < System.currentTimeMillis();
        if (dataUpdateNeeded) {
            // The refresh runs on the io scheduler and shows "Loading Data..." in the shared
            // dialog while it runs.
            this.disposables.add(Repository.INSTANCE.refresh()
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public final void accept(Disposable it) {
                            HomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    HomeActivity.access$getLoadingDialog$p(HomeActivity.this).setMessage("Loading Data...");
                                    BaseDialog dialog = HomeActivity.access$getLoadingDialog$p(HomeActivity.this);
                                    FragmentManager fragmentManager = HomeActivity.this.getSupportFragmentManager();
                                    dialog.show(fragmentManager, null);
                                }
                            });
                        }
                    }).doOnComplete(new Action() {
                        @Override
                        public final void run() {
                            HomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    HomeActivity.access$getLoadingDialog$p(HomeActivity.this).dismiss();
                                }
                            });
                            // The timestamp is written only on completion, so a failed refresh is
                            // tried again on the next call.
                            Factory.INSTANCE.setLastContentUpdate(System.currentTimeMillis());
                            // Posted after the dismiss above, so the main thread hides the content
                            // dialog before updateEpg may show it again for the guide.
                            HomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    HomeActivity.this.updateEpg(false);
                                }
                            });
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable it) {
                            // On failure only the dialog is dismissed. The guide is not refreshed
                            // through this path.
                            HomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    HomeActivity.access$getLoadingDialog$p(HomeActivity.this).dismiss();
                                }
                            });
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(NoOpConsumer.INSTANCE, ObservableErrorLogger.INSTANCE));

        } else if (epgUpdateNeeded) {
            this.updateEpg(false);
        }

    }

    @Nullable
    public final Caster getCaster() {
        return this.caster;
    }

    public final int getErrorType() {
        // For example, no extra and no network give 1. No extra with a network stays -1, which the
        // title and message map to empty strings.
        int errorCode = getErrorCode();
        // without an explicit error code a missing connection counts as "network unavailable"
        return errorCode == -1 && !Utils.isNetworkConnected(this) ? 1 : errorCode;
    }

    public final void refreshLoading() {
        this.getLoadingDialog().dismiss();
    }

    /**
     * Looks each id up once and caches the view. A null result is stored too, but it counts as a
     * miss, so the next call searches again.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View viewFromCache = viewCache.get(viewId);
        if (viewFromCache == null) {
            viewFromCache = findViewById(viewId);
            viewCache.put(viewId, viewFromCache);
        }

        return viewFromCache;
    }

    @NotNull
    public final String getErrorMessage() {
        return (String) this.errorMessage$delegate.getValue();
    }

    public final int getErrorCode() {
        return ((Number) this.errorCode$delegate.getValue()).intValue();
    }

    @NotNull
    public final String getErrorTitle() {
        return (String) this.errorTitle$delegate.getValue();
    }

    public final void hideTopBar() {
        ConstraintLayout topbar = (ConstraintLayout) this.findViewCached(ViewIds.topbar);
        UiUtilsKt.makeGone(topbar);
    }

    /**
     * Static accessors that let the anonymous callbacks above read or set this activity's private
     * members.
     */
    public static final VpnController access$getVpnUiLogic$p(HomeActivity activity) {
        return activity.vpnUiLogic;
    }

    public static final void access$setVpnService$p(HomeActivity activity, OpenVPNService vpnService) {
        activity.vpnService = vpnService;
    }

    public static final SettingsStore access$getProfileRepo$p(HomeActivity activity) {
        return activity.getProfileRepo();
    }

    public static final LoadingDialog access$getLoadingDialog$p(HomeActivity activity) {
        return activity.getLoadingDialog();
    }

}
