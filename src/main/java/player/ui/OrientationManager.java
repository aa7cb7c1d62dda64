/*
 * Sets the activity's requested screen orientation from one priority value: 10 follows the sensor,
 * 50 locks the current orientation, and 100 forces forcedOrientation. Every public change updates
 * the priority and then calls applyOrientationStrategy, which maps the priority to an ActivityInfo
 * constant, sets it only when it differs from the current request, and notifies the optional
 * listener. setVideoInfo derives the video's best orientation from its size and rotation and
 * forces a rotation when that conflicts with the current configuration. start must be called to
 * apply the initial auto-rotate mode.
 */
package player.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

/* 方向优先级: 1. 强制旋转 forcedOrientation 2. 锁定旋转 3. 自动旋转 */
public class OrientationManager {
    // 接口定义
    public interface OrientationListener {
        void onOrientationChanged(int orientation);
        void onLockStateChanged(boolean isLocked);
    }
    // 成员变量
    public final Activity activity;
    public final OrientationListener listener;
    /**
     * Only 10, 50 and 100 are mapped to an orientation; any other value falls back to
     * SCREEN_ORIENTATION_UNSPECIFIED.
     */
    public int priority = 10; //成员根据优先级管理旋转 <50自动旋转 >=50 锁定旋转 >=100 强制旋转
    public int videoWidth; // 视频宽度
    public int videoHeight;
    public int videoRotation;
    /**
     * Read only while priority is 100.
     */
    public int forcedOrientation = -1;


    public OrientationManager(Activity activity, OrientationListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.videoRotation = 0;
    }
    // 公开生命周期方法
    public void start() {
        applyOrientationStrategy();
    }
    public void stop() {
        // 暂无特殊处理
    }
    /** 锁定旋转 */
    public boolean isAutoRotateLocked() {
        return priority >= 50;
    }
    /** 设置是否锁定旋转 (true 锁定当前方向, false 取消锁定 方向 跟随 设备方向) */
    public void setAutoRotationLocked(boolean locked) {
        // Forced mode (100) also counts as locked, so passing false leaves forced mode for
        // auto-rotate, while passing true from forced mode does nothing. A call that matches the
        // current state changes nothing and notifies no one.
        if (isAutoRotateLocked()&&!locked) {
            priority = 10;   // 切换到 自动旋转
            applyOrientationStrategy();
            if (listener != null) {
                listener.onLockStateChanged(false);
            }
        }else if(!isAutoRotateLocked()&&locked) {
            priority = 50; // 锁定当前方向
            applyOrientationStrategy();
            if (listener != null) {
                listener.onLockStateChanged(true);
            }
        }
    }
    /** 切换锁定旋转状态 */
    public void toggleAutoRotationLock() {
        setAutoRotationLocked(!isAutoRotateLocked());
    }
    /** 设置视频信息以计算最佳方向 */
    public void setVideoInfo(int videoWidth, int videoHeight, int videoRotation) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoRotation = videoRotation;
        int optimalOrientation = calculateVideoOptimalOrientation();
        // Configuration constants are compared with ActivityInfo constants for each pair
        // explicitly. For example, 1920x1080 with rotation 90 gives effective 1080x1920, so the
        // result is portrait, and a landscape device is forced to portrait. Matching orientations
        // or invalid video info leave the priority unchanged.
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        // 判断方向冲突
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && optimalOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 横屏但视频最佳为竖屏
            forceRotateToOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && optimalOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 竖屏但视频最佳为横屏
            forceRotateToOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /** 是否强制旋转 */
    public boolean isForcedRotation() {
        return priority >= 100;
    }
    // 私有核心逻辑
    /** 强制旋转到指定方向 */
    private void forceRotateToOrientation(int orientation) {
        // Priority 100 outranks a lock and stays in effect until setAutoRotationLocked(false) is
        // called.
        priority= 100;
        forcedOrientation = orientation;
        applyOrientationStrategy(); // 自动覆盖前面的锁定
    }
    /** 应用方向策略 */
    private void applyOrientationStrategy() {
        int targetOrientation = getTargetOrientationByCurrentPriority();
        // Skipping an unchanged request means the listener hears only about real changes.
        if (activity.getRequestedOrientation() !=  targetOrientation) {
            activity.setRequestedOrientation(targetOrientation);
            Log.d("VideoOrientationManager", String.format("Applied orientation: %d, Priority: %s",
                    targetOrientation , priority));
            if (listener != null) {
                listener.onOrientationChanged(targetOrientation);
            }
        }
    }

    /** 根据最高优先级策略获取目标方向 */
    private int getTargetOrientationByCurrentPriority() {
        if (priority == 100) {
            // 100模式：强制旋转
            return forcedOrientation;
        } else if (priority == 50) {
            // 50模式：锁定当前方向
            return ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        } else if (priority == 10) {
            // 10模式：自动旋转
            return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        } else{
            // 未设置：不指定方向
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }
    /** 计算视频最佳方向 */
    private int calculateVideoOptimalOrientation() {
        if (!hasValidVideoInfo()) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        // 考虑视频旋转角度
        int effectiveWidth, effectiveHeight;
        // 如果视频旋转了 90 或 270 度，交换宽高
        if (videoRotation == 90 || videoRotation == 270) {
            effectiveWidth = videoHeight;
            effectiveHeight = videoWidth;
        } else {
            effectiveWidth = videoWidth;
            effectiveHeight = videoHeight;
        }
        // 判断方向 否则返回竖屏
        return effectiveWidth > effectiveHeight
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
    /** 验证视频信息有效性 */
    private boolean hasValidVideoInfo() {
        // A zero or negative width or height makes calculateVideoOptimalOrientation return
        // UNSPECIFIED, so setVideoInfo then forces nothing.
        return videoWidth > 0 && videoHeight > 0;
    }
    /** 获取旋转后的方向 (竖屏与横屏互换) */
    private int getNextClockwiseOrientation() {
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        // This is a portrait/landscape swap, not a true clockwise step; any configuration other
        // than portrait, including undefined, yields portrait.
        return currentOrientation==Configuration.ORIENTATION_PORTRAIT?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 强制旋转90度
     */
    public void forceRotate90Degrees() {
        forceRotateToOrientation(getNextClockwiseOrientation());
    }
}
