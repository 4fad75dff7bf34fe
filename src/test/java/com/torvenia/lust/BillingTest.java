/*
 * Checks in-app purchases through PaymentHelper and IabHelper against an InAppBillingService
 * registered on the package manager, so the game binds to it at start. beforeStart resets
 * IabHelper's static fields and registers the service, except in noService. got() filters the
 * billing lines reaching the native side into out, sell() stocks two products, and pay() delivers
 * a successful purchase result with request code 10001.
 */
package com.torvenia.lust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.torvenia.PaymentHelper;
import com.torvenia.google.billing.IabHelper;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class BillingTest extends GameTestBase {
	/**
	 * Lets beforeStart see which test is running.
	 */
	@Rule public TestName name = new TestName();
	Application app;
	InAppBillingService store;
	/**
	 * Counted on the billing thread and polled by await on the test thread.
	 */
	volatile int queries;
	/**
	 * When set, every purchase query answers with response code 6 while still carrying the
	 * purchase list.
	 */
	boolean fail;
	String out = "";

	@Override
	protected void beforeStart() {
		// IabHelper's state is static: each test starts from a new process's values.
		Object[][] fresh = {{"queryAttempts", 10}, {"initComplete", false}, {"queryInProgress", false}, {"isConsuming", false}, {"moreSkus", null}};
		for (Object[] f : fresh)
			ReflectionHelpers.setStaticField(IabHelper.class, (String) f[0], f[1]);
		app = RuntimeEnvironment.getApplication();
		// noService returns before registering, so there is no service to bind.
		if (name.getMethodName().equals("noService"))
			return;
		store = new InAppBillingService(app) {
			@Override
			public Bundle getPurchases(int v, String p, String t, String c) {
				queries++;
				Bundle b = super.getPurchases(v, p, t, c);
				if (fail)
					b.putInt("RESPONSE_CODE", 6);
				return b;
			}
		};
		String action = "com.android.vending.billing.InAppBillingService.BIND";
		ComponentName cn = new ComponentName("com.android.vending", "Billing");
		// The component, an intent filter for the bind action and the package binding are all
		// registered so the bind intent resolves to store.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
		shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(action));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage("com.android.vending"), cn, store);
	}

	/** Collects the billing calls that reached the native side. */
	boolean got(String s) {
		for (String line : nativeCalls().split("\n"))
			if (line.matches("native(AddProductsInfo|SaveProductsInfo|SendStoreToken).*"))
				out += line + "\n";
		return out.contains(s);
	}

	static String token(String sku, String payload, String token, String order) {
		// Example: token("b", "p1", "t1", "o1") gives "nativeSendStoreToken(b, p1, t1, o1, )\n",
		// with an empty last field.
		return "nativeSendStoreToken(" + String.join(", ", sku, payload, token, order, "") + ")\n";
	}

	void sell() throws Exception {
		// The last argument is the price in millionths: 1990000 for $1.99.
		store.addProduct("a", "USD", "$1.99", 1990000);
		store.addProduct("b", "USD", "$0.99", 990000);
	}

	void pay(String sku, String payload, String token, String order) throws Exception {
		lust.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", store.addPurchase(sku, payload, token, order)).putExtra("INAPP_DATA_SIGNATURE", ""));
	}

	@Test
	public void products() throws Exception {
		sell();
		store.addPurchase("b", "p1", "t1", "o1");
		PaymentHelper.sendProductIds("a,b");
		await(() -> got("Save"));
		assertEquals("nativeAddProductsInfo(a, USD, $1.99, 1990000)\nnativeAddProductsInfo(b, USD, $0.99, 990000)\n"
				+ "nativeSaveProductsInfo()\n" + token("b", "p1", "t1", "o1"), out);
	}

	@Test
	public void purchase() throws Exception {
		sell();
		// An unknown SKU launches no purchase screen.
		PaymentHelper.purchaseItem("z", "p0");
		assertNull(shadowOf(lust).getLastIntentSenderRequest());
		PaymentHelper.purchaseItem("a", "p1");
		assertEquals(10001, shadowOf(lust).getLastIntentSenderRequest().requestCode);
		lust.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		PaymentHelper.purchaseItem("a", "p1");
		lust.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		PaymentHelper.purchaseItem("a", "p1");
		pay("a", "p1", "t1", "o1");
		PaymentHelper.purchaseItem("b", "p2");
		pay("b", "p2", "t2", "o2");
		got("");
		// Cancelled and failed results send nothing, and of the two paid purchases only a's token
		// is expected.
		assertEquals(token("a", "p1", "t1", "o1"), out);
	}

	@Test
	public void consume() throws Exception {
		sell();
		store.addPurchase("a", "p1", "t1", "o1");
		store.addPurchase("b", "p2", "t2", "o2");
		// An empty id list still queries owned purchases.
		PaymentHelper.sendProductIds("");
		await(() -> got("t1"));
		out = "";
		// Payload p1 with token t2 matches no purchase, so nothing is consumed; the matching pair
		// removes only t1, and b's token is sent again.
		PaymentHelper.consumeItem("p1", "t2");
		PaymentHelper.consumeItem("p1", "t1");
		await(() -> got("t2"));
		assertEquals(token("b", "p2", "t2", "o2"), out);
		String owned = store.getPurchases(3, null, null, null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").toString();
		assertTrue(owned.contains("t2") && !owned.contains("t1"));
	}

	@Test
	public void retry() throws Exception {
		fail = true;
		PaymentHelper.sendProductIds("a");
		// queryAttempts starts at 10; with every reply failing the helper makes 9 queries, then
		// clears queryInProgress.
		await(() -> queries == 9 && !(boolean) ReflectionHelpers.getStaticField(IabHelper.class, "queryInProgress"));
		PaymentHelper.sendProductIds("a");
		idle();
		// Once the attempts are used up, a new request makes no query.
		assertEquals(9, queries);
	}

	@Test
	public void noService() {
		PaymentHelper.sendProductIds("a");
		PaymentHelper.purchaseItem("a", "p1");
		idle();
		got("");
		assertEquals("", out);
		// Without a service nothing binds, nothing reaches the native side and no attempt is
		// spent.
		assertEquals(10, (int) ReflectionHelpers.getStaticField(IabHelper.class, "queryAttempts"));
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void destroyAndLocale() {
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		PaymentHelper.destroy();
		// Destroying unbinds the one connection made at start.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		assertEquals("EUR DE", PaymentHelper.getCurrencyCode() + " " + PaymentHelper.getCountryCode());
		Locale.setDefault(Locale.GERMAN);
		// A language-only locale has no country, so the currency is unknown and the country code
		// empty; the old locale is restored after.
		assertEquals("unknown ", PaymentHelper.getCurrencyCode() + " " + PaymentHelper.getCountryCode());
		Locale.setDefault(was);
	}
}
