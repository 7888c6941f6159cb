/*
 * Stand-in: the phone's store app, its in-app billing service (bound with the intent
 * com.android.vending.billing.InAppBillingService.BIND, interface com.inapp.billing.service.BillingService)
 * and its purchase screen (PurchaseScreen). Nothing is bought unless a test calls markBought(sku):
 * getPurchases lists only those products, and the purchase screen answers RESULT_CANCELED for any other.
 * The purchase screen prints what it answers ("store: purchase screen for SKU: bought|cancelled").
 * Purchase data is the store's JSON (orderId, packageName, productId, purchaseTime, purchaseState,
 * purchaseToken) made from the marked product and the time of the mark; its signature is
 * PurchaseServer.signature, which the purchase server checks.
 */
package host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.inapp.billing.service.BillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStore extends BillingService.Stub {
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final String EXTRA_SKU = "host.BillingStore.sku";
	static final String EXTRA_PACKAGE = "host.BillingStore.package";

	/** The store that the purchase screen asks; the one made last. */
	private static BillingStore current;

	private final Context context;
	/** Bought products and the time each was marked, in milliseconds. */
	private final Map<String, Long> bought = new LinkedHashMap<String, Long>();

	public BillingStore(Context context) {
		this.context = context;
		current = this;
	}

	/** Marks sku as bought by this phone's account. */
	public synchronized void markBought(String sku) {
		if (!bought.containsKey(sku)) bought.put(sku, System.currentTimeMillis());
	}

	synchronized boolean isBought(String sku) {
		return bought.containsKey(sku);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (isBillingSupported(apiVersion, packageName, type) == RESULT_OK) {
			Intent screen = new Intent(context, PurchaseScreen.class);
			screen.putExtra(EXTRA_SKU, sku);
			screen.putExtra(EXTRA_PACKAGE, packageName);
			// The answer lacks RESPONSE_CODE, which Google Play's getBuyIntent always puts in its
			// bundle.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, sku.hashCode(), screen,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		int code = isBillingSupported(apiVersion, packageName, type);
		answer.putInt("RESPONSE_CODE", code);
		if (code == RESULT_OK) {
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			for (String sku : bought.keySet()) {
				String purchase = purchaseData(packageName, sku);
				data.add(purchase);
				signatures.add(PurchaseServer.signature(purchase));
			}
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		}
		return answer;
	}

	/** The store's JSON for a bought product. */
	synchronized String purchaseData(String packageName, String sku) {
		long time = bought.get(sku);
		String order = PurchaseServer.hex(PurchaseServer.sha1(packageName + "\n" + sku + "\n" + time));
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "order." + order.substring(0, 20));
			json.put("packageName", packageName);
			json.put("productId", sku);
			json.put("purchaseTime", time);
			json.put("purchaseState", 0);
			json.put("purchaseToken", order.substring(20));
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The store's purchase screen: answers at once, RESULT_OK with the purchase for a marked product. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			String sku = getIntent().getStringExtra(EXTRA_SKU);
			BillingStore store = current;
			boolean bought = sku != null && store != null && store.isBought(sku);
			System.out.println("store: purchase screen for " + sku + ": " + (bought ? "bought" : "cancelled"));
			if (bought) {
				// Google Play's result also holds RESPONSE_CODE and INAPP_DATA_SIGNATURE; this one
				// holds only the purchase data.
				Intent result = new Intent();
				result.putExtra("INAPP_PURCHASE_DATA", store.purchaseData(getIntent().getStringExtra(EXTRA_PACKAGE), sku));
				setResult(Activity.RESULT_OK, result);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
		}
	}
}
