package util;

import app.util.LogUtils;

/**
 * The batch-offer code's name for {@link LogUtils}: its static flags and log methods are reached
 * through this name.
 */
public class LogUtil extends LogUtils {
}
