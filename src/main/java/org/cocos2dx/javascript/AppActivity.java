/*
 * Hosts the Cocos2d-x game and exposes static methods that the script side calls through the JS
 * bridge, all acting on the single instance held in app. Results go back the other way as
 * JavaScript call strings that eval and its siblings run on the GL thread. Google Play purchases
 * run in two steps. startGPBillingService connects and consumes unacknowledged history.
 * queryPurchasesJS then launches a flow whose outcome arrives in onPurchasesUpdated and
 * consumePurchase. Location can come from the fused provider, Tencent or the platform
 * LocationManager, and a fix from any of them is reported through setLastLocation. Other parts
 * handle Facebook login and share, queued local notifications, a hashed device id, and copying or
 * unzipping web resources behind a version marker file.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.leon.channel.helper.ChannelReaderUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most static methods here dereference app, so they may only be called after onCreate has run on
 * the task-root instance.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Assigned only in onCreate, and only when the activity is the task root. Nothing in this
     * class resets it to null, not even onDestroy.
     */
    public static AppActivity app = null;

    private LoginManager loginManager;
    /**
     * Shared by the login callback and the share dialog. onActivityResult forwards every result to
     * it, which is how both Facebook flows receive their answers.
     */
    private CallbackManager callbackManager;

    private ShareDialog mShareDialog = null;

    /**
     * Created once by createGPBillingService. pay, queryAndConsumePurchase, consumePurchase and
     * acknowledgePurchase all dereference it, so startGPBillingService must run before any of
     * them.
     */
    private BillingClient billingClient;
    /**
     * Built with no looper argument while the activity is constructed, so it posts to the main
     * thread. It provides the 100 ms delay before consumes and the 5000 ms delay before a history
     * retry.
     */
    private Handler handler = new Handler();
    /**
     * Set together with gpPayProductId by setGPPayParam. consumePurchase puts both first in its
     * success report, so they always carry whatever the most recent request stored.
     */
    private String gpPayloadString;
    private String gpPayProductId;

    /**
     * Mode passed to consumePurchase: after a successful consume the result is reported to the
     * script side.
     */
    private final int consumeImmediately = 0;
    /**
     * Mode passed to consumePurchase: a "Server error" failure triggers a retry of the whole
     * query-and-consume pass instead of a failure report.
     */
    private final int consumeDelay = 1;

    /**
     * Both request codes are 34. The request that startLocationPermissionRequest sends with this
     * code is therefore matched by the LOCATION_CODE check in onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private final int LOCATION_CODE = 34;

    /**
     * Serves as the key of each queued notification. It is incremented before use, so the first
     * key is 1. clearNativePush does not reset it, so keys stay distinct for the life of the
     * process.
     */
    private static int pushMessageCount = 0;
    /**
     * Pending notifications keyed by NotifyObject.type. addNativePushMessage fills it,
     * clearNativePush empties it, and doNativePush hands the whole map to NativePushNotify.
     */
    private Map<Integer, NotifyObject> mNotifyObjects = new HashMap<>();

    /**
     * Latest fix from whichever source answered last. It stays null until the first fix, and
     * getAppLocation returns an empty string while it is null.
     */
    protected Location mLastLocation;

    /**
     * The fused client, its callback and its request are created lazily on first use and then
     * reused by every later GMS location call.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;
    private LocationCallback mFusedLocationCallback = null;
    private LocationRequest mFusedLocationRequest = null;
    /**
     * Created lazily by getTencentLocation. The same listener is removed before each new request,
     * so repeated calls do not stack registrations.
     */
    private TencentLocationManager mTenLocationManager = null;
    private TencentLocationListenerImp mTenLocationListener = null;
    /**
     * The manager is created once. rawLocationProvider is chosen again on every getRawLocation
     * call, with the network provider preferred over GPS.
     */
    private LocationManager rawLocationManager = null;
    private String rawLocationProvider = null;
    public LocationListener rawLocationListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity sits below this one in its task, only the base setup runs. app,
        // the Facebook managers and the share dialog then stay unset for this instance.
        if (!isTaskRoot()) {
            return;
        }
        hideNavigationBar();
        app = this;
        // Sends {"evtName":"initJs"} to flurryEvent. It has no params key, so the analytics event
        // is logged with an empty parameter map.
        JSONObject data = new JSONObject();
        try {
            data.put("evtName", "initJs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppActivity.flurryEvent(data.toString());

        loginManager = LoginManager.getInstance();
        // The Facebook SDK's rerequest auth type makes the login dialog ask again for permissions
        // the user declined earlier.
        loginManager.setAuthType("rerequest");
        callbackManager = CallbackManager.Factory.create();


        // initShare registers against callbackManager and builds its dialog from app, so it has to
        // come after both are set.
        initShare();


        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("fblogin", "success");
                        getLoginInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("fblogin", "cancel");
                        // A cancel while a cached token is still valid and unexpired counts as a
                        // login. The script receives the profile instead of a failure.
                        if (checkFBLoginStatus()) {
                            Log.d("fblogin", "token valid, getLoginInfo");
                            getLoginInfo(AccessToken.getCurrentAccessToken());
                            
                        } else {
                            evalFBLoginFailedString();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("fblogin", "exception=" + exception.toString());
                        evalFBLoginFailedString();
                    }
                });
    }

    /**
     * Looks up the label resource id from the package info and resolves it. Any exception, for
     * example a label id of 0 when no label resource exists, falls through to the fixed name
     * returned below.
     */
    public static String getNativeAppName(){
        try{
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return app.getResources().getString(labelRes);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "TeenPatti";
    }
    /**
     * Only empties the pending map. This method does nothing to alarms that an earlier
     * doNativePush already scheduled.
     */
    public static void clearNativePush()
    {
        app.mNotifyObjects.clear();
    }
    /**
     * Hands the whole current map to NativePushNotify.notifyByAlarm. The map is not cleared
     * afterwards, so a second call passes the same entries again unless clearNativePush runs in
     * between.
     */
    public static void doNativePush()
    {
        try{
            NativePushNotify.notifyByAlarm(app, app.mNotifyObjects);            
        }catch(Exception e)
        {
            Log.d("magic", "doNativePush error");
            e.printStackTrace();
        }
    }
    /**
     * Returns false both when notifications are disabled and when the check throws.
     */
    public static boolean isNativePushEnabled()
    {
        boolean ret = false;
        try{
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(app);
            ret = managerCompat.areNotificationsEnabled();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static void addNativePushMessage(String title, String content, int triggerDelay)
    {
        try{
            // triggerDelay is in seconds; 60 gives a trigger time 60000 ms from now. The product
            // is computed in long, so long delays do not overflow.
            long firstTime = System.currentTimeMillis() + triggerDelay * 1000L;

            // Every message gets a fresh key, so two messages with identical title and text are
            // both kept as separate entries.
            pushMessageCount += 1;

            NotifyObject notifyObject = new NotifyObject();
            notifyObject.title = title;
            notifyObject.subText = "";
            notifyObject.activityClass = AppActivity.class;
            notifyObject.param = "";
            notifyObject.type = pushMessageCount;
            notifyObject.content = content;
            notifyObject.firstTime = firstTime;
            app.mNotifyObjects.put(notifyObject.type, notifyObject);
        }catch(Exception e)
        {
            Log.d("magic", "addNativePushMessage error");
            e.printStackTrace();
        }
    }

    public static void setScreenOn(boolean bOn)
    {
        try{
            // Window flags are changed inside a Runnable on the UI thread. bOn is captured by that
            // Runnable and must stay effectively final.
            app.runOnUiThread(new Runnable() {
                public void run()
                {
                    if(bOn)
                    {
                        app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    }else
                    {
                        app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    }
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The token arrives asynchronously through onGetFirebaseMessageToken. A failed fetch is only
     * logged, and the script gets no callback in that case.
     */
    public static void getFirebaseMessageToken(){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("magic", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                AppActivity.eval("cc.vv.gameNetMgr.onGetFirebaseMessageToken",  new String[]{token});
            }
        });
    }

    /**
     * Builds and connects the client only once. Later calls return at once because billingClient
     * is non-null, whatever became of the first connection.
     */
    private void createGPBillingService() {
        if (billingClient == null) {

            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                public void onPurchasesUpdated(
                        BillingResult billingResult,
                        @Nullable List<Purchase> purchases) {
                    // Only purchases that are PURCHASED and not yet acknowledged get consumed.
                    // PENDING purchases fall through this loop untouched.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {

                        for (final Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged()) {
                                    // The consume is posted to the handler with a 100 ms delay.
                                    // consumeImmediately makes a successful consume report to the
                                    // script.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            consumePurchase(purchase, consumeImmediately);
                                        }
                                    }, 100);
                                }
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        if (purchases != null) {
                            Log.i("magic", "Purchase cancel !!");
                            for (Purchase purchase : purchases) {
                                onGPPPurchaseFailed2(billingResult, purchase);
                            }
                        } else {
                            Log.i("magic", "Purchase cancel null");
                        }

                    } else {
                        // Handle any other error codes.
                        if (purchases == null) {
                            Log.i("magic", "Pay result error,null code=" + billingResult.getResponseCode() + "\n" +
                                    "errorMsg=" + billingResult.getDebugMessage());
                        } else {
                            Log.i("magic", "Pay result error,code=" + billingResult.getResponseCode() + "\n" +
                                    "errorMsg=" + billingResult.getDebugMessage());
                            for (Purchase purchase : purchases) {
                                onGPPPurchaseFailed2(billingResult, purchase);
                            }
                        }

                    }
                }
            };

            // Purchases from every billing flow come back through this one listener, and
            // enablePendingPurchases lets the library accept purchases that are still pending.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(purchasesUpdatedListener).build();
            // The connection is asynchronous. Once setup reports OK, earlier purchases that were
            // never consumed are consumed now and reported like fresh ones.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.

                        queryAndConsumePurchase();
                    } else {
                        Log.i("magic", "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.i("magic", "Init failed,Billing Service Disconnected,The BillingClient is not ready");
                }
            });

        }
    }


    /**
     * Stores the product and payload first, so a purchase found by the history pass at connect
     * time is reported with these values.
     */
    public static void startGPBillingService(String productId, String payloadString) {
        setGPPayParam(productId, payloadString);
        app.createGPBillingService();
    }

    public static void setGPPayParam(String productId, String payloadString) {
        app.gpPayloadString = payloadString;
        app.gpPayProductId = productId;
    }

    /**
     * Despite its name, it stores the parameters and starts a purchase flow through pay. It
     * requires billingClient to exist already.
     */
    public static void queryPurchasesJS(String productId, String payloadString) {
        setGPPayParam(productId, payloadString);
        app.pay(productId, payloadString);
    }

    private void pay(String productId, String JSPayload) {

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // An empty detail list or a failed query is only logged, and the
                            // script receives no callback for either.
                            if (skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetail : skuDetailsList) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetail).setObfuscatedAccountId(JSPayload).build();
                                    BillingResult flowResult = billingClient.launchBillingFlow(app, flowParams);
                                    int response = flowResult.getResponseCode();
                                    if (response != BillingClient.BillingResponseCode.OK) {
                                        eval("cc.vv.gameNetMgr.onGPPPurchaseFailed", new String[]{Integer.toString(response)});
                                    }
                                }
                            } else {
                                Log.i("magic", "skuDetailsList is empty.");
                            }
                        } else {
                            Log.i("magic", "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                        }
                    }
                });

    }


    /**
     * Reads the channel string through ChannelReaderUtil from the installed package. If the read
     * throws, the empty string initialised above is returned.
     */
    public static String getInviteSign() {
        String code = "";
        try {
            code = ChannelReaderUtil.getChannel(app.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Rebuilds a Purchase from each history record's original JSON and signature, then consumes
     * the ones that are PURCHASED and unacknowledged, each after 100 ms. A record that fails to
     * parse is skipped. A non-OK result or a null list does nothing at all.
     */
    private void queryAndConsumePurchase() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                  List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                        try {
                            final Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(),
                                    purchaseHistoryRecord.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged()) {
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            consumePurchase(purchase, consumeImmediately);
                                        }
                                    }, 100);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void consumePurchase(final Purchase purchase, final int consumeMode) {
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (consumeMode == consumeImmediately) {
                        String orderId = purchase.getOrderId();
                        String purchaseToken = purchase.getPurchaseToken();
                        String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                        String productId = purchase.getSku();
                        String signatureData = purchase.getSignature();
                        String signatureOriginalJson = purchase.getOriginalJson();
                        AppActivity.eval("cc.vv.gameNetMgr.onGPPPurchaseOK", new String[]{gpPayProductId, gpPayloadString,
                                orderId, purchaseToken, obfuscatedAccountId,
                                productId, signatureData, signatureOriginalJson});


                    }
                } else {
                    // Only a consumeDelay failure whose debug message contains the server-error
                    // text starts a new history pass after 5 seconds. Every other failure is
                    // reported through onGPPPurchaseFailed2.
                    if (consumeMode == consumeDelay
                            && billingResult.getDebugMessage().contains("Server error, please try again")) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                queryAndConsumePurchase();
                            }
                        }, 5000);
                    } else {
                        onGPPPurchaseFailed2(billingResult, purchase);
                    }
                }
            }
        });
    }

    /**
     * Sends the response code followed by the same six purchase fields, in the same order, as the
     * tail of the success report. A null purchase is only logged.
     */
    private void onGPPPurchaseFailed2(BillingResult billingResult, Purchase purchase) {
        if (purchase == null) {
            Log.d("magic", "invalid purchase param");
            return;
        }

        String orderId = purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
        String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        String productId = purchase.getSku();
        String signatureData = purchase.getSignature();
        String signatureOriginalJson = purchase.getOriginalJson();
        eval("cc.vv.gameNetMgr.onGPPPurchaseFailed2", new String[]{
                Integer.toString(billingResult.getResponseCode()),
                orderId, purchaseToken, obfuscatedAccountId,
                productId, signatureData, signatureOriginalJson});
    }

    /**
     * Acknowledges the purchase without consuming it, so the product stays owned. The outcome is
     * only logged.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("magic", "Acknowledge purchase success");

                } else {
                    Log.i("magic", "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }



    /**
     * Takes a JSON string such as {"evtName":"win","params":{"level":3}} and logs the event win
     * with the map {level="3"}, since optString turns every value into a string. Malformed JSON is
     * caught, and no event is logged then.
     */
    public static void flurryEvent(String eventMsg) {
        try {
            Log.d("flurryEvent", eventMsg);
            JSONObject data = new JSONObject(eventMsg);
            Map<String, String> eventParams = new HashMap<String, String>();
            if (data.has("params")) {
                JSONObject param = data.getJSONObject("params");
                if (param != null) {
                    JSONArray jsonArray = param.names();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String key = jsonArray.getString(i);
                        String value = param.optString(key);
                        eventParams.put(key, value);
                    }
                }
            }
            FlurryAgent.logEvent(data.optString("evtName"), eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void _setRequestedOrientation(int orientation) {
        app.setRequestedOrientation(orientation);
    }

    public static int _getRequestedOrientation() {
        return app.getRequestedOrientation();
    }

    /**
     * Builds a call such as f('a','it\'s'); from funcName f and params {"a","it's"}, then posts it
     * to the GL thread, so any thread may call this method. A null params array yields f(); and a
     * null element becomes 'null' through String.valueOf.
     */
    public static void eval(String funcName, String[] params) {
        String js = funcName + "(";
        if (params != null) {
            for (int index = 0; index < params.length; index++) {
                if (index != 0) {
                    js += ",";
                }
                // escape so the value stays inside the single-quoted JS string
                js += "'" + String.valueOf(params[index]).replace("\\", "\\\\").replace("'", "\\'") + "'";
            }
        }
        final String finalJsCode = js + ");";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(finalJsCode);
            }
        });
    }

    /**
     * Unlike eval, it puts the token in double quotes and inserts the Graph response as a raw JSON
     * literal, so the script receives an object as the second argument.
     */
    private void evalFBLoginOKString(String token, JSONObject response) {
        final String jscode = "cc.vv.gameNetMgr.onFBLoginRet" + "(" + "\"" + token + "\"" + ", " + response.toString() + ");";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jscode);
            }
        });
    }

    private void evalFBLoginFailedString() {
        eval("cc.vv.gameNetMgr.onFBLoginFailed", null);
    }

    /**
     * Asks the Graph API for picture, name, id, email and permissions of the token's user. A
     * non-null result goes to onFBLoginRet together with the token; a null result goes to
     * onFBLoginFailed.
     */
    public void getLoginInfo(AccessToken accessToken) {
        Log.d("fb", "getLoginInfo called");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {

                        if (object != null) {
                            String id = object.optString("id");
                            String name = object.optString("name");

                            Log.d("fbid=", id);
                            Log.d("fbname=", name);


                            JSONObject picObj = object.optJSONObject("picture");
                            JSONObject dataObj = picObj.optJSONObject("data");
                            String pic = dataObj.optString("url");

                            evalFBLoginOKString(accessToken.getToken(), object);
                        } else {
                            Log.d("fberr", "getLoginInfo failed");
                            evalFBLoginFailedString();
                        }

                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "picture,name,id,email,permissions");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private boolean checkFBLoginStatus() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();

    }

    /**
     * A valid cached token skips the login UI entirely. Otherwise a read-permission login starts
     * with an empty permission list, and its result returns through onActivityResult to the
     * callback registered in onCreate.
     */
    private void loginFB() {

        if (checkFBLoginStatus()) {
            getLoginInfo(AccessToken.getCurrentAccessToken());
        } else {
            List<String> permissionNeeds = new ArrayList<>();
            LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
        }
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 color buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        // Hides the bars again on resume so the game comes back in immersive mode.
        hideNavigationBar();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login and share callbacks only fire if results are forwarded here.
        callbackManager.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reads a string from the application's manifest meta-data. A missing key returns null, while
     * an application with no meta-data bundle throws and returns an empty string.
     */
    public static String geMetaValue(String key) {
        try {
            ApplicationInfo appInfo = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getGamePackageName() {
        return app.getPackageName();
    }

    public static String getBaseWebVersion() {
        return geMetaValue("com.tpg.base_webversion");
    }

    public static String getBaseVersion() {
        return geMetaValue("com.tpg.base_version");
    }

    public static String getChannelName() {
        return geMetaValue("com.tpg.channel_name");
    }

    public static void startPaymentJS(String sku, String payload) {
        queryPurchasesJS(sku, payload);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key navigates back in the last web view when that view can go back, and
        // otherwise goes to the GL view.
        if (keyCode == KeyEvent.KEYCODE_BACK && Cocos2dxWebViewHelper.canGoBackQuick(Cocos2dxWebViewHelper.getLastTag())) {
            Cocos2dxWebViewHelper.goBack(Cocos2dxWebViewHelper.getLastTag());
            return true;
        }

        // Every key other than a back press that a web view can consume goes to the GL view's
        // onKeyUp.
        return Cocos2dxGLSurfaceView.getInstance().onKeyUp(keyCode, event);
    }

    public static int sum(int a, int b) {
        return a + b;
    }

    public static void callLoginFB() {
        app.loginFB();
    }

    /**
     * Returns a new random value on every call. Use getUUID when the id has to stay the same
     * across calls.
     */
    public static String createUUID() {
        return UUID.randomUUID().toString();
    }


    /**
     * Joins IMEI, Android id, serial and the build-based UUID with '|', skipping any that are null
     * or empty; for example "a1|s2|u3". The UTF-8 bytes are hashed with SHA-1 and returned as 40
     * uppercase hex digits. When nothing is collected or hashing yields no bytes, it returns a
     * random 32-digit lowercase id instead, which changes on every call.
     */
    public static String getUUID() {
        StringBuilder stringBuilder = new StringBuilder();
        Context context = AppActivity.app;
        String IMEI = getIMEI(context);
        String AndroidId = getAndroidId(context);
        String SERIAL = getSERIAL();
        String DeviceUUID = getDeviceUUID();
        // getDeviceUUID returns "" rather than null when it fails, so this replace cannot hit a
        // null.
        DeviceUUID = DeviceUUID.replace("-", "");
        if (IMEI != null && IMEI.length() > 0) {
            stringBuilder.append(IMEI);
            stringBuilder.append("|");
        }
        if (AndroidId != null && AndroidId.length() > 0) {
            stringBuilder.append(AndroidId);
            stringBuilder.append("|");
        }
        if (SERIAL != null && SERIAL.length() > 0) {
            stringBuilder.append(SERIAL);
            stringBuilder.append("|");
        }
        if (DeviceUUID != null && DeviceUUID.length() > 0) {
            stringBuilder.append(DeviceUUID);
        }
        if (stringBuilder.length() > 0) {
            try {
                String uuid = bytesToHex(getHashByString(stringBuilder.toString()));
                if (uuid != null && uuid.length() > 0) {
                    return uuid;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns empty without READ_PHONE_STATE, which is checked on app rather than on the argument.
     * An exception from getDeviceId also gives empty. A null from getDeviceId passes through, and
     * getUUID checks for it.
     */
    private static String getIMEI(Context activity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            return telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the Android id, or the empty string if the lookup throws.
     */
    private static String getAndroidId(Context activity) {
        String Id = "";
        try {
            Id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Id;
    }

    private static String getSERIAL() {
        String SERIAL = "";

        try {
            SERIAL = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SERIAL;
    }

    /**
     * Builds a 15-character string from a fixed prefix plus the last decimal digit of the lengths
     * of eight Build fields; a BRAND of length 7 adds '7', one of length 12 adds '2'. Its int
     * hashCode, widened to long, becomes the high 64 bits of a UUID, and the serial's hashCode the
     * low 64 bits.
     */
    private static String getDeviceUUID() {
        String deviceID = "";
        try {
            String m_szDevIDShort = "3883756"
                    + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                    + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10)
                    + (Build.ID.length() % 10) + (Build.MODEL.length() % 10)
                    + (Build.PRODUCT.length() % 10) + (Build.SERIAL.length() % 10);
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode());
            deviceID = deviceUuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceID;
    }

    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes of content.
     */
    private static byte[] getHashByString(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(content.getBytes("UTF-8"));
            return digest.digest();
        } catch (Exception e) {

        }

        // Any failure returns an empty array. bytesToHex turns that into an empty string, which
        // getUUID treats as no hash.
        return "".getBytes();

    }

    /**
     * Each byte becomes exactly two hex digits. -1 is shifted to 255 and gives ff, while 10 gives
     * a and is padded to 0a. The result is uppercased, so a 20-byte digest yields 40 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(digital));
        }
        return hexString.toString().toUpperCase(Locale.CHINA);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Passes an empty picture path, so only text is shared.
     */
    public static void ShareAppJS(String subject, String text) {
        app.ShareApp(subject, text, "");
    }

    public static void ShareAppJSWithPic(String subject, String text, String picPath) {
        app.ShareApp(subject, text, picPath);
    }

    /**
     * A picPath starting with http is attached as a remote URI. Any other non-empty path is
     * resolved under the web directory and attached through the package-named FileProvider
     * authority, but only if the file exists. Otherwise the share stays text/plain.
     */
    private void ShareApp(String subject, String text, String picPath) {
        //分享功能
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//action为send,跳转到其他的应用程序
        shareIntent.setType("text/plain");//"text/plain"进行文本分享
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);//EXTRA_SUBJECT为一个Intent对象的额外参数
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);//Intent对象的一个特别重要的额外参数,传递正文
        String fileName = "";
        if (!picPath.isEmpty()) {
            if (picPath.startsWith("http")) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(picPath));
                shareIntent.setType("image/*");
            } else {
                fileName = AppActivity.getTargetCopyWebRes() + "/" + picPath;
                File file = new File(fileName);          //fileName就是要分享的图片
                if (file.exists()) {           // 如果图片存在
                    shareIntent.putExtra(Intent.EXTRA_STREAM,          //EXTRA_STREAM为一个Intent对象的额外参数
                            FileProvider.getUriForFile(this,
                                    AppActivity.getGamePackageName() + ".permission.fileprovider",
                                    file));
                    shareIntent.setType("image/*");
                }
            }
        }
        startActivity(Intent.createChooser(shareIntent, subject));//创建分享面板
    }

    /**
     * Each of the three callbacks builds a script call and posts it to the GL thread, catching
     * exceptions from the evaluation. onSuccess places result.toString() inside single quotes, and
     * onCancel passes no argument.
     */
    private void initShare() {
        Log.i("FB", "initShare");
        mShareDialog = new ShareDialog(app);
        mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("FB", "share onSuccess result = " + result.toString());
                final String eval = String.format("cc.vv.onFacebookShareSuccess('%s')", result.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(eval);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.e("FB", "share onCancel");
                final String eval = String.format("cc.vv.onFacebookShareCancel()");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(eval);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("FB", "share onError error = " + error.toString());
                // This callback calls cc.onFacebookShareError, not a member of cc.vv like the
                // other two share callbacks.
                // The message is escaped as eval does, so a quote in it stays inside the JS string.
                final String eval = String.format("cc.onFacebookShareError('%s')",
                        error.toString().replace("\\", "\\\\").replace("'", "\\'"));
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(eval);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    /**
     * Shows the link dialog only when the SDK reports that it can. Otherwise nothing happens and
     * no callback reaches the script.
     */
    public void shareStrImp(String url) {
        Log.d("share", "shareStrImp=" + url);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            mShareDialog.show(content);
        }
    }

    public static void shareStr(String url) {
        Log.d("share", "shareStr=" + url);
        app.shareStrImp(url);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public static void changeOrientationH(boolean isHorizontal) {
        if (isHorizontal) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Converts milliseconds to the seconds that Cocos2dxHelper.vibrate takes; 250 becomes 0.25.
     */
    public static void vibrate(int nMills) {
        Cocos2dxHelper.vibrate((float) nMills / 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or the share chooser closes, re-hides the
        // system bars.
        if (hasFocus == true) {
            hideNavigationBar();
        }
    }

    /**
     * Sticky immersive mode. Both bars are hidden, content is laid out as if they were absent, and
     * a swipe shows them only briefly. These flags need API 19, which is why the NewApi lint
     * warning is suppressed.
     */
    @SuppressLint("NewApi")
    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The web directory sits under the Cocos2d-x writable path; copyWebRes, the version marker and
     * ShareApp all use it.
     */
    public static String getTargetCopyWebRes() {
        return Cocos2dxHelper.getWritablePath() + '/' + "web";
    }

    /**
     * The marker is a file named V plus the first 32 characters of strVersion inside the web
     * directory, so a 40-character version keeps only its first 32. Returns 1 when the marker
     * exists, otherwise 0. A version shorter than 32 characters makes substring throw, which is
     * caught here and gives 0.
     */
    public static int checkWebVersion(String strVersion) {
        try {
            int ret = 0;
            String strValidVersion = strVersion.substring(0, 32);
            String targetPath = AppActivity.getTargetCopyWebRes();
            File targetFile = new File(targetPath + "/" + "V" + strValidVersion);
            if (targetFile.exists()) {
                ret = 1;
            }
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Creates the marker that checkWebVersion looks for, with the marker's own path as its
     * content. The parent directories are made first because the web directory may not exist yet.
     * A version shorter than 32 characters throws, and nothing is written.
     */
    public static void writeWebVersion(String strVersion) {
        try {
            String strValidVersion = strVersion.substring(0, 32);
            StringBuilder strbuf_str = new StringBuilder();
            strbuf_str.append(AppActivity.getTargetCopyWebRes());
            strbuf_str.append("/");
            strbuf_str.append("V");
            strbuf_str.append(strValidVersion);
            File newfile = new File(strbuf_str.toString());
            newfile.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(newfile);
            fos.write(strbuf_str.toString().getBytes());
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies assets/web into the writable web directory once per version. It skips the copy when
     * the marker exists, and writes the marker only after a full copy succeeds, so a failed copy
     * is attempted again on the next call.
     */
    public static void copyWebRes(String strVersion) {
        if (checkWebVersion(strVersion) != 0) {
            return;
        }
        String outDir = getTargetCopyWebRes();
        boolean ret = copyAssets("web", outDir, strVersion);
        if (!ret) {
            Log.d("magic", "copy web error=" + strVersion);
            return;
        }
        writeWebVersion(strVersion);
    }

    /**
     * Reads until read returns 0 or -1 and returns false on any exception. Neither stream is
     * closed here; the caller closes both.
     */
    private static boolean copy(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, n);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Walks the asset tree recursively. A name whose own listing is non-empty counts as a
     * directory and is copied into targetDir/name; anything else is copied as a file. The first
     * failure stops the walk with false, while an empty or null top listing returns true.
     */
    public static boolean copyAssets(String oldPath, String targetDir, String strVersion) {
        AssetManager assetMrg = Cocos2dxHelper.getAssetManager();
        try {
            String fileNames[] = assetMrg.list(oldPath);
            if (fileNames != null) {
                if (fileNames.length == 0) {
                    return true;
                }
                for (String name : fileNames) {
                    String name_list[] = assetMrg.list(oldPath + "/" + name);
                    boolean isdir = false;
                    if (name_list != null && name_list.length > 0) {
                        isdir = true;
                    }
                    if (isdir) {
                        boolean ret = copyAssets(oldPath + "/" + name, targetDir + "/" + name, strVersion);
                        if (!ret) {
                            return false;
                        }
                    } else {
                        InputStream inputStream = assetMrg.open(oldPath + "/" + name);
                        String targetPath = targetDir + "/" + name;
                        File newfile = new File(targetPath);
                        newfile.getParentFile().mkdirs();
                        OutputStream outStream = new FileOutputStream(newfile);
                        boolean ret = copy(inputStream, outStream);
                        inputStream.close();
                        outStream.close();
                        if (!ret) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Reports only whether coarse location is granted, through checkPermissions.
     */
    public static boolean appHasLocationPermission() {

        return app.checkPermissions();
    }

    /**
     * Locates nothing itself; it only calls the script's onMixLocation. Actual fixes come from
     * doGMSLocation, doTencLocation or doRawLocation.
     */
    public static void getMixLocation() {
        AppActivity.eval("cc.vv.gameNetMgr.onMixLocation",  null);
    }

    public static void doTencLocation() {
        app.getTencentLocation();
    }

    public static void doRawLocation() {
        app.getRawLocation();
    }

    /**
     * Does nothing at all when Google Play services are unavailable, and the script gets no
     * callback in that case.
     */
    public static void doGMSLocation() {
        if (AppActivity.checkGooglePlayServices()) {
            app.getGMSLocation();
        }
    }

    /**
     * Without coarse permission it sends a request, and the answer arrives in
     * onRequestPermissionsResult. With the permission it calls onMixLocation at once.
     */
    public static void tryLocationPermission() {
        if (!app.checkPermissions()) {
            app.requestPermissions();
        } else {

            AppActivity.getMixLocation();
        }
    }

    /**
     * Formats the last fix as latitude,longitude, for example "12.5,77.25".
     */
    public static String getAppLocation() {
        if (app.mLastLocation != null) {
            return app.mLastLocation.getLatitude() + "," + app.mLastLocation.getLongitude();
        }
        return "";
    }

    /**
     * Stores the fix and pushes the same latitude,longitude string to onLocationUpdated. l must be
     * non-null, and every caller in this class checks for that or builds the Location itself.
     */
    private void setLastLocation(String from, Location l) {
        mLastLocation = l;
        String fulllatlon = mLastLocation.getLatitude() + ","
                + mLastLocation.getLongitude();

        AppActivity.eval("cc.vv.gameNetMgr.onLocationUpdated",
                new String[]{fulllatlon});

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // grantResults[0] belongs to ACCESS_FINE_LOCATION, the first permission in
        // startLocationPermissionRequest. An empty array means the request was interrupted, and
        // the script gets no callback then.
        if (requestCode == LOCATION_CODE) {
            if (grantResults.length <= 0) {
                Log.d("magic", "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppActivity.getMixLocation();
            } else {
                AppActivity.eval("cc.vv.gameNetMgr.onLocationPessionDenied",
                        null);
            }
        }

    }

    /**
     * Checks coarse location only, even though the request also asks for fine location.
     */
    private boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void startLocationPermissionRequest() {
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.INTERNET},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

        // After an earlier denial a rationale is logged, and the permission is asked for again so
        // the script still gets an answer.
        if (shouldProvideRationale) {
            Log.i("magic", "Displaying permission rationale to provide additional context.");
            startLocationPermissionRequest();
        } else {
            Log.i("magic", "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            startLocationPermissionRequest();
        }
    }

    public static boolean checkGooglePlayServices() {
        return GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(AppActivity.app)
                == ConnectionResult.SUCCESS;
    }

    /**
     * Sets up a one-shot live update. The callback removes itself on the first result and stores
     * only the first location in the batch. The request uses a 1 s interval at balanced power
     * accuracy. Any earlier registration of the same callback is removed before requesting again.
     */
    private void doGMSUpdateLocation() {
        if (mFusedLocationCallback == null) {
            mFusedLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Log.d("magic", "GET GMS update");
                    mFusedLocationClient.removeLocationUpdates(mFusedLocationCallback);
                    for (Location location : locationResult.getLocations()) {
                        setLastLocation("GMS", location);
                        break;
                    }
                }
            };
        }

        if (mFusedLocationRequest == null) {
            mFusedLocationRequest = new LocationRequest();
            mFusedLocationRequest.setInterval(1000);
            mFusedLocationRequest.setPriority(
                    LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            );
        }

        mFusedLocationClient.removeLocationUpdates(mFusedLocationCallback);
        mFusedLocationClient.requestLocationUpdates(mFusedLocationRequest,
                mFusedLocationCallback,
                Looper.getMainLooper());
    }

    /**
     * Tries the cached last location first. A failed task or a null result falls back to a live
     * update through doGMSUpdateLocation. The listener is tied to this activity, so the library
     * drops it when the activity stops.
     */
    private void getGMSLocation() {
        Log.d("magic", "getGMSLocation called");
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }

        mFusedLocationClient.getLastLocation().addOnCompleteListener(
                this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            setLastLocation("GMS", task.getResult());
                        } else {
                            Log.w("magic", "GMS Location exception="
                                    + task.getException());
                            doGMSUpdateLocation();
                        }
                    }
                }
        );
    }

    /**
     * One-shot listener. It unregisters on the first callback whatever the code i is, and only i
     * == 0 produces a fix. Any other code ends the attempt with nothing sent to the script.
     */
    public class TencentLocationListenerImp implements TencentLocationListener {

        @Override
        public void onLocationChanged(TencentLocation tencentLocation,
                                      int i, String s) {
            Log.d("magic", "onLocationChanged:" + tencentLocation.getAddress() + " i:" + i + " s:" + s);
            mTenLocationManager.removeUpdates(mTenLocationListener);
            if (i == 0) {
                // Only the provider name, latitude and longitude are copied; the other Location
                // fields keep their defaults.
                Location location = new Location(tencentLocation.getProvider());
                location.setLatitude(tencentLocation.getLatitude());
                location.setLongitude(tencentLocation.getLongitude());
                setLastLocation("Tenc", location);
            }

        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {
            //名称和状态码

        }
    }

    /**
     * Requests geo-level results at a 1 s interval with callbacks on the main looper. The listener
     * and manager are created on first use, and the previous registration is removed before each
     * new request.
     */
    public void getTencentLocation() {

        Log.d("magic", "getTxLocation called");
        if (mTenLocationListener == null) {
            mTenLocationListener = new TencentLocationListenerImp();
        }
        if (mTenLocationManager == null) {
            mTenLocationManager = TencentLocationManager.getInstance(this);
        }

        mTenLocationManager.removeUpdates(mTenLocationListener);


        mTenLocationManager.requestLocationUpdates(
                TencentLocationRequest.create()
                        .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO)
                        .setInterval(1000),
                mTenLocationListener,
                Looper.getMainLooper()
        );


    }

    /**
     * Picks the network provider when it is enabled, otherwise GPS, and otherwise gives up
     * silently. A cached last-known fix is reported directly. Without one, it asks for updates
     * every 3000 ms or 1 m of movement, and the listener removes itself on the first fix.
     */
    private void getRawLocation() {
        if (rawLocationManager == null) {
            rawLocationManager = (LocationManager) getSystemService(
                    Context.LOCATION_SERVICE);

        }
        // true restricts the list to enabled providers, so a disabled network provider falls
        // through to GPS.
        List<String> providers = rawLocationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            rawLocationProvider = LocationManager.NETWORK_PROVIDER;
            Log.d("magic", "Raw Location Network");
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            rawLocationProvider = LocationManager.GPS_PROVIDER;
            Log.d("magic", "Raw Location GPS");
        } else {
            Log.d("magic", "None Raw Location");
            return;
        }

        if (rawLocationListener == null) {
            rawLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    rawLocationManager.removeUpdates(rawLocationListener);
                    if (location != null) {
                        setLastLocation("RAW", location);
                    }

                }

                @Override
                public void onStatusChanged(String string, int status, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String string) {
                }

                @Override
                public void onProviderDisabled(String string) {
                }
            };
        }

        Location location = rawLocationManager.getLastKnownLocation(rawLocationProvider);
        if (location != null) {
            Log.d("magic", "RAW Location GetLast=" + location.getLatitude() + "," + location.getLongitude());
            setLastLocation("RAW", location);
        } else {
            rawLocationManager.requestLocationUpdates(rawLocationProvider,
                    3000, 1, rawLocationListener);
        }
    }

    public static void openApplicationSettingsDialog() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                AppActivity.getGamePackageName(),
                null);
        intent.setData(uri);
        // NEW_TASK opens the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    public static void openRequestLocationDialog() {
        openApplicationSettingsDialog();
    }

    /**
     * Opens a web link for tgName. Any exception while starting the activity, such as no handler
     * for the link, is reported as onNoTelegram.
     */
    public static void callTelegram(String tgName) {

        try {
            Intent telegram = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://telegram.me/" + tgName)
            );
            app.startActivity(telegram);
        } catch (Exception e) {
            e.printStackTrace();
            AppActivity.eval("cc.vv.gameNetMgr.onNoTelegram",
                    null);
        }
    }

    /**
     * Checks first that the WhatsApp package is installed. If it is missing, NameNotFoundException
     * reports onNoWhatsApp. Other exceptions from startActivity are not caught here.
     */
    public static void callWhatsappPhone(String phoneNumber) {
        String url = "https://api.whatsapp.com/send?phone=" + phoneNumber;
        try {
            PackageManager pm = app.getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            app.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppActivity.eval("cc.vv.gameNetMgr.onNoWhatsApp",
                    null);
        }
    }

    /**
     * Entries are extracted relative to the writable path itself, while the version marker goes
     * under its web subdirectory. The step is skipped when the marker exists. The marker is
     * written only when unZipFiles returns without an IOException, so a failed extraction is
     * attempted again next time.
     */
    public static void unZipWebFiles(String zipPath, String zipVersion) {
        try {
            if (checkWebVersion(zipVersion) != 0) {
                return;
            }
            String destPath = Cocos2dxHelper.getWritablePath();
            app.unZipFiles(new File(zipPath), destPath);
            writeWebVersion(zipVersion);
            Log.d("magic", "update web version done=" + zipVersion);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void unZipFiles(String zipFile, String descDir) throws IOException {
        unZipFiles(new File(zipFile), descDir);
    }

    public void unZipFiles(File zipFile, String descDir) throws IOException {
        // Closing the archive also closes any entry stream left open when extraction throws.
        try (ZipFile zip = new ZipFile(zipFile)) {
            File pathFile = new File(descDir);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            // The trailing separator keeps a sibling such as /data/web2 from passing the prefix
            // test for /data/web.
            String basePath = new File(descDir + "/").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }

            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                InputStream in = zip.getInputStream(entry);

                // Asterisks in an entry name become path separators, so a*b.txt is written as
                // a/b.txt.
                String outPath = (descDir + "/" + zipEntryName).replaceAll("\\*", "/");
                // Rejects any entry whose canonical path leaves descDir. For example, ../x under
                // /data/w resolves to /data/x, which does not start with /data/w/, so the whole
                // extraction stops with an IOException.
                if (!new File(outPath).getCanonicalPath().startsWith(basePath)) {
                    in.close();
                    throw new IOException("Zip entry outside of target directory: " + zipEntryName);
                }
                // Creates the entry's parent directory, taken as everything before its last slash.
                File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
                if (!file.exists()) {
                    file.mkdirs();
                }
                File fileTemp = new File(outPath);
                // An entry whose path is already a directory is skipped. Any other entry
                // overwrites whatever file exists at its path.
                if (fileTemp.isDirectory()) {
                    in.close();
                    continue;
                }

                try (OutputStream out = new FileOutputStream(outPath)) {
                    byte[] buf1 = new byte[8192];
                    int len;
                    while ((len = in.read(buf1)) > 0) {
                        out.write(buf1, 0, len);
                    }
                }
                in.close();
            }
        }

    }

    /**
     * Removes the whole writable path, including the web directory and its version markers. The
     * next copyWebRes or unZipWebFiles then does its work again.
     */
    public static void doDeleteWritableDirectory(){
        String deletePath = Cocos2dxHelper.getWritablePath();
        doDeleteDirectory(deletePath);
    }
    public static void doDeleteDirectory(String deletePath) {
        try {
            File oldFile = new File(deletePath);
            deleteDirectoryImp(oldFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works depth-first: files are deleted, subdirectories are recursed into, then the directory
     * itself is deleted, which File.delete can do only once it is empty. Delete results are
     * ignored, so a file that cannot be removed leaves its directories in place without any
     * report.
     */
    public static void deleteDirectoryImp(File file) {
        if (file == null || (!file.exists())) {
            return;
        }
        if (file.isDirectory() == false) {
            return;
        }

        File[] files = file.listFiles();
        for (File item : files) {
            if (item.isFile()) {
                item.delete();
            } else if (item.isDirectory()) {
                deleteDirectoryImp(item);
            }
        }
        file.delete();

    }

    public static void doDeleteFile(String deletePath) {
        try {
            File oldFile = new File(deletePath);
            AppActivity.deleteFileImp(oldFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only a regular file. A directory or a missing path is left alone.
     */
    public static void deleteFileImp(File file) {
        if (file == null || (!file.exists())) {
            return;
        }
        if (file.isFile() == false) {
            return;
        }
        file.delete();

    }
}
