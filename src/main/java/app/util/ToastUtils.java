package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressWarnings("All")
public class ToastUtils {

    public static Object notificationService;
    public static Toast lastToast;

    public static Object getNotificationService() {
        return notificationService;
    }

    public static boolean isNotificationNotEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return !manager.areNotificationsEnabled();
    }

    private static void show(Context context, String toast, int duration) {
        if (null != context && !TextUtils.isEmpty(toast)) {
            if (ThreadUtils.isMainThread()) {
                toastShow(context,toast,duration);
            } else {
                AppExecutors.getInstance().mainThread().execute(() -> toastShow(context, toast, duration));
            }
        }
    }

    public static void showLong(Context context, @StringRes int toast) {
        if (null != context) {
            show(context, context.getString(toast), Toast.LENGTH_LONG);
        }
    }

    public static void showLong(Context context, String toast) {
        show(context, toast, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, @StringRes int toast) {
        if (null != context) {
            show(context, context.getString(toast), Toast.LENGTH_SHORT);
        }
    }

    public static void showShort(Context context, String toast) {
        show(context, toast, Toast.LENGTH_SHORT);
    }

    @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"})
    private static void showSystemToast(Toast lastToast) {
        try {
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            if (null == notificationService) {
                notificationService = getService.invoke(null);
                Class<?> iNotificationManagerCls = Class.forName("android.app.INotificationManager");
                Object iNotificationManagerObj = Proxy.newProxyInstance(lastToast.getClass().getClassLoader(),
                        new Class[]{iNotificationManagerCls}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                                // Enqueue the toast as the system package so it shows without notification permission
                                if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                                    args[0] = "android";
                                }
                                //保证原方法正常执行
                                return method.invoke(getNotificationService(), args);
                            }
                        });
                Field sServiceFiled = Toast.class.getDeclaredField("sService");
                sServiceFiled.setAccessible(true);
                sServiceFiled.set(null, iNotificationManagerObj);
            }
            lastToast.show();
        } catch (Throwable ignored) {
        }
    }

    private static void toastShow(final Context context, final String toast, int duration) {
        try {
            if (null != lastToast) {
                lastToast.cancel();
            }
            lastToast = Toast.makeText(context, "", duration);
            lastToast.setText(toast);
            if (ToastUtils.isNotificationNotEnabled(context) && StorageHelper.isBelowAndroidQ()) {
                showSystemToast(lastToast);
            } else {
                lastToast.show();
            }
        } catch (Throwable ignored) {
        }
    }
}
