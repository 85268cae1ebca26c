/*
 * Bridges a Unity game to Android services: Google Play in-app billing through the Yifants
 * purchase wrappers, log upload to the Aliyun SLS log service, Bugly crash reporting, device
 * identifiers and toasts. Unity calls the public methods by name, and results go back through
 * UnitySendMessage to the game object "AndroidManager". A purchase runs Pay, then the verifier,
 * then automatic consumption, whose token waits in mPurchaseToken until a purchase-history query
 * finds the matching purchase and reports its SKU as a success. InitYifants must run before Pay,
 * and setupSLSClient before UpdataALY, or the purchase call fails and logs are silently dropped.
 */
package com.obnovex.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.List;
import java.util.UUID;


public class RedRainUnityActivity extends UnityPlayerActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	//支付接口
	private final String TAG = "支付接口";
	/**
	 * Both stay null until InitYifants builds them, so Pay and QueryUnConsumeOrders dereference
	 * null if called first.
	 */
	GoogleBillingUtil googleBillingUtil = null;
	VerifyPurchaseUtil verifyPurchaseUtil = null;
	/**
	 * Holds the SKU of the most recent Pay call; it is what the failure and error callbacks send
	 * back to Unity.
	 */
	private String strSku = "";
	private String[] inAppSKUS;
	/**
	 * Empty, so no subscription products are registered with the billing helper.
	 */
	private String[] subsSKUS = {};
	
	/**
	 * The parameter shadows the field strSku: here it is the pipe-separated list of all in-app
	 * SKUs, not a single product. It also resets any pending purchase token from an earlier
	 * session.
	 */
	public void InitYifants(final String strSku) //初始化
	{
		mPurchaseToken = "";
		// For example "coin_10|coin_50" gives two SKUs; an empty string gives one empty SKU, since
		// split returns a one-element array.
		inAppSKUS = strSku.split("\\|");	
		for(int i = 0; i < inAppSKUS.length;i++)
		{	
			System.out.println("===== inAppSKUS ======" + inAppSKUS[i] + "   "  + i);
		}
		
		
		// Verification results are only printed; a verified purchase is reported to Unity later,
		// from the history callback.
		verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setMaxVerifyTime(15).setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
			@Override
			public void onVerifyFinish(GooglePurchase googlePurchase) {
				System.out.println("YiFants::VerifyFinish()");
			}

			@Override
			public void onVerifyError(int responseCode, GooglePurchase googlePurchase) {
				System.out.println("YiFants::onVerifyError()");
			}
		}).build(mUnityPlayer.getContext());


		// setAutoConsumeAsync(true) makes the helper consume each purchase itself, which is what
		// triggers onConsumeSuccess and the success path below.
		googleBillingUtil = GoogleBillingUtil.getInstance().setDebugAble(false)
		.setInAppSKUS(inAppSKUS)
		.setSubsSKUS(subsSKUS)
		.setAutoConsumeAsync(true)
		.setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener(){
			@Override
			public void onSetupFail(int responseCode) {
				System.out.println("YiFants::onSetupFail()");
				// UnitySendMessage takes the game object name, the method to call on it and one
				// string argument, here the response code.
				UnityPlayer.UnitySendMessage("AndroidManager","onSetupFail","" + responseCode); //setup失败回调给Unity
			}

			@Override
			public void onSetupSuccess() {
				System.out.println("YiFants::onSetupSuccess()");
				UnityPlayer.UnitySendMessage("AndroidManager","onSetupSuccess",""); //setup成功回调给Unity
			}

			@Override
			public void onSetupError() {
				System.out.println("YiFants::onSetupError()");
				// Setup errors reuse the onSetupFail message but with an empty argument, so Unity
				// tells them from failures only by the missing code.
				UnityPlayer.UnitySendMessage("AndroidManager","onSetupFail",""); //setup失败回调给Unity
			}
		}).setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener() {
			@Override
			public void onQuerySuccess(String itemType, List<SkuDetails> inventoryDetails) {
				System.out.println("YiFants::onQuerySuccess()" + " start");
				System.out.println("YiFants::onQuerySuccess()" + " end");
			}

			@Override
			public void onQueryFail(int responseCode, String msg, List<SkuDetails> inventoryDetails) {
				System.out.println("YiFants::onQueryFail()");
			}

			@Override
			public void onQueryError() {
				System.out.println("YiFants::onQueryError()");
			}
		}).setOnQueryUnConsumeOrderListener(new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {

			@Override
			public void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> purchases) {
				System.out.println("YiFants::onQueryUnConsumeSuccess()" + " start");

				if (purchases != null && !purchases.isEmpty()) {
					for (GooglePurchase purchase : purchases) {
						System.out.println("YiFants::onQueryUnConsumeSuccess" + "    " + purchase.toString());
					}
				}

				System.out.println("YiFants::onQueryUnConsumeSuccess()" + " end");
			}

			@Override
			public void onQueryUnConsumeFail(int responseCode, String msg) {
				System.out.println("YiFants::onQueryUnConsumeFail()");
			}
		}).setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
			@Override
			public void onPurchaseSuccess(int responseCode, List<Purchase> purchases) {
				System.out.println("YiFants::onPurchaseSuccess()");
				if (purchases != null && !purchases.isEmpty()) {
					for (Purchase purchase : purchases) {
						System.out.println("YiFants::onPurchaseSuccess" + "    " + purchase.getSku());
					}
				}

				// Success is not sent to Unity here; purchases go on to verification, and Unity
				// hears of them only after consumption and the history lookup.
				verifyPurchaseUtil.verifyPurchase(responseCode, purchases);
			}

			@Override
			public void onPurchaseFail(int responseCode, List<Purchase> purchases) {
				System.out.println("YiFants::onPurchaseFail()" + "  " + responseCode);
				// Sends the SKU remembered by Pay, so with overlapping purchases Unity sees the
				// latest requested SKU rather than the one that failed.
				UnityPlayer.UnitySendMessage("AndroidManager","onPurchaseFail",RedRainUnityActivity.this.strSku); //购买失败回调给Unity
			}

			@Override
			public void onPurchaseError() {
				System.out.println("YiFants::onPurchaseError()");
				UnityPlayer.UnitySendMessage("AndroidManager","onPurchaseError",RedRainUnityActivity.this.strSku); //购买错误回调给Unity
			}
		}).setOnConsumeFinishedListener(new GoogleBillingUtil.OnConsumeFinishedListener() {
			@Override
			public void onConsumeSuccess(String purchaseToken) {
				System.out.println("YiFants::onConsumeSuccess() " + purchaseToken);
				// Keeps the consumed token so the history response can be matched to this
				// purchase, then queries orders and history.
				mPurchaseToken = purchaseToken;
				QueryUnConsumeOrders();			
			}

			@Override
			public void onConsumeFail(int responseCode, String purchaseToken) {
				System.out.println("YiFants::onConsumeFail() " + purchaseToken);

			}
		}).setOnQueryHistoryQurchaseListener(new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
			@Override
			public void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchases) {
				if (purchases != null && !purchases.isEmpty()) {
					for (Purchase purchase : purchases) {
						// Both sides are trimmed before comparing; only the purchase whose token
						// equals the consumed one is reported.
						if(mPurchaseToken.trim().equals(purchase.getPurchaseToken().trim()))
						{
							System.out.println("YiFants::onPurchaseHistoryResponse()22222" + "  " + purchase.getSku());
							//成功 发送给unity
							UnityPlayer.UnitySendMessage("AndroidManager","onPurchaseSuccess",purchase.getSku()); //购买成功回调给Unity
							// Clearing the token stops later history responses from reporting the
							// same purchase again.
							mPurchaseToken = "";
						}	
					}
				}
				System.out.println("YiFants::onPurchaseHistoryResponse()" + skuType);
			}
		}).build(mUnityPlayer.getContext());
	}

	/**
	 * Records the SKU before starting the flow so failure callbacks can echo it; the activity is
	 * passed as the host for the billing UI.
	 */
	public void Pay(final String strSku)
	{
		System.out.println("===== Pay ======" + strSku);
		this.strSku = strSku;
		googleBillingUtil.purchaseInApp(this, strSku);
	}

	/**
	 * Shared between the consume callback, which sets it, and the history callback, which reads
	 * and clears it; empty means no purchase is awaiting a report.
	 */
	String mPurchaseToken = "";


	/**
	 * Called after each successful consume; the history query issued here is what ends in
	 * onPurchaseHistoryResponse.
	 */
	void QueryUnConsumeOrders() 
	{	
		googleBillingUtil.queryUnConsumeOrders(this);//查看商店是否有需要消耗的商品
		googleBillingUtil.queryHistoryInApp();//查询购买历史


		// The synchronous purchase list is only logged, not acted on.
		List<Purchase> purchases =  googleBillingUtil.queryPurchasesInApp();
		System.out.println("YiFants:: QueryUnConsumeOrders ");
		if (purchases != null && !purchases.isEmpty()) 
		{
			for (Purchase purchase : purchases)
			{
				System.out.println("YiFants::QueryUnConsumeOrder" + "  "  + purchase.getSku());
			}
		}

	}

	/**
	 * Stores the project and logstore that every later upload posts to, then builds the client
	 * with 15-second timeouts, at most 5 concurrent requests and 2 retries.
	 */
	public void setupSLSClient(final String endpointURL,final String project,final String logstore)
    {
        System.out.println("===== setupSLSClient ======");
        this.project = project;
        this.logStore = logstore;
        PlainTextAKSKCredentialProvider provider = new PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        conf.setCachable(false);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);


        // 开启sls sdk log
        SLSLog.enableLog();
        // Once logClient is set, asyncUploadLog stops returning early.
        logClient = new LOGClient(getApplicationContext(), endpointURL, provider, conf);
    }

    public LOGClient logClient;
    /**
     * Public defaults, overwritten by setupSLSClient.
     */
    public String project = "bubbleyunbu";
    public String logStore = "bubbleyunbu";

    /**
     * Entry point for Unity; the upload runs asynchronously, so nothing is returned.
     */
    public void UpdataALY(final String msg)
    {
        asyncUploadLog(msg);
    }

    private void asyncUploadLog(final String msg) 
    {
        // Without setupSLSClient the message is dropped with no error.
        if (logClient == null) {
            return;
        }

        // Each group carries the pseudo-device ID plus "android", and every log gets OS version,
        // model and the stored install UUID before the caller's fields.
        LogGroup logGroup = new LogGroup(getUniquePsuedoID(), "android");
        Log log = new Log();
        log.PutContent("systemversion",Build.VERSION.RELEASE);
        log.PutContent("phonemodel",Build.MODEL);//型号
        log.PutContent("uuid",getUUID(this));


        // msg格式: key:value|key:value
        String pairs[] = msg.split("\\|");

        // For "level:3|scene:main" this adds level=3 and scene=main; empty segments such as from a
        // trailing "|" are skipped.
        for (int i = 0; i < pairs.length ; i++)
        {
            try
            {
                if (pairs[i].length() == 0)
                    continue;
                String keyValue[] = pairs[i].split("\\:", 2);
                log.PutContent(keyValue[0],keyValue[1]);
            }catch (Exception e)
            {
                
            }
            
        }
        
        System.out.println("UpdataALY[" + log + "]");
        logGroup.PutLog(log);//在logGroup中添加log
        //sls sdk 异步接口
        try {
            // The result arrives in the callback on completion; a LogException thrown while
            // submitting is only printed.
            PostLogRequest request = new PostLogRequest(project,logStore,logGroup);
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    System.out.println("UasyncUploadLog  onSuccess ");
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    System.out.println("UasyncUploadLog  onFailure " + exception.toString());
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports crashes under the given Bugly app ID, with the debug flag passed as false.
     */
    public void InitBugly(String APPID)
    {
		CrashReport.initCrashReport(getApplicationContext(), APPID, false);
    }


    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID = null;
    /**
     * Returns one random UUID per installation: cached in a static field for the process, and
     * persisted in a private preferences file so later launches reuse it until app data is
     * cleared.
     */
    public static String getUUID(Context context) 
    {
    	if (uniqueID == null) 
    	{
    		SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
    		uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
    		if (uniqueID == null) 
    		{
    			// Generated only when neither the cache nor the preferences hold a value; commit
    			// writes synchronously so the ID is stored before it is returned.
    			uniqueID = UUID.randomUUID().toString();
    			SharedPreferences.Editor editor = sharedPrefs.edit();
    			editor.putString(PREF_UNIQUE_ID, uniqueID);
    			editor.commit();
    		}
    	}
    	return uniqueID;
    }

    /**
     * Builds a deterministic ID from hardware fields, so it stays the same across reinstalls on
     * the same device. The high half comes from the hash of "35" plus one digit per Build field,
     * that field's length mod 10, so a 7-character BOARD adds the digit 7.
     */
    public static String getUniquePsuedoID()
    {
	    // ID built from the lengths of the device's Build fields
	    String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10) + (Build.ID.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10);
	String serial = null;
	try
	{
	    // use reflection get unique settings
	    serial = Build.class.getField("SERIAL").get(null).toString();
	
	    // The low half is the serial's hash; each int hash is sign-extended into the long halves
	    // of the UUID.
	    return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
			    .toString();
	}
	catch (Exception exception)
	{
	    // Serial not available
	}
	
	// Reached when reading the serial throws, including a null value; a fixed string hash replaces
	// it, so devices with the same field lengths then share one ID.
	return new UUID(m_szDevIDShort.hashCode(), "serial".hashCode())
		.toString();
    }


    /**
     * Shows the message briefly using the application context.
     */
    public void showToast(final String msg)
	{
		Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
	}
	
}
