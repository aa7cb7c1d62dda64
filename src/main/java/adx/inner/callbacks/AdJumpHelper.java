/*
 * Static helpers that turn ad payload data into platform actions. handleAdClick tries its targets
 * in a fixed order: the bid deeplink, then the bid fallback, then the click URL by scheme. It
 * relies on openDeeplink and openInBrowser, which both start an ACTION_VIEW intent in a new task
 * and report success as a boolean. applyMaterialPreloadStrategy parses the JSON under
 * "ADX-Payload" and hands a material_preload_strategy code to the adapter, and shouldAutoRedirect
 * draws a random 1 or 0 from the payload's filter ratio. No state is kept between calls, and parse
 * or launch failures are caught and end the call quietly.
 */
package adx.inner.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tp.adx.sdk.InnerBannerMgr;
import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.util.JumpUtils;
import com.tradplus.ads.base.adapter.TPBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class AdJumpHelper {

    /**
     * Returns 1 with a chance of filter_ratio percent, else 0. For example, a ratio of 30 draws
     * nextInt(100) in 0..99, and only 0..29 yield 1, so about 30 calls in 100 return 1. A ratio of
     * 100 or more returns 1 without drawing. A missing tpInfo, ext or auto_redirect leaves the
     * ratio at 0, and a ratio of 0 or below can never exceed randomValue, so the result is then
     * always 0.
     */
    public static int shouldAutoRedirect(TPPayloadInfo tpInfo) {
        int filterRatio = 0;
        if (tpInfo != null && tpInfo.getExt() != null) {
            TPPayloadInfo.Ext.AutoRedirect auto = tpInfo.getExt().getAuto_redirect();
            if (auto != null) {
                filterRatio = auto.getFilter_ratio() ;
            }
        }
        if (filterRatio >= 100) {
            return  1;
        }

        // Clamp percent between 0-100
        int percent = Math.max(0, filterRatio);
        // Generate random number between 0-99
        Random random = new Random();
        int randomValue = random.nextInt(100);
        return  randomValue < percent ? 1 : 0;
    }

    /**
     * 深度链接打开
     */
    public static boolean openDeeplink(Context context, String ctUri) {
        boolean open = false;
        // An empty URI or a null context returns false without trying. FLAG_ACTIVITY_NEW_TASK lets
        // the launch work from a non-Activity context. If no app handles the URI, startActivity
        // throws, the error is printed and false is returned.
        if (!TextUtils.isEmpty(ctUri) && null != context) {
            try {
                Uri uri = Uri.parse(ctUri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                open = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return open;
    }

    /**
     * 素材应用预安装策略
     */
    public static void applyMaterialPreloadStrategy(TPBaseAdapter tpBaseAdapter, Context context, Map<String, String> serverExtras) {
        // Nothing is sent unless there is a context, the extras map, a parseable "ADX-Payload"
        // entry and a bundle name inside it. Each lookup below catches its own exception and
        // treats a failure as an absent value.
        if (context == null || serverExtras == null) {
            return;
        }
        String payload = serverExtras.get("ADX-Payload");
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            TPPayloadInfo tpPayloadInfo = null;
            try {
                // Gson errors are swallowed, so a malformed payload becomes null and returns on
                // the next check.
                tpPayloadInfo = !TextUtils.isEmpty(payload) ? new Gson().fromJson(payload, TPPayloadInfo.class) : null;
            } catch (Exception e) {

            }

            if (tpPayloadInfo == null) {
                return;
            }
            // 从payload内获取包名
            String bundle = null;
            try {
                // Only the first bid of the first seat bid is read; later seat bids or bids are
                // ignored even when they carry a bundle.
                ArrayList<TPPayloadInfo.SeatBid> seatBids = tpPayloadInfo.getSeatBid();
                if (seatBids != null && !seatBids.isEmpty()) {
                    TPPayloadInfo.SeatBid seatBid = seatBids.get(0);
                    if (seatBid != null) {
                        ArrayList<TPPayloadInfo.SeatBid.Bid> bids = seatBid.getBid();
                        if (bids != null && !bids.isEmpty()) {
                            TPPayloadInfo.SeatBid.Bid bid = bids.get(0);
                            if (bid != null && !TextUtils.isEmpty(bid.getBundle())) {
                                bundle = bid.getBundle();
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(bundle)) {
                return;
            }
            // 素材应用预安装策略
            int material_preload_strategy = -1;
            try {
                TPPayloadInfo.Ext ext = tpPayloadInfo.getExt();
                if (ext != null) {
                    TPPayloadInfo.Ext.Tp tp = ext.getTp();
                    if (tp != null) {
                        material_preload_strategy = tp.getMaterial_preload_strategy();
                    }
                }
            } catch (Exception e) {

            }
            // Strategy 0 sends the fixed code "100" without checking the device; the adapter call
            // is skipped when tpBaseAdapter is null.
            if (material_preload_strategy == 0) {
                if (tpBaseAdapter != null) {
                    try {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("material_preload_strategy", "100");
                        tpBaseAdapter.setNetworkhashMap(hashMap);
                    } catch (Exception e) {

                    }
                }
                return;
            }

            try {
                // Strategy 1 reports whether the bundle's app is installed; any strategy other
                // than 0 or 1 returns without touching the adapter.
                if (material_preload_strategy == 1) {
                    // 根据应用是否已安装上报
                    String value = null;
                    if (!TextUtils.isEmpty(bundle)) {
                        boolean isInstalled = false;
                        try {
                            // getPackageInfo throws when the package is absent; the catch leaves
                            // isInstalled false, giving "102", while a package present on the
                            // device gives "101".
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(bundle, 0);
                            if (packageInfo != null) {
                                isInstalled = true;
                            }
                        } catch (Exception e) {

                        }
                        if (isInstalled) {
                            // 已安装
                            value = "101";
                        } else {
                            // 未安装
                            value = "102";
                        }
                    }
                    if (tpBaseAdapter != null && !TextUtils.isEmpty(value)) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("material_preload_strategy", value);
                        tpBaseAdapter.setNetworkhashMap(hashMap);
                    }
                    return;
                }
            } catch (Exception e) {

            }
        } catch (Exception e) {
        }
    }


    /**
     * 广告点击事件
     *
     * @param url 目标地址
     * @return true = 已处理, false = 未处理
     */
    public static boolean handleAdClick(Context context, String url, TPPayloadInfo.SeatBid.Bid bid, DateUtils2 dateUtils2) {
        // The first target that claims success returns true, in this order: the bid's deeplink,
        // its fallback, then url. Any exception, including one from the bid getters or the banner
        // manager, returns false.
        try {
            if (bid != null && bid.getExt() != null) {
                String deeplink = bid.getExt().getDeeplink();
                // 1. 尝试深度链接跳转
                if (openDeeplink(context, deeplink)) {
                    return true; // 已处理
                }
            }
            // The fallback is tried only when the deeplink is empty or failed to open; a fallback
            // that does not open falls through to url instead of returning false.
            if (bid != null && bid.getExt() != null) {
                String fallback = bid.getExt().getFallback();
                // 2. 尝试 Fallback 跳转
                if (!TextUtils.isEmpty(fallback) && context != null) {
                    boolean opened = false;
                    // 2.1 处理 http(s)
                    if (fallback.startsWith("http")) {
                        if (openInBrowser(context, fallback)) {
                            opened = true;
                        }
                    } else {
                        // 2.2 其他协议
                        if (openDeeplink(context, fallback)) {
                            opened = true;
                        }
                    }

                    if (opened) {
                        return true; // 已在此处处理，返回成功
                    }
                    // 如果 fallback 存在但未处理成功，则继续尝试用原始 url 处理
                }
            }
            // === 3. 如果深度链接和Fallback都失败，继续处理原始 url ===
            if (!TextUtils.isEmpty(url)) {
                // 3.1 处理 market 协议
                if (url.startsWith("market:")) {
                    openDeeplink(context, url);
                    return true; // 已尝试处理
                }
                // 3.2 处理 mraid 逻辑
                boolean isMraidHandled = false;
                if (dateUtils2 != null) {
                    // This branch needs a non-null DateUtils2 whose bannerMgr.d() is not 1. In
                    // that case the URL goes to InnerBannerMgr.a and nothing is opened here;
                    // otherwise the URL moves on to the http and generic deeplink steps.
                    if (url.contains("mraid://open") && dateUtils2.bannerMgr.d() != 1) {
                        InnerBannerMgr.a(dateUtils2.bannerMgr, url);
                        isMraidHandled = true;
                    }
                }
                if (isMraidHandled) {
                    return true; // 已在此处处理，返回成功
                }
                // 3.3 处理 http/https 逻辑
                if (url.startsWith("http")) {
                    openInBrowser(context, url);
                    return true; // 已处理
                }
                // 3.4 处理其他未知的 deeplink/协议
                openDeeplink(context, url);
                return true; // 已尝试处理（即使 openDeeplink 失败也返回 true）
            }
            // Reached only when url is empty and neither the deeplink nor the fallback opened.
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 隐私政策跳转
     */
    public static void openPrivacyPolicy(Context ctx) {
        // The URL comes from JumpUtils.getJumpPrivacyUrl, and the boolean from openInBrowser is
        // discarded, so a failed launch goes unreported.
        if (ctx == null) {
            return;
        }
        openInBrowser(ctx, JumpUtils.getJumpPrivacyUrl(ctx));
    }

    public static boolean openInBrowser(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            boolean open = false;
            try {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // CATEGORY_BROWSABLE limits the match to activities that accept links. As in
                // openDeeplink, the new-task flag allows a non-Activity context, and a failed
                // launch returns false.
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(it);
                open = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return open;
        } else {
            return false;
        }
    }

}
