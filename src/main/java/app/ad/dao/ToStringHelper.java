/*
 * Builds text of the form ClassName[n1=v1, n2=v2] by pairing the semicolon-separated names in as
 * with fields by index. Example: fields {3, 7}, as "a;b" gives Name[a=3, b=7].
 */
package app.ad.dao;

/**
 * Helper functions that can be used by the implementation of {@link Object#toString}.
 */
public final class ToStringHelper {

    public static String format(Object[] fields, Class tClass, String as) {
        // An empty as gives Name[]. Fields beyond the last name are ignored, and fewer fields than
        // names throws ArrayIndexOutOfBoundsException.
        String[] parts = (as.length() == 0) ? new String[0] : as.split(";");

        StringBuilder sb = new StringBuilder();
        sb.append(tClass.getSimpleName());
        sb.append("[");
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]);
            sb.append("=");
            sb.append(fields[i]);
            if (i != parts.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
