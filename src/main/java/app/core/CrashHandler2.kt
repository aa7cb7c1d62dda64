/*
 * Installs a process-wide uncaught-exception handler that decides, for each crash, whether to
 * swallow it or pass it to the handler that was installed before. Exceptions on the main thread
 * are judged by CrashHandler.canHandleEx. Exceptions on other threads go through
 * handleBgThreadException, which compares the exception's class name, its causes and the class
 * names in its stack trace against fixed lists. Calling init creates the single instance, whose
 * construction records the previous default handler and then replaces it. The companion also holds
 * helpers that format device details and stack traces into a timestamped report file in a crash
 * directory.
 */
package app.core

import android.content.Context
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteFullException
import android.os.Build
import android.os.Looper
import android.os.Process
import android.util.Log
import app.network.MobileDataType
import app.prefs.PreferenceManager
import app.util.DateUtils2
import app.util.IoUtils
import app.util.StorageHelper
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Objects

class CrashHandler2 private constructor() : Thread.UncaughtExceptionHandler {
    /**
     * Property initializers run before the init block, so this records the handler that was in
     * place before this object registers itself.
     */
    private var defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    // Returns true when the exception is swallowed instead of being passed to the default handler.
    private fun handleBgThreadException(ex: Throwable?): Boolean {
        // A null exception counts as not handled, so the caller would forward it.
        if (ex == null) {
            return false
        }
        // Matching by simple name needs no reference to the class itself. For example, an
        // exception whose class is named CannotDeliverBroadcastException is swallowed whatever
        // package it comes from.
        val sn = ex::class.simpleName
        if ("CannotDeliverBroadcastException".equals(sn)) {
            return true
        }
        // Out-of-memory on a background thread ends the process here instead of reaching the
        // previous handler.
        if (ex is OutOfMemoryError) {
            Process.killProcess(Process.myPid())
            System.exit(5)
            return true
        }
        // Only the top-level class name is compared here, ignoring case; isNotFoundEx below also
        // looks one and two causes deep.
        if ("NoClassDefFoundError".equals(sn, ignoreCase = true)
            || "ClassNotFoundException".equals(sn, ignoreCase = true)
            || "NoSuchFieldException".equals(sn, ignoreCase = true)
            || "TimeoutException".equals(sn, ignoreCase = true)
            || "NoSuchMethodError".equals(sn, ignoreCase = true)
        ) {
            return true
        }
        // Each remaining check returns true on a match, so the first one that matches ends the
        // method.
        if (isNotFoundEx(ex)) {
            return true
        }

        if (isSqliteEx(ex)) {
            return true
        }

        if (isGoogleEx(ex)) {
            return true
        }

        if (isTradPlusEx(ex)) {
            return true
        }

        if (isMintegralEx(ex)) {
            return true
        }

        // Anything that no check matched is forwarded to the previous handler by
        // uncaughtException.
        return false
    }

    /**
     * Scans the stack of the direct cause if there is one, and the exception's own stack
     * otherwise. Returns true when any frame's class starts with one of the listed prefixes, or
     * when a frame is a startTracking method in a class under androidx.work.
     */
    private fun isGoogleEx(ex: Throwable): Boolean {
        val th = Objects.requireNonNullElse<Throwable>(ex.cause, ex)
        val es = th.stackTrace
        for (element in es) {
            val cN = element.className
            if (cN.startsWith("com.google.android.gms")) {
                return true
            }
            if (cN.startsWith("com.google.firebase")) {
                return true
            }
            if (cN.startsWith("androidx.work")
                && "startTracking".equals(element.methodName, ignoreCase = true)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike isGoogleEx, this scans only the exception's own stack, so a matching frame that
     * appears only in a cause is not found.
     */
    private fun isMintegralEx(ex: Throwable): Boolean {
        val es = ex.stackTrace
        for (element in es) {
            val cN = element.className
            if (cN.startsWith("com.mbridge.msdk")) {
                return true
            }
            if (cN.startsWith("com.vungle.ads")) {
                return true
            }
        }

        return false
    }

    /**
     * Checks the exception and at most two levels of causes, so a NoClassDefFoundError wrapped
     * three levels deep does not match.
     */
    private fun isNotFoundEx(ex: Throwable): Boolean {
        val cause = ex.cause
        val causeOfCause = cause?.cause
        return ex is NoClassDefFoundError || cause is NoClassDefFoundError || causeOfCause is NoClassDefFoundError
                || ex is ClassNotFoundException || cause is ClassNotFoundException || causeOfCause is ClassNotFoundException
                || ex is NoSuchFieldException || cause is NoSuchFieldException || causeOfCause is NoSuchFieldException
                || ex is NoSuchMethodError || cause is NoSuchMethodError || causeOfCause is NoSuchMethodError
    }

    private fun isSmaatoEx(ex: Throwable): Boolean {
        val es = ex.stackTrace
        for (element in es) {
            val cN = element.className
            if (cN.startsWith("com.smaato.sdk")) {
                return true
            }
        }
        return false
    }

    /**
     * The four SQLite exception types are matched on the exception or its direct cause only.
     */
    private fun isSqliteEx(ex: Throwable): Boolean {

        val cause = ex.cause

        if (ex is SQLiteDiskIOException || cause is SQLiteDiskIOException) {
            return true
        }

        if (ex is SQLiteFullException || cause is SQLiteFullException) {
            return true
        }

        if (ex is SQLiteCantOpenDatabaseException || cause is SQLiteCantOpenDatabaseException) {
            return true
        }

        if (ex is SQLiteDatabaseLockedException || cause is SQLiteDatabaseLockedException) {
            return true
        }

        // For an IllegalStateException the method stops here. It returns true only if the cause's
        // stack, or the exception's own stack when there is no cause, has a frame in a class
        // starting with android.database.CursorWindow whose method starts with nativeGet. The
        // class-name check below is never reached in this case.
        if (ex is IllegalStateException || cause is IllegalStateException) {
            val th = Objects.requireNonNullElse<Throwable>(cause, ex)
            val es = th.stackTrace
            for (element in es) {
                val cN = element.className
                val mN = element.methodName
                if (cN.startsWith("android.database.CursorWindow") && mN != null) {
                    if (mN.startsWith("nativeGet")) {
                        return true
                    }
                }
            }
            return false
        }

        // When a cause exists, its class name is used instead of the exception's own.
        val cn = (cause?.javaClass ?: ex.javaClass).kotlin.simpleName
        if ("CursorWindowAllocationException".equals(cn, true)) {
            return true
        }

        return false
    }

    private fun isTradPlusEx(ex: Throwable): Boolean {
        val es = ex.stackTrace
        for (element in es) {
            val cN = element.className
            if (cN.startsWith("com.tradplus.ads")) {
                return true
            }
        }
        return false
    }

    /**
     * The log line is written before any decision is made, so swallowed exceptions still appear in
     * the log.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        Log.e(
            TAG, "uncaughtException, thread: " + thread
                    + "，" + " name: " + thread.name + "，" + " id: " + thread.id
                    + "，" + "exception: "
                    + ex
        )
        if (Looper.getMainLooper().thread === thread) {
            // When canHandleEx returns true, the exception is dropped and the previous handler is
            // never called.
            if (!CrashHandler.canHandleEx(ex)) {
                defaultHandler.uncaughtException(thread, ex)
            }
        } else {
            if (!handleBgThreadException(ex)) {
                defaultHandler.uncaughtException(thread, ex)
            }
        }
    }

    companion object {
        private var instance: CrashHandler2? = null
        private var TAG: String = "ThreadCrashHandler"

        /**
         * Only a call made while instance is null constructs the handler, so repeated calls do not
         * register it again on top of itself.
         */
        @JvmStatic
        fun init() {
            if (instance == null) {
                instance = CrashHandler2()
            }
        }

        /**
         * Builds key=value lines from collectDeviceInfo, then the trace printed for the exception
         * followed by the trace of each cause in the chain. The result goes to a file whose name
         * holds the formatted time plus the epoch milliseconds.
         */
        private fun saveCrashInfo2File(exception: Throwable) {
            val context = StorageHelper.getInstance()
            val deviceInfo = collectDeviceInfo(context)
            val sb = StringBuilder()
            for ((key, value) in deviceInfo) {
                sb.append(key).append("=").append(value).append("\n")
            }

            val result = StringWriter()
            val printWriter = PrintWriter(result)

            exception.printStackTrace(printWriter)
            var cause = exception.cause
            while (cause != null) {
                cause.printStackTrace(printWriter)
                cause = cause.cause
            }

            sb.append(result.toString())

            var fOS: FileOutputStream? = null
            try {
                val time = System.currentTimeMillis()
                val date = DateUtils2.getDate(time, "yyyy-MM-dd-kk-mm-ss")
                val crashFileName = "crash-$date-$time.txt"
                val crashFile = File(getCrashDir(), crashFileName)
                // Creates the crash directory on first use. If a file of that name already exists,
                // createNewFile is skipped and FileOutputStream overwrites it.
                if (!crashFile.parentFile!!.exists()) {
                    crashFile.parentFile!!.mkdirs()
                }
                if (!crashFile.exists()) {
                    crashFile.createNewFile()
                }
                fOS = FileOutputStream(crashFile)
                fOS.write(sb.toString().toByteArray())
                fOS.close()
                Log.d(
                    TAG,
                    "crashFile length=" + crashFile.length() + ",getAbsolutePath=" + crashFile.absolutePath
                )
            } catch (e: Exception) {
                // Write failures are only logged, so no exception leaves this method and the
                // report is lost.
                Log.d(TAG, "an error occured while writing file...", e)
            } finally {
                // The writers wrap an in-memory buffer and are closed whether or not the file
                // write succeeded.
                IoUtils.closeQuietly(printWriter)
                IoUtils.closeQuietly(result)
            }
        }

        private fun getCrashDir(): File {
            return File(StorageHelper.getXExternalCacheDir(), "/crash")
        }

        /**
         * Returns a new map of fixed app identifiers, OS version, channels, network type, screen
         * size, device and advertising ids, and then every declared field of Build read by
         * reflection.
         */
        private fun collectDeviceInfo(context: Context): MutableMap<String, String> {
            val infos: MutableMap<String, String> =
                HashMap()
            infos["appid"] = "com.pelnotra.mena"
            infos["versionName"] = "4.0.5"
            infos["versionCode"] = 1315.toString()
            infos["os"] = Build.VERSION.RELEASE
            infos["os_v"] = Build.VERSION.SDK_INT.toString()
            infos["ic"] = PreferenceManager.getAppChannel()
            infos["cc"] = PreferenceManager.getCurrentChannel()
            infos["network"] = MobileDataType.getMobileType()
            // For example, a screen 1080 pixels wide and 2400 high gives "1080*2400".
            infos["wh"] =
                context.resources.displayMetrics.widthPixels.toString() + "*" + context.resources.displayMetrics.heightPixels.toString()


            infos["aid"] = PreferenceManager.getAndroidId()
            infos["did"] = PreferenceManager.getDevice_Id()
            infos["ad_id"] = PreferenceManager.getAdvertisingId()


            infos["build"] = "20260202003526"

            // Static fields are read with a null receiver. A field whose value is null makes
            // requireNonNull throw, so it is logged and left out. A Build field whose name equals
            // an earlier key overwrites that entry.
            val fields = Build::class.java.declaredFields
            for (field in fields) {
                try {
                    field.setAccessible(true)
                    val name = field.name
                    val value: Any? = field.get(null)
                    infos[name] = Objects.requireNonNull(value).toString()
                } catch (e: Exception) {
                    Log.e(TAG, "an error occured when collect crash info", e)
                }
            }
            return infos
        }
    }
}
