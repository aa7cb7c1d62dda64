/*
 * Process-wide access to download data in the app database. It returns live queries for video
 * downloading tasks and the most recent download history, and it deletes history entries on the
 * disk executor. If building a query throws, an empty list LiveData is returned instead.
 */
package app.search2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import app.util.AppExecutors;

public class DownloadRepository {

    public volatile static DownloadRepository instance;

    public final AppDatabase database;

    private DownloadRepository(AppDatabase database) {
        this.database = database;
    }

    /**
     * Double-checked locking on a volatile field creates a single instance. The database argument
     * is used only by the first call, and later arguments are ignored.
     */
    public static DownloadRepository getInstance(AppDatabase database) {
        if (instance == null) {
            synchronized (DownloadRepository.class) {
                if (instance == null) {
                    instance = new DownloadRepository(database);
                }
            }
        }
        return instance;
    }

    public LiveData<List<DownloadingEntity>> loadVideoDownloadingTask() {
        try {
            return database.downloadingDao().getVideoDownloadingTasks();
        } catch (Exception e) {
            return new MutableLiveData<>(new ArrayList<>());
        }
    }

    public LiveData<List<DownloadHistoryEntity>> getHistoryLimitRecent100() {
        try {
            return database.downloadHistoryDao().getAllHistoryLimit100();
        } catch (Exception e) {
            return new MutableLiveData<>(new ArrayList<>());
        }
    }

    /**
     * The delete runs on the disk I/O executor, not the caller's thread, and any failure there is
     * swallowed.
     */
    public void delete(DownloadHistoryEntity historyEntity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                database.downloadHistoryDao().delete(historyEntity);
            } catch (Exception e) {
            }
        });
    }
}
