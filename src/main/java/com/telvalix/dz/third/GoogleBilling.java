/*
 * Wraps the Play Billing client in a lazily created singleton that reports every outcome as a
 * BFMessage code plus a string, often JSON, through GooglePlugin.sendMessageToUnity. init builds
 * the shared client and connects it, and queryProductsInfo caches SkuDetails per product type. pay
 * looks up those cached details to launch a purchase, and payListener hands each finished purchase
 * to handlePurchase, which records unacknowledged purchases by token. consumeAsync later either
 * consumes or acknowledges a purchase by that token. init must run before the other calls, and a
 * product query for a type must succeed before pay can buy products of that type.
 */
package com.telvalix.dz.third;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telvalix.dz.message.BFMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * google 内购处理类
 */
public class GoogleBilling {

    private static final String LOG_TAG = "GoogleBilling";

    //这里填写谷歌控制台创建应用的key

    private static final String BASE_64_ENCODED_PUBLIC_KEY ="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtIC/9macCZdKcRamY6XOf+J+ncHwUzrRx18696PPH0kixqIAovJKAISUeZCH28NTBb/t4dwgnPRMjNsviH71BVDOK7ZSm2xkbhi4aQ8lB5afGso9nj0+RaaONQeHMW17sIkqd2DIjiMWlPwt65pdonwXZ4NqQJwNabXMhzHggI9fjHH9mJodqqrKkwwIQtFyDe6OYC9kv6DIHhsVVDTfwKbq5QLJEHnsJKJbhuemI0aN6qwSf8tUxLWRJN+P6g88+tfRo5mI7A+slLdcom8Yf+OSQoXGPQJ6xplrfABTB1V7JymfiZg7JHLql65SwG6zk/GFAD0VcIWTfeogvyElkQIDAQAB";

    /**
     * Shared by all methods and null until init runs; onDestroy sets it back to null. Only the two
     * order queries check it for null, so every other method needs init first.
     */
    private static BillingClient mGoogleBillingClient;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference
     * before the constructor has finished.
     */
    private static volatile GoogleBilling sInstance;
    /**
     * Unacknowledged purchases keyed by purchase token, filled by handlePurchase and
     * queryUncompleteOrder and read by consumeAsync to decide between consume and acknowledge.
     */
    private Map<String ,Purchase> mPurchase = new HashMap<>();
    /**
     * SkuDetails from the last successful "subs" query, replaced as a whole rather than merged;
     * consumeAsync also uses it to recognise subscriptions.
     */
    private List<SkuDetails> mSubList = new ArrayList<>();
    /**
     * SkuDetails from the last successful "inapp" query; querying ["a"] and then ["b"] leaves only
     * b, so paying for a then fails with "sku not found".
     */
    private List<SkuDetails> mInAppList = new ArrayList<>();
    /**
     * The first null check avoids locking once the instance exists, and the second one inside the
     * lock stops two threads from each creating an instance.
     */
    public static GoogleBilling getInstance() {
        if (sInstance == null) {
            synchronized (GoogleBilling.class) {
                if (sInstance == null) {
                    sInstance = new GoogleBilling();
                }
            }
        }
        return sInstance;
    }


    /**
     * 初始化
     */
    public void init(Activity context) {
        // payListener receives the results of every billing flow started by pay; the builder is
        // given enablePendingPurchases so that pending purchases are allowed.
        mGoogleBillingClient = BillingClient.newBuilder(context).setListener(payListener).enablePendingPurchases().build();
        // The connection result arrives asynchronously, so callers should wait for
        // GOOGLE_CONNECT_SUCCESS before querying or paying.
        connectGoogleStore();
    }

    /**
     * 连接google play
     */
    public void connectGoogleStore(){
        mGoogleBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingServiceDisconnected()
            {
                Log.d(LOG_TAG, "disconnected");
                // No reconnect is attempted here; the receiver can call connectGoogleStore again
                // after GOOGLE_CONNECT_FAILED.
                GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_CONNECT_FAILED, "disconnected");

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_CONNECT_SUCCESS, "");
                }else{
                    // The library's debug text becomes the failure payload.
                    String error = billingResult.getDebugMessage();
                    Log.d(LOG_TAG, error);
                    GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_CONNECT_FAILED, error);
                }
            }

        });
    }

    /**
     * 查询商品信息
     * @param payType
     * @param skuArrary
     */
    public void queryProductsInfo(String payType, String skuArrary){
        // skuArrary must be a JSON array of strings, e.g. ["coin_100","coin_500"] becomes skus
        // {"coin_100","coin_500"}.
        Log.d(LOG_TAG, "google queryProductsInfo info from unity:" + skuArrary);
        try {
            JSONArray jsonArrary = new JSONArray(skuArrary);
            String[] skus = new String[jsonArrary.length()];
            for(int i=0;i<jsonArrary.length();i++){
                // An element that is not a string, such as a number, throws ClassCastException,
                // which the JSONException handler below does not catch.
                skus[i] = (String)jsonArrary.get(i);
            }
            queryProducts(payType, skus);
        }catch (JSONException e){
            // Malformed JSON is reported as QUERY_PRODUCT_FAILED with the exception text, and no
            // query is sent.
            GooglePlugin.sendMessageToUnity(BFMessage.QUERY_PRODUCT_FAILED, e.toString());
        }

    }
    private void queryProducts(String payType, String[] goodsid) {

        List<String> skuList = Arrays.asList(goodsid);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // payType goes to the library unchanged, so it must be BillingClient.SkuType.INAPP
        // ("inapp") or SUBS ("subs").
        params.setSkusList(skuList).setType(payType);

        mGoogleBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // A null list counts as a failure even with an OK code.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

                            Log.d(LOG_TAG, "queryProducts success count:" + list.size());
                            // An empty result is reported as a failure and leaves both caches
                            // untouched.
                            if(list.size() == 0){
                                Log.d(LOG_TAG, "未查询到商品信息,请检查传入的商品id,或者配置是否生效");
                                GooglePlugin.sendMessageToUnity(BFMessage.QUERY_PRODUCT_FAILED, "未查询到商品信息,请检查传入的商品id,或者配置是否生效");
                                return;
                            }
                            JSONArray infos = new JSONArray();
                            List<SkuDetails> array = new ArrayList<>();
                            for(SkuDetails iter:list){
                                array.add(iter);
                                String productID = iter.getSku();
                                String price = iter.getPrice();
                                String originPrice = iter.getOriginalPrice();
                                String description = iter.getDescription();
                                String originalJson = iter.getOriginalJson();
                                String title = iter.getTitle();
                                // Price in millionths of the currency unit, sent as a string; a
                                // price of 0.99 gives "990000".
                                String priceAmountMicros = String.valueOf(iter.getPriceAmountMicros());
                                String priceCurrencyCode = iter.getPriceCurrencyCode();
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("sku", productID);
                                    info.put("price", price);
                                    info.put("originPrice", originPrice);
                                    info.put("description", description);
                                    info.put("originalJson", originalJson);
                                    info.put("title", title);
                                    info.put("priceCurrencyCode", priceCurrencyCode);
                                    info.put("priceAmountMicros", priceAmountMicros);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                infos.put(info);
                            }
                            // Only "inapp" and "subs" results are cached; any other payType still
                            // reports success, but pay cannot use those products.
                            if (payType.equals(BillingClient.SkuType.INAPP)){
                                mInAppList = array;
                            }
                            if (payType.equals(BillingClient.SkuType.SUBS)){
                                mSubList = array;
                            }

                            // The payload is a JSON array with one object per product carrying
                            // sku, price, originPrice, description, originalJson, title,
                            // priceCurrencyCode and priceAmountMicros.
                            GooglePlugin.sendMessageToUnity(BFMessage.QUERY_PRODUCT_SUCCESS, infos.toString());
                        } else {
                            // The failure text holds only the numeric response code.
                            String error = "queryProducts error:" + billingResult.getResponseCode();
                            Log.d(LOG_TAG, error);
                            GooglePlugin.sendMessageToUnity(BFMessage.QUERY_PRODUCT_FAILED, error);
                        }
                    }}
        );
    }

    /**
     * 支付
     * @param activity
     * @param payType
     * @param productId
     * @param customMsg
     */
    public void pay(Activity activity, String payType,String productId, String customMsg) {

        SkuDetails sku = null;
        List<SkuDetails> skuDetailsList = null;
        // payType picks the cache to search; any other value leaves the list null and ends in "no
        // sku".
        if (payType.equals(BillingClient.SkuType.INAPP)){
            skuDetailsList = mInAppList;
        }
        if (payType.equals(BillingClient.SkuType.SUBS)){
            skuDetailsList = mSubList;
        }

        // A null or empty cache gives "no sku", while a filled cache without productId gives "sku
        // not found" after the loop.
        if (skuDetailsList != null && skuDetailsList.size() != 0){
            for (SkuDetails skuDetails : skuDetailsList) {
                if (TextUtils.equals(productId, skuDetails.getSku())) {
                    sku = skuDetails;
                    break;
                }
            }
        }else {
            Log.d(LOG_TAG, "no sku");
            GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, "no sku");
            return;
        }

        if (sku == null){
            Log.d(LOG_TAG, "sku not found! please contact developer");
            GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, "sku not found! please contact developer");
            return;
        }

        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku)
                .setObfuscatedAccountId(customMsg)
                .build();
        BillingResult result = mGoogleBillingClient.launchBillingFlow(activity,params);
        // Only a failure to launch is reported here; success, cancellation and other errors arrive
        // later through payListener.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK){
            String error = "Billing failed: + " + result.getDebugMessage();
            Log.d(LOG_TAG, error );
            GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, error);
        }
    }

    /**
     * 支付回调
     */
    private PurchasesUpdatedListener payListener = (billingResult, list) -> {

        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // OK with a null list is still reported as a payment failure.
                if (list == null) {
                    String error = "Null Purchase List Returned from OK response!";
                    Log.d(LOG_TAG, error);
                    GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, error);
                    return;
                }
                // Each purchase in the list produces its own GOOGLE_PAY_SUCCESS or
                // GOOGLE_PAY_FAILED message.
                for (Purchase iter : list) {
                    handlePurchase(iter);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(LOG_TAG, "onPurchasesUpdated: User canceled the purchase");
                GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_CANCEL, "");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                String error = "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.";
                Log.e(LOG_TAG, error);
                GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, error);
                break;
            // Reported as a failure; an owned purchase that is still unacknowledged can be found
            // again through queryUncompleteOrder and then consumed.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                String ownedError = "onPurchasesUpdated: The user already owns this item";
                Log.i(LOG_TAG, ownedError);
                GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, ownedError);
                break;
            default:
                String responseError = "BillingResult ["
                        + billingResult.getResponseCode() + "]: "
                        + billingResult.getDebugMessage();
                Log.d(LOG_TAG, responseError);
                GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, responseError);
                break;
        }
    };

    /**
     * 处理支付信息
     * @param purchase
     */
    private void handlePurchase(Purchase purchase){
        // A pending purchase is reported as a failure and not stored; it shows up later in
        // queryUncompleteOrder with purchaseState "2".
        if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED){
            String error = "purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED";
            Log.d(LOG_TAG, error);
            GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, error);
            return;
        }
        // Only unacknowledged purchases are kept, since those are the ones consumeAsync still has
        // to consume or acknowledge.
        if (!purchase.isAcknowledged()){
            mPurchase.put(purchase.getPurchaseToken(),purchase);
        }
        String orderId = purchase.getOrderId();
        String originalJson = purchase.getOriginalJson();
        String purchaseToken = purchase.getPurchaseToken();
        ArrayList<String> skus = purchase.getSkus();
        String signature = purchase.getSignature();
        String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        // The verification result is sent as "true" or "false" under signtureFlag, and
        // GOOGLE_PAY_SUCCESS is sent either way, so the receiver has to check the flag.
        Boolean signtureResult = verifyValidSignature(originalJson,signature);

        JSONObject info = new JSONObject();
        try {
            info.put("orderId", orderId);
            info.put("purchaseToken", purchaseToken);
            info.put("obfuscatedAccountId", obfuscatedAccountId);
            info.put("signtureFlag", "" + signtureResult);
            // Only the first SKU of a purchase is reported as productId, and the key is left out
            // when the list is empty.
            if(skus.size() > 0){
                String productID = skus.get(0);
                info.put("productId", productID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_PAY_SUCCESS, info.toString());

    }

    /**
     * 消耗或确认订单
     * @param purchaseToken
     */
    public void consumeAsync(String purchaseToken) {
        // A token that is not in mPurchase leaves purchase null, so it is consumed as an in-app
        // item; this happens, for example, when a token is passed without first being loaded
        // through handlePurchase or queryUncompleteOrder.
        Purchase purchase = mPurchase.get(purchaseToken);
        boolean isSubscription = false;
        // The purchase counts as a subscription if any of its SKUs appears in mSubList; the inner
        // break only leaves the inner loop, but the flag stays true.
        if (purchase != null && mSubList != null){
            for (SkuDetails iter : mSubList){
                for (String skuId : purchase.getSkus()){
                    if (skuId.equals(iter.getSku())){
                        isSubscription = true;
                        break;
                    }
                }
            }
        }
        if (isSubscription){
            // 订阅
            handleSubsPurchase(purchase);
        }else {
            // 内购
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            // Both outcomes send an empty payload, so the receiver has to track which token it
            // asked about.
            mGoogleBillingClient.consumeAsync(consumeParams,(billingResult, string) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(LOG_TAG,"消耗成功...");
                    GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_CONSUME_SUCCESS, "");
                }else {
                    // handle error
                    Log.d(LOG_TAG,"消耗失败...");
                    GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_CONSUME_FAILED, "");
                }
            });
        }
    }

    /**
     * 订阅确认
     */
    private void handleSubsPurchase(Purchase purchase) {
        // A purchase that is already acknowledged or not in the PURCHASED state is skipped, and no
        // message is sent for it.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mGoogleBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        Log.d(LOG_TAG,"订阅成功...");
                        GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_CONSUME_SUCCESS, "");
                    }else {
                        // handle error
                        Log.d(LOG_TAG,"订阅失败...");
                        GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_CONSUME_FAILED, "");
                    }
                }
            });
        }
    }

    /**
     * 获取未完成的订单
     */
    public void queryUncompleteOrder(String payType) {
        // Without a client, the finish message carries an empty string rather than an empty JSON
        // array.
        if (mGoogleBillingClient == null){
            Log.d(LOG_TAG, "queryPurchases billingClient is null");
            GooglePlugin.sendMessageToUnity(BFMessage.QUERY_UNCOMPLETE_ORDER_FINISH, "");
            return;
        }
        // Asks the library for the purchases it holds for payType; the answer arrives in this
        // callback.
        mGoogleBillingClient.queryPurchasesAsync(payType, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.d(LOG_TAG, "Billing client was null or result code is:" + billingResult.getDebugMessage());
                GooglePlugin.sendMessageToUnity(BFMessage.QUERY_UNCOMPLETE_ORDER_FINISH, "");
                return;
            }else {
                JSONArray infos = new JSONArray();
                for (Purchase iter : purchases){
                    // Purchased and unacknowledged entries are cached for consumeAsync and
                    // reported with purchaseState "1"; purchased and acknowledged entries are left
                    // out.
                    if (iter.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        if (!iter.isAcknowledged()){
                            mPurchase.put(iter.getPurchaseToken(),iter);

                            String orderId = iter.getOrderId();
                            String originalJson = iter.getOriginalJson();
                            String purchaseToken = iter.getPurchaseToken();
                            ArrayList<String> skus = iter.getSkus();
                            String signature = iter.getSignature();
                            String obfuscatedAccountId = iter.getAccountIdentifiers().getObfuscatedAccountId();
                            Boolean signtureResult = verifyValidSignature(originalJson,signature);

                            JSONObject info = new JSONObject();
                            try {
                                info.put("payType", payType);
                                info.put("orderId", orderId);
                                info.put("purchaseToken", purchaseToken);
                                info.put("obfuscatedAccountId", obfuscatedAccountId);
                                info.put("signtureFlag", "" + signtureResult);
                                info.put("purchaseState", "1");
                                if(skus.size() > 0){
                                    String productID = skus.get(0);
                                    info.put("productId", productID);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            infos.put(info);
                        }
                    }else if (iter.getPurchaseState() == Purchase.PurchaseState.PENDING){
                        ArrayList<String> skus = iter.getSkus();
                        JSONObject info = new JSONObject();
                        try {
                            info.put("purchaseState", "2");
                            if(skus.size() > 0){
                                String productID = skus.get(0);
                                info.put("productId", productID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        infos.put(info);
                    }
                }
                // The payload is a JSON array, "[]" when nothing qualifies.
                GooglePlugin.sendMessageToUnity(BFMessage.QUERY_UNCOMPLETE_ORDER_FINISH, infos.toString());
            }
        });
    }

    /**
     * 获取订阅订单
     */
    public void querySubscribeOrder(String payType) {
        if (mGoogleBillingClient == null){
            Log.d(LOG_TAG, "queryPurchases billingClient is null");
            GooglePlugin.sendMessageToUnity(BFMessage.QUERY_SUBSCRIBE_FINISH, "");
            return;
        }
        mGoogleBillingClient.queryPurchasesAsync(payType, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.d(LOG_TAG, "Billing client was null or result code is:" + billingResult.getDebugMessage());
                GooglePlugin.sendMessageToUnity(BFMessage.QUERY_SUBSCRIBE_FINISH, "");
                return;
            }else {
                JSONArray infos = new JSONArray();
                for (Purchase iter : purchases){
                    // Unlike queryUncompleteOrder, every purchased entry is reported, acknowledged
                    // or not, and none is added to mPurchase.
                    if (iter.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

                        String orderId = iter.getOrderId();
                        String originalJson = iter.getOriginalJson();
                        String purchaseToken = iter.getPurchaseToken();
                        ArrayList<String> skus = iter.getSkus();
                        String signature = iter.getSignature();
                        String obfuscatedAccountId = iter.getAccountIdentifiers().getObfuscatedAccountId();
                        Boolean signtureResult = verifyValidSignature(originalJson,signature);

                        JSONObject info = new JSONObject();
                        try {
                            info.put("payType", payType);
                            info.put("orderId", orderId);
                            info.put("purchaseToken", purchaseToken);
                            info.put("obfuscatedAccountId", obfuscatedAccountId);
                            info.put("signtureFlag", "" + signtureResult);
                            info.put("purchaseState", "1");
                            if(skus.size() > 0){
                                String productID = skus.get(0);
                                info.put("productId", productID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        infos.put(info);
                    }
                }
                Log.d(LOG_TAG, "订阅状态查询 " + infos.toString());
                GooglePlugin.sendMessageToUnity(BFMessage.QUERY_SUBSCRIBE_FINISH, infos.toString());
            }
        });
    }

    /**
     * 签名校验
     * @param signedData
     * @param signature
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        boolean verifyResult = false;
        // Passes the embedded public key, the purchase JSON and its signature to
        // Security.verifyPurchase and returns its answer unchanged.
        verifyResult = Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        return verifyResult;
    }



    /**
     * The client is closed and cleared whether it is ready, still connecting or disconnected.
     */
    public void onDestroy(){
        // After this the client is null, so init has to run again before any other billing call.
        if(null!=mGoogleBillingClient) {
            mGoogleBillingClient.endConnection();
            mGoogleBillingClient=null;
        }
    }
}
