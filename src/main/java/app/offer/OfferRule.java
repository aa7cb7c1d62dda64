/*
 * Decides whether an offer may load for an action and value, and receives offers that happened.
 */
package app.offer;

import app.appinfo.AppInfo;

/**
 * load offer rule.
 */
public interface OfferRule {

    boolean canLoad(String action, String value);

    void offerHappened(AppInfo appInfo);
}
