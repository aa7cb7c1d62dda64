/*
 * Keeps the left drawer's display switches in preferences and animates the device info area.
 * saveLeftDrawerShowConfig writes the two switches from a config map, and the static getters read
 * them back with true as the default. For the info area, calculateStartAndEndHeight picks the
 * start and end heights, deviceInfoAreaExpandAnim animates between them and toggles visibility,
 * and deviceInfoExpandBtnAnimOpen rotates the toggle button to match.
 */
package ui.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.Map;

import app.prefs.PreferenceManager;

import app.util.ScreenUtils;
import app.util.LogUtils;

public class DrawerViewHelper {

    public static boolean getGpEnabled() {
        // Defaults to true until a config has been saved.
        return PreferenceManager.getBooleanNeedReturn("show_left_rate", true);
    }

    private static void setGpEnabled(boolean gpEnabled) {
        PreferenceManager.putBooleanNeedReturn("show_left_rate", gpEnabled);
    }

    private static void setImportThirdEnabled(boolean importThirdEnabled) {
        PreferenceManager.putBooleanNeedReturn("show_import_external", importThirdEnabled);
    }

    public static boolean getImportThirdEnabled() {
        // Defaults to true until a config has been saved.
        return PreferenceManager.getBooleanNeedReturn("show_import_external", true);
    }

    /**
     * 保存左侧抽屉设置项显示与否，缺少对应键时设为不显示
     */
    public static void saveLeftDrawerShowConfig(Map<String, Object> maps) {
        // A missing key turns that switch off. Values pass through String.valueOf and
        // parseBoolean, so Boolean true or "TRUE" enable it, while null, "1" or "yes" disable it.
        // A null map throws inside try: it is logged and nothing is saved.
        try {
            if (maps.containsKey("gp_enabled")) {
                String gpEnabled = String.valueOf(maps.get("gp_enabled"));
                setGpEnabled(Boolean.parseBoolean(gpEnabled));
            } else {
                setGpEnabled(false);
            }

            if (maps.containsKey("import_third_enabled")) {
                String importThirdEnabled = String.valueOf(maps.get("import_third_enabled"));
                setImportThirdEnabled(Boolean.parseBoolean(importThirdEnabled));
            } else {
                setImportThirdEnabled(false);
            }
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("DrawerView", "saveLeftDrawerShowConfig e:" + e);
            }
        }
    }


    //设备信息区域出现、消失效果动画 展开、收起

    /**
     * @param deviceExpanse 设备信息显示区域
     * @param heightStart   起始高度
     * @param heightEnd     截至高度
     */
    public void deviceInfoAreaExpandAnim(final View deviceExpanse, int heightStart, int heightEnd) {
        // Equal heights count as collapsing, so the view is set to GONE when that animation ends.
        final boolean isExpanding = heightEnd > heightStart;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(heightStart, heightEnd);//截至高度大于起始高度为展开，反之为折叠

        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden only after collapsing ends, so the shrink stays visible until the height
                // reaches the end value.
                if (!isExpanding) {
                    deviceExpanse.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at the start so the growing height can be seen from zero.
                if (isExpanding) {
                    deviceExpanse.setVisibility(View.VISIBLE);
                }
            }
        });
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            if (null != deviceExpanse) {
                int value = (int) valueAnimator1.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = deviceExpanse.getLayoutParams();
                // Writes each animated value into the layout height; setLayoutParams makes the
                // view lay out again at that height.
                layoutParams.height = value;
                deviceExpanse.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * 收缩、展开按钮的旋转动画
     *
     * @param expandBtnClick 展开按钮
     */
    public void deviceInfoExpandBtnAnimOpen(View expandBtnClick, boolean isExpanding) {
        // Turns the button 180 degrees around its X axis, one way when expanding and the other
        // when collapsing, so alternate calls flip it back.
        expandBtnClick.animate().rotationXBy(isExpanding ? -180f : 180f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).start();
    }

    /**
     * 计算起始高度和截至高度
     *
     * @param deviceExpanse 设备信息显示区域
     */
    public int[] calculateStartAndEndHeight(View deviceExpanse, boolean isExpanding, int peerHHeight) {
        // Both slots start at zero, so a GONE area asked to collapse returns {0, 0}.
        int[] tabHeight = new int[2];
        if (deviceExpanse.getVisibility() == View.GONE) {

            if (isExpanding) {
                //设备信息区域展开后的固定高度
                int errorTabHeight = ScreenUtils.dip2px(220);
                tabHeight[0] = 0;
                tabHeight[1] = errorTabHeight;
            }

        } else {
            //展开
            if (isExpanding) {
                tabHeight[0] = deviceExpanse.getHeight();
                // A visible area grows by peerHHeight: height 300 with peerHHeight 200 gives {300,
                // 500}.
                tabHeight[1] = deviceExpanse.getHeight() + peerHHeight;
            } else {
                tabHeight[0] = deviceExpanse.getHeight();
                // Collapsing always targets 0, which the animation then follows with GONE.
                tabHeight[1] = 0;
            }
        }

        return tabHeight;
    }
}
