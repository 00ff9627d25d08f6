/*
 * Hosts the game. It builds the GameView, picks store billing and video ads, and forwards its
 * lifecycle callbacks to observers registered on an ActivityObservable. onCreate sets a
 * start-failed flag, requests ad consent and creates billing and ads in createMainGame. It then
 * calls permissionIsGranted, which starts a resource download or asset delivery, or calls
 * onObbResourceReady at once; that method clears the flag and shows the game. Consent runs as a
 * chain: RequestConsent may load a form, showConsentFormIfAvailable shows it, and
 * initializeMobileAdsSdk starts ads at most once per activity. Purchase, quit and unlock events
 * reach the game as numbered messages through GameNativeMsgProcessor, and lasting counters and
 * flags live in the static m_SharedPreferences.
 */
package com.quanevo.bfg.placeholder;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.AppAnalytics.Events.FailedStartEvent;
import com.quanevo.analytics.AppAnalytics.Events.FirstStartDeviceInfoEvent;
import com.quanevo.analytics.AppAnalytics.Events.FirstStartEvent;
import com.quanevo.analytics.AppAnalytics.Events.gdpr.GDPRWindowEvent;
import com.quanevo.bfg.placeholder.PlayAssetDelivery.PlayAssetDeliveryService;
import com.quanevo.bfg.placeholder.UI.RateAppDialog;
import com.quanevo.bfg.placeholder.billing.ActivityObservable;
import com.quanevo.bfg.placeholder.billing.Billing;
import com.quanevo.bfg.placeholder.billing.BillingAmazon;
import com.quanevo.bfg.placeholder.billing.BillingGoogleNew;
import com.quanevo.bfg.placeholder.downloader.GooglePlayObbDownloaderClient;
import com.quanevo.bfg.placeholder.server.RequestToServer;
import com.quanevo.bfg.placeholder.support.ZohoDesk.ZohoDeskManager;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsManager;
import com.quanevo.cc5.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * onCreate stores each new instance in the static gameActivity, so other classes reach the latest
 * activity through getGameActivity().
 */
public class GameActivity extends FragmentActivity {

    /**
     * Preference keys used with m_SharedPreferences; the more-games cache flag is a boolean
     * written only by setIsMoreGamesCacheReady.
     */
    public static final String m_IsMoreGamesCacheReady = "IsMoreGamesCacheReady";
    public static final String m_MoreGamesUpdated_at = "MoreGamesUpdated_at";
    public static final String m_RateCount = "rate_count";
    public static final String m_PurchaseCount = "purchase_count";
    /**
     * Every onCreate sets this to 1 and onObbResourceReady sets it back to 0. A value above 0 at
     * the next launch therefore means the previous start never reached ready resources, and
     * FailedStartEvent is sent.
     */
    public static final String m_StartFailed = "starfailed";
    /**
     * Activity-private preferences assigned in onCreate and made static so other code can read
     * them; they hold the unlock counters, the start count, the purchase count and the start and
     * rate flags.
     */
    public static SharedPreferences m_SharedPreferences;
    /**
     * Static, so it outlives a recreated activity in the same process; once
     * runGameAfterMoreGamesIsShown sets it, onObbResourceReady no longer shows the more-games
     * fragment.
     */
    public static boolean m_bIsMoregamesShown = false;
    protected static GameActivity gameActivity;
    /**
     * Request code for the runtime permission dialog, answered in onRequestPermissionsResult;
     * PERMISSION_REQUEST_CODE instead marks the return from the app settings screen in
     * onActivityResult.
     */
    private static final int REQUEST_READ_WRITE = 200;
    private static final String LOG_TAG = "GameActivity";
    protected static class CommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

    Handler commandHandler = new CommandHandler();

    /**
     * Counts calls to createMainGame; the count reaching 1 marks the first start and triggers the
     * first-start events.
     */
    public static final String m_StartCountID = "startcount";
    /**
     * Key in prefs, not in m_SharedPreferences. It reads true until ExiGame stores false, and
     * requestPermission uses it to decide whether the system dialog may be shown.
     */
    private static final String m_FirstRunID = "firstrun";
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Set when the stored unlock counter is above 0, when an unlock purchase arrives or by
     * saveUnlockState; cleared by deUnlockGame. nativeCheckPurchase checks it so the unlock
     * message is pushed only while it is false.
     */
    public boolean m_bIsUnlocked = false;
    public GameView mView;
    public GameNativeMsgProcessor m_GameNativeMsgProcessor;
    public Permission mPermissions;
    public Bundle m_SaveBundle;
    protected Billing m_BillingService;
    /**
     * Fans lifecycle calls out to the billing service and the video ads manager that
     * createMainGame registers.
     */
    protected ActivityObservable m_Observable;
    /**
     * Created only in permissionIsGranted for the GOOGLE obb provider and null otherwise, which is
     * why onStart, onResume and onStop test it.
     */
    protected GooglePlayObbDownloaderClient mObbDownloader;
    protected VideoAdsManager m_VideoAdsManager;

    public static GameActivity getGameActivity() {
        return gameActivity;
    }

    protected ViewGroup mLayout;
    private FragmentContainerView m_moreGamesFrag;
    private RelativeLayout progressBarLayout;
    protected SharedPreferences prefs = null;
    /**
     * Set only in permissionIsGranted for the asset delivery provider, so
     * getPlayAssetDeliveryService returns null before that or for other providers.
     */
    protected PlayAssetDeliveryService mPlayAssetDeliveryService;
    //I will only call MobileAds.initialize once,
    // even if consentInformation.canRequestAds() returns true repeatedly
    private int consentStatus = ConsentInformation.ConsentStatus.UNKNOWN;
    /**
     * getAndSet checks and sets in one atomic step, so even when two threads call
     * initializeMobileAdsSdk at once, only one of them passes.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Filled by loadConsentForm's success callback and null until then; showConsentFormIfAvailable
     * shows it only when it is non-null.
     */
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    /**
     * getClass() yields the runtime class's simple name, so a subclass logs under its own name,
     * unlike the fixed LOG_TAG.
     */
    public final String TAG = getClass().getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        m_SaveBundle = savedInstanceState;
        // getPreferences returns default preferences but
        // here we want to get some static preferences to use
        // across the whole instance of the application,
        // so to implement this we use getSharedPreferences with
        //     a particular file name
        prefs = getSharedPreferences("activity_pref", MODE_PRIVATE);

        // getPreferences opens a file private to this activity class, separate from the
        // activity_pref file held in prefs.
        m_SharedPreferences = getPreferences(MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        gameActivity = this;

        setContentView(R.layout.main_activity);
        progressBarLayout = findViewById(R.id.progressBar);
        showProgressBar();
        m_moreGamesFrag = findViewById(R.id.moreGamesFrag);
        mView = findViewById(R.id.glSurfaceView);

        // This check runs before the flag is written below, so it sees the value left by the
        // previous launch.
        if( m_SharedPreferences.getInt(m_StartFailed, 0) > 0 ) {
            FailedStartEvent failedStartEvent = new FailedStartEvent(getGameActivity());
            failedStartEvent.sendEvent();
        }
        // The flag is set before any game setup, so a crash anywhere later in startup leaves it at
        // 1.
        SharedPreferences.Editor editor = m_SharedPreferences.edit();
        editor.putInt(m_StartFailed, 1);
        editor.apply();

        // init states
        m_Observable =  new ActivityObservable(this);
        m_GameNativeMsgProcessor = new GameNativeMsgProcessor();
        mPermissions = new Permission(this);

        // FOR DISPLAY CUTOUT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // initialize main view
        mView.SetGameNativeMsgProcessor(m_GameNativeMsgProcessor);

        // get root layout
        mLayout = findViewById(R.id.mLayout);

        // Runs on its own single-thread executor, because the advertising id lookup blocks and
        // must not run on the main thread. The executor ends its thread once the task is done.
        GetGAIDTask getGAIDTask = new GetGAIDTask();
        ExecutorService gaidExecutor = Executors.newSingleThreadExecutor();
        getGAIDTask.executeOnExecutor(gaidExecutor);
        gaidExecutor.shutdown();

        // createMainGame runs first, so the consent request, billing and observer registration are
        // under way before permissionIsGranted starts resource loading.
        createMainGame();
        //Get a set of permissions and call methods in permissionIsGranted()
        permissionIsGranted();

        hideProgressBar();
    }
    /**
     * Marks the more-games screen as done: the static flag keeps a later onObbResourceReady, even
     * in a recreated activity, from showing the fragment again, and the view is told it was shown.
     */
    public void runGameAfterMoreGamesIsShown() {
        // hide the more games for the next rotate
        m_bIsMoregamesShown = true;
        m_moreGamesFrag.setVisibility(View.GONE);
        mView.setMoreGamesShownFlag();
    }

    /**
     * Any store type other than Google Play or the Amazon app store leaves m_BillingService null.
     * Billing and the video ads manager are added as observers before m_Observable.onCreate runs,
     * so they are registered when it is sent.
     */
    void createMainGame() {
        StorePlatform.StorePlatformType storeplatf = StorePlatform.getStorePlatformType();
        // Setup IAP
        RequestConsent();
        if( storeplatf == StorePlatform.StorePlatformType.GOOGLE_PLAY ) {
            m_BillingService = new BillingGoogleNew(getGameActivity());
            m_Observable.addObserver((BillingGoogleNew) m_BillingService);
        } else if ( storeplatf == StorePlatform.StorePlatformType.AMAZON_APPSTORE ) {
            m_BillingService = new BillingAmazon(getGameActivity());
            m_Observable.addObserver((BillingAmazon) m_BillingService);
        }
        // Setup IAP

        // ADS
        m_VideoAdsManager = new VideoAdsManager();
        m_Observable.addObserver(m_VideoAdsManager);
        // ADS

        // notify all of created activity
        m_Observable.onCreate();

        // The unlock product is stored as a counter under the package name plus ".unlock"; any
        // value above 0 counts as unlocked, and message 1000 tells the game.
        String p = getPackageName() + ".unlock";
        int is_purchased = m_SharedPreferences.getInt(p, 0);
        if( is_purchased > 0 ) {
            // game is already unlocked
            m_GameNativeMsgProcessor.pushMessage(1000);
            m_bIsUnlocked = true;
        }
        // Example: on a fresh install the stored count is 0 and becomes 1, so both first-start
        // events are sent; on the next call it becomes 2 and neither is sent.
        int start_count = m_SharedPreferences.getInt(m_StartCountID, 0);
        start_count += 1;
        SharedPreferences.Editor editor = m_SharedPreferences.edit();
        editor.putInt(m_StartCountID, start_count);
        editor.apply();

        int versionCode = 39;
        String versionName = "1.0.39";

        if (start_count == 1) {
            FirstStartEvent firstStartEvent = new FirstStartEvent(getGameActivity(), String.valueOf(versionCode), versionName);
            firstStartEvent.sendEvent();

            FirstStartDeviceInfoEvent deviceInfoEvent = new FirstStartDeviceInfoEvent(getGameActivity());
            deviceInfoEvent.sendEvent();
        }
    }

    /**
     * Requests current consent information with default parameters, and the answer arrives later
     * through the callbacks. Only REQUIRED loads a form, so consentForm stays null for every other
     * status. A failure logs the error code and sends window_GDPR_error. Nothing here shows the
     * form or starts ads; that waits for showConsentFormIfAvailable.
     */
    private void RequestConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // Request an update to the consent information.
        consentInformation.requestConsentInfoUpdate(
                this,
                params, //parameter created above
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        int status =  consentInformation.getConsentStatus();
                        Log.d(TAG, "Current GDPR consent status: " + status);
                        //These constants mean: 0 - unknown, 1 - does not need, 2 - need and we need to show the form, 3 - obtained
                        switch (status) {
                            case ConsentInformation.ConsentStatus.OBTAINED:
                                Log.d(TAG, "Consent already obtained.");
                                break;
                            case ConsentInformation.ConsentStatus.REQUIRED:
                                Log.d(TAG, "Consent is required but not obtained.");
                                loadConsentForm();
                                break;
                            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                                Log.d(TAG, "Consent is not required.");
                                break;
                            default:
                                Log.d(TAG, "Unknown consent status.");
                                break;
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        GDPRWindowEvent windowEvent = new GDPRWindowEvent("window_GDPR_error", GameActivity.this);
                        windowEvent.sendEvent();
                    }
                });
    }
    /**
     * On success the loaded form is kept in consentForm for showConsentFormIfAvailable; on failure
     * an error event is sent and consentForm stays null.
     */
    private void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        GameActivity.this.consentForm = consentForm;
                        Log.d(TAG, "GDPR form loaded");
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error.
                        Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        GDPRWindowEvent windowEvent = new GDPRWindowEvent("window_GDPR_error", GameActivity.this);
                        windowEvent.sendEvent();
                    }
                }
        );
    }


    /**
     * Shows the loaded form on the UI thread; when it closes, the new status decides the DMA setup
     * and the event, and ads start if allowed. With no loaded form it sends window_GDPR_error
     * instead. The check at the end runs right away without waiting for the form to close, so ads
     * start here when they can already be requested, and the dismiss listener's later call returns
     * early.
     */
    public void showConsentFormIfAvailable() {
        if ( consentForm != null ) {
            runOnUiThread(() ->
                    consentForm.show(
                            GameActivity.this,
                            new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(@Nullable FormError formError) {
                                    // consentStatus is written only here, so the delayed event in
                                    // initializeMobileAdsSdk sees UNKNOWN unless a form was shown
                                    // and dismissed.
                                    consentStatus =  consentInformation.getConsentStatus();//get status
                                    Log.d(TAG, "GDPR status: " + String.valueOf(consentStatus));
                                    // OBTAINED passes true to initDMASystem and NOT_REQUIRED
                                    // passes false; any other status sends window_GDPR_not_showing
                                    // and leaves initDMASystem uncalled.
                                    if (consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                                        App.getApp().initDMASystem(true);
                                        GDPRWindowEvent windowEvent = new GDPRWindowEvent("window_GDPR_EU", GameActivity.this);
                                        windowEvent.sendEvent();
                                    } else if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                                        App.getApp().initDMASystem(false);
                                    } else {
                                        GDPRWindowEvent windowEvent = new GDPRWindowEvent("window_GDPR_not_showing", GameActivity.this);
                                        windowEvent.sendEvent();
                                    }

                                    // Load ads and start the game.
                                    if ( consentInformation.canRequestAds() ) {
                                        initializeMobileAdsSdk();
                                    }
                                }
                            }));
        }
        else {
            Log.w(TAG, "GDPR form not loaded yet");
            GDPRWindowEvent windowEvent = new GDPRWindowEvent("window_GDPR_error", GameActivity.this);
            windowEvent.sendEvent();
        }
        if ( consentInformation.canRequestAds() ) {
            initializeMobileAdsSdk();
        }
    }
    private void initializeMobileAdsSdk() {
        // Example: the first call finds false, stores true and continues; every later call finds
        // true and returns before any thread starts.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // The ad SDK initializes on its own thread with an empty completion listener, so nothing
        // waits for it, and onAnalyticsReady is called as soon as the thread starts, not when
        // initialization ends.
        new Thread(() -> {
                        MobileAds.initialize(
                                GameActivity.this,
                                new OnInitializationCompleteListener() {
                                    @Override
                                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                                    }
                                });
        }).start();
        mView.onAnalyticsReady();

        // sends whether the player accepted the consent form after 10000 ms (10s)
        // Example: consent is obtained and the form dismissed within ten seconds of
        // initialization, so "agreed_GDPR_EU" is sent. NOT_REQUIRED sends "agreed_GDPR". An
        // interruption only logs and sends neither event.
        Runnable runnableTask = () -> {
            try {
                Thread.sleep(10000);
                runOnUiThread(() -> {
                    if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                        GDPRWindowEvent windowEvent = new GDPRWindowEvent("agreed_GDPR", GameActivity.this);
                        windowEvent.sendEvent();
                    }
                    else if (consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                        GDPRWindowEvent windowEvent = new GDPRWindowEvent("agreed_GDPR_EU", GameActivity.this);
                        windowEvent.sendEvent();
                    }
                });
            } catch (InterruptedException e) {
                Log.e(TAG, "Error sending events agreed_GDPR(EU)");
            }
        };//runnableTask
        Thread thread = new Thread(runnableTask);
        thread.start();
    }

    public void showProgressBar() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Null when the store type is neither Google Play nor the Amazon app store, because
     * createMainGame sets it only for those two.
     */
    public Billing getBillingService() {
        return m_BillingService;
    }
    public VideoAdsManager getVideoAdsManager() {
        return m_VideoAdsManager;
    }
    public PlayAssetDeliveryService getPlayAssetDeliveryService() { return mPlayAssetDeliveryService; }

    /**
     * runOnUiThread runs the task at once on the UI thread and posts it from any other thread, so
     * callers on any thread can show a toast.
     */
    public void ShowToast(final String msg, final int duration) {
        GameActivity.this.runOnUiThread(() -> Toast.makeText(getGameActivity(), msg, duration).show());
    }

    /**
     * Returns the same fixed values that createMainGame sends in the first-start event.
     */
    public String getAppVersionCode() {
        return String.valueOf(39);
    }

    public String getAppVersionName() {return "1.0.39";}

    /**
     * Writes only when the value differs from the stored one, where a missing key counts as false,
     * so repeated calls with the same value cause no write.
     */
    public void setIsMoreGamesCacheReady(boolean isReady) {
        if( isReady != m_SharedPreferences.getBoolean(m_IsMoreGamesCacheReady, false) ) {
            SharedPreferences.Editor editor = m_SharedPreferences.edit();
            editor.putBoolean(m_IsMoreGamesCacheReady, isReady);
            editor.apply();
        }
    }

    /**
     * Reverses all three product unlocks: zeroes each stored counter in one editor, then asks
     * billing to consume each product. It needs m_BillingService, which createMainGame sets only
     * for the two supported stores.
     */
    public void deUnlockGame() {
        final String[] productIds = {
                getPackageName() + ".unlock",
                getPackageName() + ".deluxe",
                getPackageName() + ".dop"
        };

        SharedPreferences.Editor editor = m_SharedPreferences.edit();
        for( int i = 0; i < productIds.length; ++i ) {
            editor.putInt(productIds[i], 0);
        }
        editor.apply();

        for( String product_id : productIds ) {
            m_BillingService.consume(product_id);
        }
        m_bIsUnlocked = false;
    }

    /**
     * Starts the purchase flow for the same product id that createMainGame and nativeCheckPurchase
     * treat as the unlock.
     */
    public void unlockGame() {
        String p = getPackageName() + ".unlock";
        m_BillingService.purchase(p, "");
    }

    /**
     * Reports purchases to the game as message 6000 with a state and a product id; a null list
     * sends one LIBRARY_ERROR result with an empty id. The unlock product is handled only while
     * m_bIsUnlocked is false: it sets the flag, pushes 1000 and a result, raises the stored
     * counter and acknowledges the purchase, and once unlocked nothing is sent for it. Every other
     * id just gets a result.
     */
    public void nativeCheckPurchase(int response_code, String[] purchaseList) {
        if( purchaseList == null ) {
            // purchase result message with the library error state
            int state = GameNativeMsgProcessor.IAPPurchaseState.LIBRARY_ERROR;
            getGameActivity().m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(state), "");
            return;
        }
        String product_key = getPackageName() + ".unlock";
        // Example: an OK response listing the unlock id and one other id while locked raises
        // purchase_count by 2, then pushes 1000, a 6000 for the unlock id and a 6000 for the other
        // id.
        for( int i = 0; i < purchaseList.length; ++i ) {
            if( response_code == BillingClient.BillingResponseCode.OK ) {
                int value = m_SharedPreferences.getInt(m_PurchaseCount, 0);
                value += 1;
                SharedPreferences.Editor editor = m_SharedPreferences.edit();
                editor.putInt(m_PurchaseCount, value);
                editor.apply();
            }
            String purchased_sku = purchaseList[i];
            int state = GameNativeMsgProcessor.IAPPurchaseState.FromInAppBillingResponseCodeToIAPPurchaseState(response_code);

            try {
                if (purchased_sku.equals(product_key)) {
                    if (m_bIsUnlocked == false) {
                        m_bIsUnlocked = true;
                        m_GameNativeMsgProcessor.pushMessage(1000);
                        m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(state), purchased_sku);
                        int value = m_SharedPreferences.getInt(product_key, 0);
                        value += 1;
                        SharedPreferences.Editor editor = m_SharedPreferences.edit();
                        editor.putInt(product_key, value);
                        editor.apply();
                        m_BillingService.acknowledge(purchased_sku);
                    }
                } else {
                    m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(state), purchased_sku);
                }
            } catch (Exception e) {
                e.printStackTrace();
                m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(GameNativeMsgProcessor.IAPPurchaseState.LIBRARY_ERROR), "");
            }
        }
    }

    /**
     * commit writes synchronously, unlike the apply calls elsewhere, so the raised counter is
     * stored before the method returns; the counter only has to stay above 0 to read as unlocked.
     */
    public void saveUnlockState() {
        String p = getPackageName() + ".unlock";
        int value = m_SharedPreferences.getInt(p, 0);
        value += 1;
        SharedPreferences.Editor editor = m_SharedPreferences.edit();
        editor.putInt(p, value);
        editor.commit();
        m_bIsUnlocked = true;
    }
    /**
     * isAppRated and rateDialog read the same key; any value above 0 suppresses the rate prompt.
     */
    public boolean isAppRated() {
        int is_rate = m_SharedPreferences.getInt("never_rate_dialog", 0);

        return is_rate > 0;
    }


    public void rateDialog() {
        int is_rate = m_SharedPreferences.getInt("never_rate_dialog", 0);

        if( is_rate > 0 )
            return;

        // The dialog is shown through the fragment manager on the UI thread, so rateDialog may be
        // called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = GameActivity.this.getSupportFragmentManager();
                new RateAppDialog().show(fm, "missiles");
            }
        });
    }

    /**
     * Any store type other than Google Play is treated like the Amazon app store. The store app's
     * own URI scheme is tried first; when no activity handles it, ActivityNotFoundException
     * switches to the same store's web page.
     */
    public void rateApp() {
        StorePlatform.StorePlatformType storeplatf = StorePlatform.getStorePlatformType();
        boolean isGooglePlay = false;
        if( storeplatf == StorePlatform.StorePlatformType.GOOGLE_PLAY ) {
            isGooglePlay = true;
        } else if ( storeplatf == StorePlatform.StorePlatformType.AMAZON_APPSTORE ) {
            isGooglePlay = false;
        }

        try {
            if( isGooglePlay ) {
                final String appPackageName = "com.quanevo.dr8";
                safedk_GameActivity_startActivity(this, openIntentForUrl("market://details?id=" + appPackageName));
            } else {
                final String appPackageName = "com.quanevo.dr8";
                safedk_GameActivity_startActivity(this, openIntentForUrl("amzn://apps/android?p=" + appPackageName));
            }
        } catch (android.content.ActivityNotFoundException e) {
            // store app is not available - open the web page instead
            if( isGooglePlay ) {
                final String appPackageName = "com.quanevo.dr8";
                String uri = "https://play.google.com/store/apps/details?id=" + appPackageName;

                safedk_GameActivity_startActivity(this, openIntentForUrl(uri));
            } else {
                final String appPackageName = "com.quanevo.dr8";
                String uri = "https://www.amazon.com/gp/mas/dl/android?p=" + appPackageName;

                safedk_GameActivity_startActivity(this, openIntentForUrl(uri));
            }
        }
    }

    /**
     * Formatting with "%s" leaves the url unchanged. NO_HISTORY keeps the opened activity off the
     * back stack once the user leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a new
     * task each time.
     */
    private Intent openIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s", url)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;

    }

    public void showPage(String url) {
        safedk_GameActivity_startActivity(this, openIntentForUrl(url));
    }

    /**
     * The resource starts at the Google value and switches to the Amazon one for any other store.
     * An ActivityNotFoundException is caught and ignored, so with no handler nothing opens and
     * nothing is reported.
     */
    public void showMoreGames() {
        int resourceString = R.string.more_games_url_google;
        StorePlatform.StorePlatformType storeplatf = StorePlatform.getStorePlatformType();
        if( storeplatf == StorePlatform.StorePlatformType.GOOGLE_PLAY ) {
            resourceString = R.string.more_games_url_google;
        } else {
            resourceString = R.string.more_games_url_amazon;
        }
        try {
            String url = getResources().getString(resourceString);
            safedk_GameActivity_startActivity(this, openIntentForUrl(url));
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    public void showZohodesk() { ZohoDeskManager.getInstance().registerOrLogin(GameActivity.getGameActivity());
    }

    /**
     * Uses the same store choice and the same silent failure as showMoreGames, with the app-page
     * resources.
     */
    public void showDominiAppPage() {
        int resourceString = R.string.more_games_app_url_google;
        StorePlatform.StorePlatformType storeplatf = StorePlatform.getStorePlatformType();
        if( storeplatf == StorePlatform.StorePlatformType.GOOGLE_PLAY ) {
            resourceString = R.string.more_games_app_url_google;
        } else {
            resourceString = R.string.more_games_app_url_amazon;
        }
        try {
            String url = getResources().getString(resourceString);
            safedk_GameActivity_startActivity(this, openIntentForUrl(url));
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    /**
     * The message/rfc822 type narrows the chooser to apps that send email; only the recipient is
     * filled, and the subject and body start empty.
     */
    public void sendMail(String email) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        safedk_GameActivity_startActivity(this, Intent.createChooser(emailIntent, "Send mail..."));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        mView.onFocusChanged(hasFocus);
    }

    public ViewGroup getLayout() { return mLayout; }

    /**
     * The downloader, present only if permissionIsGranted created it, gets onStart before super;
     * the observers get it after super.
     */
    @Override
    protected void onStart() {
        if(mObbDownloader!=null){
            mObbDownloader.onStart();
        }
        super.onStart();
        m_Observable.onStart();
    }

    /**
     * The view pauses after super.onPause, then the observers, then analytics; onResume runs the
     * same steps in the same order after super.onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mView.onPause();
        m_Observable.onPause();
        AnalyticsWrapper.onPause(this);
    }

    @Override
    protected void onResume() {
        if(mObbDownloader!=null){
            mObbDownloader.onResume();
        }
        super.onResume();

        mView.onResume();
        m_Observable.onResume();
        AnalyticsWrapper.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        m_Observable.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        if(mObbDownloader!=null){
            mObbDownloader.onStop();
        }
        super.onStop();
        m_Observable.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        m_Observable.onDestroy();
        AnalyticsWrapper.shutdown(this);
    }
    /**
     * super.onBackPressed is never called, so back does not finish the activity; it asks the game
     * for its quit dialog and then notifies observers.
     */
    @Override
    public void onBackPressed() {
        openQuitDialog();
        m_Observable.onBackPressed();
    }

    /**
     * The menu key is consumed by returning true, so neither the view nor the default handling
     * sees it; other keys go to the view's input processor and then to super, whose result is
     * returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        // pass key event to view
        mView.m_GameInputProcessor.onKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        // pass key event to view
        mView.m_GameInputProcessor.onKeyUp(keyCode, event);

        return super.onKeyUp(keyCode, event);
    }
    /**
     * PERMISSION_REQUEST_CODE marks the return from the app settings screen: if read access is now
     * granted, startup continues; otherwise requestPermission(false) asks again. Every result then
     * goes to super and to the observers.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // permission request activity
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (checkPermission() == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                permissionIsGranted();
            } else {
                // permission still not granted. ask again.
                requestPermission(false);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        m_Observable.onActivityResult(requestCode,resultCode,data);
        ObbProvider.getObbProviderType().equals(ObbProvider.ObbProviderType.GOOGLE);
    }
    private void openQuitDialog() {
        // ask the game to open the quit dialog
        m_GameNativeMsgProcessor.pushMessage(1001);
    }

    /**
     * Returns PERMISSION_GRANTED or a denied code for read access to external storage.
     */
    private int checkPermission() {
        String p = Manifest.permission.READ_EXTERNAL_STORAGE;
        return PermissionChecker.checkSelfPermission(this, p);
    }

    /**
     * Passing false overrides the stored first-run flag. The read and write storage dialog appears
     * when a rationale should be shown or on a first run, and otherwise the app settings screen
     * opens. Example: called with false when no rationale is due, both tests fail and settings
     * open. The toast shows on every path.
     */
    private void requestPermission(boolean bFirstTimeRequest) {
        boolean first_run = prefs.getBoolean(m_FirstRunID, true);
        if( !bFirstTimeRequest )
            first_run = false;

        boolean shouldRequest = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        if( shouldRequest == true || first_run == true ) {
            requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_READ_WRITE);
        } else {
            openApplicationSettings();
        }
        Toast.makeText(getApplicationContext(), "You must enable this permission to play the game.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The settings screen is started for a result, so returning from it lands in onActivityResult
     * with PERMISSION_REQUEST_CODE.
     */
    private void openApplicationSettings() {

        Intent appSettingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        safedk_GameActivity_startActivityForResult(this,appSettingsIntent, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Get a set of permissions and call methods in permissionIsGranted()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is handed to mPermissions after super.
        mPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    // After the completion of receiving permissions, these methods will be called
    public void permissionIsGranted() {
        // onObbResourceReady is called here only for the provider type that needs no download; the
        // other two branches create a downloader or an asset delivery service instead.
        mView.onViewPermissionReady();
        Log.v(LOG_TAG, "ObbProvider type: "+ObbProvider.getObbProviderTypeString());
        if( ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE ) {
            // start downloading
            mObbDownloader = new GooglePlayObbDownloaderClient();
            mObbDownloader.onCreate();
        } else if (ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE_PLAY_ASSET_DELIVERY) {
            mPlayAssetDeliveryService = new PlayAssetDeliveryService(this);
            //launch play asset delivery service here
            mPlayAssetDeliveryService.updateAssetState();
        } else {
            // no need to download anything
            // just start
            onObbResourceReady();
        }
    }
    /**
     * The first-run flag uses commit rather than apply because the process is killed right after,
     * and an asynchronous write could be lost. killProcess ends the app without running the
     * remaining lifecycle callbacks.
     */
    public void ExiGame() {
        // reseting "first run" flag
        boolean firstrun = prefs.getBoolean(m_FirstRunID, true);
        if(firstrun)
            prefs.edit().putBoolean(m_FirstRunID, false).commit();

        // exit
        try {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of startup: clearing m_StartFailed here means only starts that reach this point
     * count as successful.
     */
    public void onObbResourceReady() {
        mView.setVisibility(View.VISIBLE);
        // the start has finished: the next start reports no failure
        m_SharedPreferences.edit().putInt(m_StartFailed, 0).apply();

        // if MoreGames is already shown, do not need to show
        if( m_bIsMoregamesShown == false ){
            m_moreGamesFrag.setVisibility(View.VISIBLE);
        } else {
            mView.setMoreGamesShownFlag();
        }
        mView.onObbResourceReady();

    }
    /**
     * Takes an SHA digest of each signing certificate of a fixed package, Base64-encodes it and
     * logs it; a missing package or algorithm only prints the stack trace.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.quanevo.mt6",PackageManager.GET_SIGNATURES);
            for ( Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d(TAG, "KeyHash: "+keyhash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    public String getGameName(){
        return "Dark Romance 8";
    }

    /**
     * Runs getForGoogle off the main thread; onPostExecute reports the result to a counter server
     * unless it is null or the "ERROR" marker.
     */
    public class GetGAIDTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return getForGoogle();
        }

        /**
         * Returns the advertising id, or "ERROR" when limit ad tracking is on, or "false" when one
         * of the three caught exceptions left adInfo null. Example: missing Play services throws
         * GooglePlayServicesNotAvailableException, adInfo stays null, and "false" is returned and
         * sent to the server as the id.
         */
        protected String getForGoogle(){
            AdvertisingIdClient.Info adInfo = null;

            try{
                //Getting Advertising Id Info object on background thread
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getBaseContext());

                //Checking if Limit Ad Tracking is disabled or not
                if (adInfo != null && adInfo.isLimitAdTrackingEnabled()){
                    //Limit Ad Tracking is enabled, and app should respect that
                    return "ERROR";
                }

            }
            catch (IOException e) {
                // Unrecoverable error connecting to Google Play services.
                e.printStackTrace();
            } catch
            //Catching non-recoverable exception that indicates a serious system issue
            (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                e.printStackTrace();
            }catch (GooglePlayServicesRepairableException e) {
                // Google Play Services is not available but user can fix this
                e.printStackTrace();
            }

            return adInfo!=null?adInfo.getId():"false";
        }

        /**
         * limit_ad_tracking defaults to 2 when absent; only 0 reads advertising_id, and any other
         * value returns null. Example: an absent setting gives 2, so null is returned.
         */
        protected String getForAmazon(){
            String advertId = null;
            final ContentResolver cr = getContentResolver();
            int LAT = Settings.Secure.getInt(cr, "limit_ad_tracking", 2);
            if(LAT==0){
                advertId = Settings.Secure.getString(cr, "advertising_id");
            } else{
                return null;
            }
            return advertId;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                return;
            }
            if(result != null && result == "ERROR"){
                return;
            }
            // The server base comes from the idfa.counter.server system property, with a fixed
            // default when it is unset; the result is appended as the idfa_counter query value.
            String idfaCounterUrl = System.getProperty("idfa.counter.server", "https://games-dev.example") + "/dev/index.php?idfa_counter="+result+"&idfa_platform=google";
            new RequestToServer().execute(idfaCounterUrl);
        }
    }

    /**
     * Logs a fixed trace line and returns without starting anything when the intent is null; the
     * app settings screen is the only launch here that uses this variant.
     */
    public static void safedk_GameActivity_startActivityForResult(GameActivity gameActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quanevo/bfg/placeholder/GameActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        gameActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as above but with startActivity; every other launch in this class goes through it.
     */
    public static void safedk_GameActivity_startActivity(GameActivity gameActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quanevo/bfg/placeholder/GameActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        gameActivity.startActivity(intent);
    }

}
