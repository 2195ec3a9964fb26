// Stand-in for Google Play Billing's purchase (billing service, not rebuilt): the purchase's JSON as
// signed, its signature, and the token that the JSON names.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String json;
    private final String signature;
    private final String token;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.token = new JSONObject(json).optString("purchaseToken");
    }

    public String b() {
        return json;
    }

    public String c() {
        return token;
    }

    public String d() {
        return signature;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public BillingResult a() {
            return result;
        }

        public List<Purchase> b() {
            return purchases;
        }

        public int c() {
            return result.a();
        }
    }
}
