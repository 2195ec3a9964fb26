package org.cocos2dx.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.yepplay.samgong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains
 * connection to it through BillingClient and caches temporary states/data if
 * needed
 */
public class BillingManager implements PurchasesUpdatedListener {
	// Default value of mBillingClientResponseCode until BillingManager was not
	// yeat initialized
	public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

	private static final String TAG = "BillingManager";

	private BillingClient mBillingClient;
	private boolean mIsServiceConnected;
	private final BillingUpdatesListener mBillingUpdatesListener;
	private final Activity mActivity;
	private final List<Purchase> mPurchases = new ArrayList<>();
	/**
	 * Created lazily and null until the first handlePurchase or consumeAsync. Tokens are added
	 * only in consumeAsync and never removed.
	 */
	private Set<String> mTokensToBeConsumed;

	private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

	/**
	 * Static, so every new BillingManager overwrites it with its own activity's string. All
	 * instances verify with the last one loaded.
	 */
	private static String BASE_64_ENCODED_PUBLIC_KEY;

	/**
	 * Listener to the updates that happen when purchases list was updated or
	 * consumption of the item was finished
	 */
	public interface BillingUpdatesListener {
		void onBillingClientSetupFinished();

		void onPurchasesUpdated(List<Purchase> purchases);

		void onConsumeFinished(Purchase purchase, int result);

		void onPurchasesCanceled();

		void onPurchasesError();

		void initiatePurchase(String ppItemId, String orderId, String property, int mid);
	}

	public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
		Log.d(TAG, "Creating Billing client.");
		mActivity = activity;
		// Must be set before any purchase callback, because verifyValidSignature reads it.
		BASE_64_ENCODED_PUBLIC_KEY = mActivity.getString( R.string.rsa_google );
		mBillingUpdatesListener = updatesListener;
		BillingClient.Builder builder = BillingClient.newBuilder(mActivity);
		builder.b();
		// Purchase results arrive through onPurchasesUpdated(BillingResult, List) on this object.
		builder.setListener(this);
		mBillingClient = builder.a();
		// The setup runnable runs only when setup reports OK. On any other code,
		// onBillingClientSetupFinished is never called.
		Log.d(TAG, "Starting setup.");

		// Start setup. This is asynchronous and the specified listener will be
		// called
		// once setup completes.
		startServiceConnection(new Runnable() {
			@Override
			public void run() {
				// Notifying the listener that billing client is ready
				mBillingUpdatesListener.onBillingClientSetupFinished();
				Log.d(TAG, "Setup successful. Querying inventory.");
			}
		});
	}

	/**
	 * Handle a callback that purchases were updated from the Billing library
	 */
	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		Log.i(TAG, "onPurchasesUpdated() in");
		// 구매가 정상적으로 이루어진경우
		if (result.a() == BillingClient.BillingResponseCode.OK) {

			// mPurchases is not cleared here, so verified purchases accumulate until
			// onQueryPurchasesFinished clears it. The listener gets this same list object.
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
			mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
		}
		// 구매가 취소된 경우
		else if (result.a() == BillingClient.BillingResponseCode.USER_CANCELED) {
			mBillingUpdatesListener.onPurchasesCanceled();
			Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
		}
		// 구매중 오류가 난 경우
		else {
			mBillingUpdatesListener.onPurchasesError();
			Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + result.a());
		}
	}

	/**
	 * Start a purchase flow
	 */
	public void initiatePruchaseForLua(String ppItemId, String orderId, String property, int mid) {
		// The listener hears about the order before the SKU query. Its saved data exists even if
		// the query or the flow fails.
		mBillingUpdatesListener.initiatePurchase(ppItemId, orderId, property, mid);
		initiatePurchaseFlow(ppItemId, BillingClient.SkuType.INAPP);
	}

	/**
	 * Start a purchase or subscription replace flow
	 */
	public void initiatePurchaseFlow(final String skuId, final String billingType) {
		final List<String> skuList = new ArrayList<>();
		skuList.add(skuId);

		SkuDetailsParams.Builder builder = SkuDetailsParams.c();
		builder.setSkusList(skuList).setType(billingType);

		mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				// A failed query only logs, and no listener method is called.
				if (billingResult.a() != BillingClient.BillingResponseCode.OK) {
					Log.w(TAG, "querySkuDetailsAsync() got an error response: "
							+ billingResult.a());
				} else {
					Log.i(TAG, "querySkuDetailsAsync() success skuId = " + skuId);
					initiatePurchaseFlow(skuDetailsList, null, billingType);
				}
			}
		});
	}

	public void initiatePurchaseFlow(final List<SkuDetails> skuDetailsList, final ArrayList<String> mProductList,
			final String billingType) {
		Runnable purchaseFlowRequest = new Runnable() {
			@Override
			public void run() {
				// Needs at least one SkuDetails; only the first is launched.
				Log.d(TAG, "SkuDetail = " + skuDetailsList.get(0));
				BillingFlowParams.Builder builder = BillingFlowParams.e();
				BillingFlowParams flowParams = builder.setSkuDetails(skuDetailsList.get(0)).build();
				mBillingClient.launchBillingFlow(mActivity, flowParams);
			}
		};

		executeServiceRequest(purchaseFlowRequest);
	}

	public int getBillingClientResponseCode() {
		return mBillingClientResponseCode;
	}

	/**
	 * Clear the resources
	 */
	public void destroy() {
		Log.d(TAG, "Destroying the manager.");

		if (mBillingClient != null && mBillingClient.b()) {
			mBillingClient.a();
			mBillingClient = null;
		}
	}

	/**
	 * Runs the request now when connected. Otherwise it runs only if the new setup reports OK, and
	 * is dropped on any other code.
	 */
	private void executeServiceRequest(Runnable runnable) {
		if (mIsServiceConnected) {
			runnable.run();
		} else {
			// If billing service was disconnected, we try to reconnect 1 time.
			startServiceConnection(runnable);
		}
	}

	/**
	 * Handle a result from querying of purchases and report an updated list to
	 * the listener
	 */
	private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
		// Have we been disposed of in the meantime? If so, or bad result code,
		// then quit
		if (mBillingClient == null || result.c() != BillingClient.BillingResponseCode.OK) {
			Log.w(TAG, "Billing client was null or result code (" + result.c()
					+ ") was bad - quitting");
			return;
		}

		Log.d(TAG, "Query inventory was successful.");

		// Update the UI and purchases inventory with new list of purchases
		mPurchases.clear();
		// Query results go through the same signature and duplicate filtering as live updates, and
		// then notify the listener. The list is cleared first so it reflects only this query.
		onPurchasesUpdated(result.a(), result.b());
	}

	/**
	 * Checks if subscriptions are supported for current client
	 */
	public boolean areSubscriptionsSupported() {
		BillingResult result = mBillingClient.a(BillingClient.FeatureType.SUBSCRIPTIONS);
		if (result.a() != BillingClient.BillingResponseCode.OK) {
			Log.w(TAG, "areSubscriptionsSupported() got an error response: " + result);
		}
		return result.a() == BillingClient.BillingResponseCode.OK;
	}

	/**
	 * Query purchases across various use cases and deliver the result in a
	 * formalized way through a listener
	 */
	public void queryPurchases() {
		Runnable queryToExecute = new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				// Only INAPP purchases are queried. The subscription check below affects logging
				// only.
				Purchase.PurchasesResult purchasesResult = mBillingClient.b(BillingClient.SkuType.INAPP);
				Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime)
						+ "ms");
				if (!areSubscriptionsSupported()) {
					if (purchasesResult.c() == BillingClient.BillingResponseCode.OK) {
						Log.i(TAG, "Skipped subscription purchases query since they are not supported");
					} else {
						Log.w(TAG, "queryPurchases() got an error response code: "
								+ purchasesResult.c());
					}
				}
				onQueryPurchasesFinished(purchasesResult);
			}
		};

		executeServiceRequest(queryToExecute);
	}

	public void startServiceConnection(final Runnable executeOnSuccess) {
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				int responseCode = billingResult.a();
				Log.d(TAG, "Setup finished. Response code: " + responseCode);

				if (responseCode == BillingClient.BillingResponseCode.OK) {
					// The flag is set before the runnable, so a request that calls
					// executeServiceRequest again runs directly.
					mIsServiceConnected = true;
					if (executeOnSuccess != null) {
						executeOnSuccess.run();
					}
				}
				// Recorded for every setup result, including failures, and only after the runnable
				// has run.
				mBillingClientResponseCode = responseCode;
			}

			@Override
			public void onBillingServiceDisconnected() {
				// The next executeServiceRequest will reconnect before running.
				mIsServiceConnected = false;
			}

		});
	}

	/**
	 * Handles the purchase
	 * <p>
	 * Note: Notice that for each purchase, we check if signature is valid on the client.
	 * It's recommended to move this check into your backend.
	 * See {@link #verifyValidSignature(String, String)}
	 * </p>
	 *
	 * @param purchase
	 *            Purchase to be handled
	 */
	private void handlePurchase(Purchase purchase) {
		if (!verifyValidSignature(purchase.b(), purchase.d())) {
			Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
			return;
		}

		if (mTokensToBeConsumed == null) {
			mTokensToBeConsumed = new HashSet<>();
		} else if (mTokensToBeConsumed.contains(purchase.c())) {
			Log.i("BillingManager", "Got a purchase: " + purchase
					+ "; but Token was already scheduled to be consumed - skipping...");
			return;
		}

		Log.d("BillingManager", "Got a verified purchase: " + purchase);

		mPurchases.add(purchase);
	}

	/**
	 * Verifies that the purchase was signed correctly for this developer's public key.
	 * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
	 * replace this method with "constant true" if they decompile/rebuild your app.
	 * </p>
	 */
	private boolean verifyValidSignature(String signedData, String signature) {
		// Refuse to run with the placeholder key
		if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException("Please update your app's public key at: "
					+ "BASE_64_ENCODED_PUBLIC_KEY");
		}

		try {
			// An IOException counts as an invalid signature. Other exceptions propagate.
			return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
		} catch (IOException e) {
			Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
			return false;
		}
	}

	/**
	 * In-app 항목 소비
	 * 소비에 성공한 경우에만 리스너에 알린다.
	 * @param purchase 소비대상 인앱 항목객체
	 */
	public void consumeAsync(final Purchase purchase) {
		// If we've already scheduled to consume this token - no action is
		// needed
		if (mTokensToBeConsumed == null) {
			mTokensToBeConsumed = new HashSet<>();
		} else if (mTokensToBeConsumed.contains(purchase.c())) {
			Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
			return;
		}
		// Marked before the request runs, so a second call for the same purchase.c() is skipped.
		// This holds even if the first consume fails or the reconnect is refused.
		mTokensToBeConsumed.add(purchase.c());

		// Generating Consume Response listener
		final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				// Only OK results reach the listener, so onConsumeFinished always receives OK from
				// here.
				if( billingResult.a()==BillingClient.BillingResponseCode.OK ) {
					mBillingUpdatesListener.onConsumeFinished(purchase, billingResult.a());
				}
			}
		};

		// Creating a runnable from the request to use it inside our connection
		// retry policy below
		Runnable consumeRequest = new Runnable() {
			@Override
			public void run() {
				// Consume the purchase async
				ConsumeParams.Builder consumeParams = ConsumeParams.b();
				consumeParams.a(purchase.c());

				mBillingClient.consumeAsync(consumeParams.build(), onConsumeListener);
			}
		};

		executeServiceRequest(consumeRequest);
	}
}
