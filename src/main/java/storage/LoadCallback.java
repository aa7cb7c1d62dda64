/*
 * Callback that receives the list of storage items a loader has built.
 */
package storage;

import java.util.List;

public interface LoadCallback {

    void loaded(final List<StorageItem> storageItems);
}
