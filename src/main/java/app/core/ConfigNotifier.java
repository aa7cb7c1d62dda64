/*
 * Broadcasts change signals for ads configuration and app configuration through two static
 * LiveData objects, which these methods set to true. Values are posted, so the methods can be
 * called from any thread. Several posts made before the main thread runs may reach observers as a
 * single update.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * 配置通知类
 * 用于管理广告配置和应用配置的变化通知
 * 当配置发生变化时，通过LiveData通知观察者
 */
public class ConfigNotifier {
    /**
     * 广告配置变化的LiveData对象
     * 供外部观察者监听广告配置的变化
     */
    public static MutableLiveData<Boolean> adsConfigsLiveData = new MutableLiveData<>();
    
    /**
     * 应用配置变化的LiveData对象
     * 供外部观察者监听应用配置的变化
     */
    public static MutableLiveData<Boolean> configLiveData = new MutableLiveData<>();

    /**
     * 广告配置变化时调用
     * 通过LiveData通知所有观察者广告配置已变化
     */
    public static void adsConfigsChanged() {
        adsConfigsLiveData.postValue(true);
    }

    /**
     * 应用配置变化时调用
     * 通过LiveData通知所有观察者应用配置已变化
     */
    public static void configChanged() {
        configLiveData.postValue(true);
    }

    /**
     * 获取广告配置变化的LiveData
     * @return LiveData<Boolean> 广告配置变化的LiveData对象
     */
    public static LiveData<Boolean> getAdsConfigsChanged() {
        return adsConfigsLiveData;
    }

    /**
     * 获取应用配置变化的LiveData
     * @return LiveData<Boolean> 应用配置变化的LiveData对象
     */
    public static LiveData<Boolean> getConfigChanged() {
        return configLiveData;
    }
}
