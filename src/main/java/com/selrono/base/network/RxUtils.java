/*
 * Keeps one app-wide CompositeSubscription so running RxJava subscriptions can be collected and
 * cancelled together.
 */
package com.selrono.base.network;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxUtils {
    private static RxUtils instance;
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    private RxUtils() {
    }

    /**
     * Creates the single instance lazily; it is synchronized so two threads calling it first
     * cannot each build one.
     */
    public static synchronized RxUtils getInstance() {
        if (instance == null) {
            instance = new RxUtils();
        }
        return instance;
    }

    public void addSubscription(Subscription subscription) {
        // Null subscriptions are ignored.
        if (subscription == null) {
            return;
        }
        compositeSubscription.add(subscription);
    }

    public void unSubscription() {
        // clear() unsubscribes everything held and keeps the holder usable for later requests.
        compositeSubscription.clear();
    }
}
