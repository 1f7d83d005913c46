/*
 * Stand-in for the TrivialDrive billing helper's SkuDetails: one product of the store's catalogue
 * (the JSON file named by the system property play.catalogue, see IabHelper).
 */
package com.android.trivialdrive.util;

import org.json.JSONObject;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    SkuDetails(JSONObject product) {
        // Reads "sku"; TrivialDrive reads the store's "productId".
        mSku = product.optString("sku");
        mPrice = product.optString("price");
        mTitle = product.optString("title");
        mDescription = product.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mSku + " " + mPrice + " " + mTitle;
    }
}
