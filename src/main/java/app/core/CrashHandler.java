/*
 * Decides whether a throwable should be absorbed instead of crashing the app, by matching its
 * type, its stack trace text and sometimes the SDK level against a fixed list of known cases.
 * canHandleEx is the entry point: it kills the process on OutOfMemoryError, asks
 * canHandleExInternal for a verdict, and on a match keeps the calling thread alive by re-entering
 * Looper.loop(). It repeats the same checks for every later throwable. canHandleExInternal tries
 * each is* check in turn and returns true on the first match, all of them reading the string from
 * Log.getStackTraceString.
 */
package app.core;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.DeviceUtils;
import app.util.LogUtils;

/**
 * 崩溃处理器类
 * 用于处理应用中的异常和错误，提供自定义的异常处理机制
 * 能够识别并处理特定类型的可恢复异常，避免应用崩溃
 */
public class CrashHandler {
    /**
     * 判断是否可以处理给定的异常
     * 根据异常类型执行不同的处理策略
     * 
     * @param ex 要处理的异常
     * @return 是否可以处理该异常
     */
    public static boolean canHandleEx(Throwable ex) {
        // A null throwable cannot be matched and is reported as not handled.
        if (ex == null) return false;

        // 内存溢出时直接结束进程
        if (ex instanceof OutOfMemoryError) {
            // Out of memory is never absorbed: the process is killed with exit status 5 before any
            // trace matching.
            Process.killProcess(Process.myPid());
            System.exit(5);
            return false;
        }

        if (!canHandleExInternal(ex))
            return false;

        if (LogUtils.debugEnabled) {
            LogUtils.logErrorWithThrowable("crash_handle", "main thread can handle ex", ex);
        }

        // 使此方法所在线程一直卡在loop函数中不能退出
        while (true) {
            try {
                // Looper.loop() only gives control back here by throwing. Each throwable raised by
                // dispatched messages lands in the catch, and if it also matches, the loop is
                // entered again, so canHandleEx returns only when a throwable cannot be handled.
                Looper.loop();
            } catch (Throwable loopThrowable) {
                if (loopThrowable instanceof OutOfMemoryError) {
                    Process.killProcess(Process.myPid());
                    System.exit(5);
                    return false;
                }

                // An unmatched throwable ends the loop with false, even though the first one
                // matched.
                if (!canHandleExInternal(loopThrowable)) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logErrorWithThrowable("crash_handle", "cannot handle ex", loopThrowable);
                    }
                    return false;
                }
                if (LogUtils.debugEnabled) {
                    LogUtils.logErrorWithThrowable("crash_handle", "main thread can handle ex", loopThrowable);
                }
            }
        }
    }

    /**
     * 判断是否可以处理给定的异常（内部方法）
     * 检查异常的堆栈跟踪，识别已知的可处理异常类型
     * 
     * @param ex 要检查的异常
     * @return 是否可以处理该异常
     */
    private static boolean canHandleExInternal(@NonNull Throwable ex) {
        // The full trace includes causes and messages, so the substring checks below can match
        // text from any level of the cause chain. An empty trace string is treated as unhandled.
        String trace = Log.getStackTraceString(ex);
        if (TextUtils.isEmpty(trace))
            return false;

        if (isRemoteServiceException(ex, trace)) {
            return true;
        }

        if (isChromeException(ex, trace)) {
            return true;
        }

        if (isRecyclerViewOutOfBoundsException(ex, trace)) {
            return true;
        }

        if (isCannotDeliverBroadcastException(ex, trace)) {
            return true;
        }

        if (isSecurityException(ex, trace)) {
            return true;
        }

        if (isChoreographerCallback(ex, trace)) {
            return true;
        }

		if (isTranssionAndroid15AIHelperEx(ex, trace)) {
            return true;
        }

        if (isRuntimeEx(ex, trace)) {
            return true;
        }

        if (isTimerTaskReadyEx(ex, trace)) {
            return true;
        }

        if (isReportSizeConfigurationsEx(ex, trace)) {
            return true;
        }

        if (isDeadSystemEx(ex, trace)) {
            return true;
        }

        if (isWindowGlobalAddViewEx(ex, trace)) {
            return true;
        }

        if (isNullPointerException(ex, trace)) {
            return true;
        }

        return false;
    }

    /**
     * 检查是否为服务异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为服务异常
     */
    private static boolean isRemoteServiceException(@NonNull Throwable ex, @NonNull String trace) {
        // Only the class name is tested, by substring, so any class whose name contains one of the
        // five fragments qualifies. Its trace must also carry one of the three foreground-service
        // or notification phrases.
        String className = ex.getClass().getName();
        if (!className.contains("RemoteServiceException")
                && !className.contains("BadForegroundServiceNotificationException")
                && !className.contains("ForegroundServiceDidNotStartInTimeException")
                && !className.contains("ForegroundServiceStartNotAllowedException")
                && !className.contains("CannotPostForegroundServiceNotificationException"))
            return false;

        return trace.contains("startForegroundService")
                || trace.contains("Service.startForeground")
                || trace.contains("Bad notification");
    }

    /**
     * 检查是否为 CannotDeliverBroadcastException
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为广播投递异常
     */
    private static boolean isCannotDeliverBroadcastException(@NonNull Throwable ex, @NonNull String trace) {
        // Matches on the class name alone; the trace is not consulted.
        return ex.getClass().getName().contains("CannotDeliverBroadcastException");
    }

    /**
     * A RuntimeException thrown while the Choreographer ran a frame callback (animation, input,
     * traversal), i.e. from the framework's drawing of a frame.
     */
    private static boolean isChoreographerCallback(@NonNull Throwable ex, @NonNull String trace) {
        return ex instanceof RuntimeException
                && trace.contains("android.view.Choreographer$CallbackRecord.run");
    }

    /**
     * 检查是否为 RecyclerView 越界异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为 RecyclerView 越界异常
     */
    private static boolean isRecyclerViewOutOfBoundsException(@NonNull Throwable ex, @NonNull String trace) {
        // Needs both the type and the Inconsistency detected text, so other index errors still
        // crash.
        return ex instanceof IndexOutOfBoundsException
                && trace.contains("Inconsistency detected");
    }

    /**
     * 检查是否为 TimerTask 重复调度异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为 TimerTask 重复调度异常
     */
    private static boolean isTimerTaskReadyEx(@NonNull Throwable ex, @NonNull String trace) {
        // Matches only on API 22 exactly, and only for an IllegalStateException carrying that
        // message.
        return ex instanceof IllegalStateException
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                && trace.contains("TimerTask is scheduled already");
    }

    /**
     * 检查是否为 Chrome 相关异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为 Chrome 相关异常
     */
    private static boolean isChromeException(@NonNull Throwable ex, @NonNull String trace) {
        // There are two cases. The first is any RuntimeException with org.chromium in the trace on
        // API 27 or later. The second is, on API 26 to 28, a RuntimeException or
        // NameNotFoundException whose trace names ChildProcessLauncherHelperImpl. For example, on
        // API 26 a RuntimeException from org.chromium frames fails the first case and passes only
        // if that class appears.
        int sdkInt = Build.VERSION.SDK_INT;
        if (ex instanceof RuntimeException
                && sdkInt >= Build.VERSION_CODES.O_MR1
                && trace.contains("org.chromium"))
            return true;

        // NameNotFoundException is a checked exception, not a RuntimeException, so this second
        // case is its only route to a match.
        return (ex instanceof RuntimeException || ex instanceof PackageManager.NameNotFoundException)
                && sdkInt >= Build.VERSION_CODES.O && sdkInt <= Build.VERSION_CODES.P
                && trace.contains("org.chromium.content.browser.ChildProcessLauncherHelperImpl");
    }

    /**
     * 检查是否为 WindowManagerGlobal.addView 异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为 WindowManagerGlobal.addView 异常
     */
    private static boolean isWindowGlobalAddViewEx(@NonNull Throwable ex, @NonNull String trace) {
        // Ignores the type entirely: any throwable whose trace passes through
        // WindowManagerGlobal.addView matches.
        return trace.contains("view.WindowManagerGlobal.addView");
    }

    /**
     * 检查是否为死系统异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为死系统异常
     */
    private static boolean isDeadSystemEx(@NonNull Throwable ex, @NonNull String trace) {
        // Looks for DeadSystemException anywhere in the trace text, including as a cause, while
        // requiring the outer throwable to be a RuntimeException.
        return ex instanceof RuntimeException
                && trace.contains("DeadSystemException");
    }

    /**
     * 检查是否为类未找到异常
     * 
     * @param ex 异常对象
     * @return 是否为类未找到异常
     */
    private static boolean isNotFoundEx(Throwable ex){
        Throwable cause = ex.getCause();
        Throwable causeOfCause = null;
        if (cause != null) {
            causeOfCause = cause.getCause();
        }
        return ex instanceof NoClassDefFoundError
                || cause instanceof NoClassDefFoundError
                || causeOfCause instanceof NoClassDefFoundError
                || ex instanceof ClassNotFoundException
                || cause instanceof ClassNotFoundException
                || causeOfCause instanceof ClassNotFoundException
                || ex instanceof NoSuchFieldException
                || cause instanceof NoSuchFieldException
                || causeOfCause instanceof NoSuchFieldException
                || ex instanceof NoSuchFieldError
                || cause instanceof NoSuchFieldError
                || causeOfCause instanceof NoSuchFieldError
                || ex instanceof NoSuchMethodError
                || cause instanceof NoSuchMethodError
                || causeOfCause instanceof NoSuchMethodError;
    }

    /**
     * 检查是否为 ActivityRecord reportSizeConfigurations 异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为 ActivityRecord reportSizeConfigurations 异常
     */
    private static boolean isReportSizeConfigurationsEx(@NonNull Throwable ex, @NonNull String trace) {
        return ex instanceof IllegalArgumentException
                && trace.contains("reportSizeConfigurations: ActivityRecord not found");
    }

    /**
     * 检查是否为空指针异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为空指针异常
     */
    private static boolean isNullPointerException(@NonNull Throwable ex, @NonNull String trace) {
        // Every NullPointerException is absorbed unless its trace mentions com.pelnotra.mena.
        // Those still reach the caller as unhandled.
        return ex instanceof NullPointerException
                && !trace.contains("com.pelnotra.mena");
    }

    /**
     * 检查是否为通用运行时异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为通用运行时异常
     */
    private static boolean isRuntimeEx(@NonNull Throwable ex, @NonNull String trace) {
        // There are three separate RuntimeException cases: anything involving JobService,
        // FragmentNavigator failures, and traces through KeyguardManager on API 27 or lower.
        if (ex instanceof RuntimeException
                && trace.contains("android.app.job.JobService")) {
            return true;
        }

        if (ex instanceof RuntimeException && (trace.contains("androidx.navigation.fragment.FragmentNavigator")
                || trace.contains("is unknown to the FragmentNavigator"))) {
            return true;
        }

        return ex instanceof RuntimeException
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                && trace.contains("android.app.KeyguardManager");
    }

    /**
     * 检查是否为安全异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为安全异常
     */
    private static boolean isSecurityException(@NonNull Throwable ex, @NonNull String trace) {
        // There are four SecurityException cases, each keyed on a trace phrase. Only the
        // service-binding case applies on every API level; the others are limited to API 23, API
        // 30, or API 23 through 27.
        if (ex instanceof SecurityException
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                && trace.contains("Unable to find app")) {
            return true;
        }

        if (ex instanceof SecurityException
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.R
                && trace.contains("getNetworkCapabilities")) {
            return true;
        }

        if (ex instanceof SecurityException
                && trace.contains("Not allowed to bind to service")) {
            return true;
        }

        return ex instanceof SecurityException
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                && trace.contains("OBSERVE_GRANT_REVOKE_PERMISSIONS");
    }

    /**
     * 检查是否为传音Android 15 AIHelper异常
     * 
     * @param ex 异常对象
     * @param trace 异常堆栈跟踪字符串
     * @return 是否为传音Android 15 AIHelper异常
     */
	private static boolean isTranssionAndroid15AIHelperEx(@NonNull Throwable ex, @NonNull String trace) {
		// Applies only on SDK 35 or later, to RuntimeExceptions, when the DeviceUtils device check
		// passes. Then the AIHelper class name must also appear in the trace.
		if(Build.VERSION.SDK_INT >= 35 && ex instanceof RuntimeException && DeviceUtils.isTranssionDevice()){
			return trace.contains("com.transsion.widget.v1.AIHelper");
		}
		return false;
	}
}
