// Stand-in for gdx-pay's Android module (Google Play Billing), which no registry serves: no store
// is reached and nothing is paid. It installs with the offers of its config, knows no local price,
// answers every purchase as cancelled and a restore with only the offers marked owned by a call
// of own().
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
    public PurchaseObserver observer;
    public PurchaseManagerConfig config;
    final Set<String> owned = new LinkedHashSet<>();

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    /** Marks an item as bought on this account, as a store would know it. */
    public void own(String identifier) {
        owned.add(identifier);
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

    @Override
    public void purchase(String identifier) {
        observer.handlePurchaseCanceled();
    }

    @Override
    public void purchaseRestore() {
        List<Transaction> transactions = new ArrayList<>();
        for (int i = 0; i < config.getOfferCount(); i++) {
            String identifier = config.getOffer(i).getIdentifier();
            if (!owned.contains(identifier)) continue;
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setStoreName(storeName());
            transaction.setPurchaseTime(new Date());
            transactions.add(transaction);
        }
        observer.handleRestore(transactions.toArray(new Transaction[0]));
    }
}
