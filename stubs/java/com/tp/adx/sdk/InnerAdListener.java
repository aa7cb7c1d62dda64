// Stand-in for the TradPlus ad SDK's own-exchange (adx) ad listener, as the adx managers hold it.
package com.tp.adx.sdk;

public interface InnerAdListener {
    void onAdImpression();
}
