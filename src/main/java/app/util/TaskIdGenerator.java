/*
 * Returns a random UUID as 32 hex characters, the dashes removed.
 */
package app.util;

import androidx.annotation.NonNull;

import java.util.UUID;

public class TaskIdGenerator {

    @NonNull
    public static String generateTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
