/*
 * Stand-in for the TrivialDrive billing helper's Inventory: the answer of a query, the details of the
 * asked products found in the store's catalogue and the purchases the account owns.
 */
package com.android.trivialdrive.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<>();

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        // Keyed by token; TrivialDrive keys purchases by sku.
        mPurchaseMap.put(purchase.getToken(), purchase);
    }

    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<>(mSkuMap.values());
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }
}
