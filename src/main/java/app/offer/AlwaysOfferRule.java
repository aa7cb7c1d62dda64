/*
 * Offer rule that allows every load request and does nothing when an offer happens.
 */
package app.offer;

import app.appinfo.AppInfo;

/**
 * offer always happen.
 */
public class AlwaysOfferRule implements OfferRule {

    @Override
    public boolean canLoad(String action, String value) {
        return true;
    }

    @Override
    public void offerHappened(AppInfo appInfo) {

    }
}
