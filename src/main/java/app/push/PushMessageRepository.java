/*
 * Wraps the push-message DAO of an AppDatabase behind one shared instance. Writes (insert, and
 * deleting rows of type 2) are queued on the disk I/O executor and return at once. Lookups by type
 * or mid run synchronously on the caller's thread and turn any exception into null or false, so
 * callers cannot tell a failed query from a missing row.
 */
package app.push;

import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;

import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.db.AppDatabase;

import app.util.AppExecutors;
import app.util.LogUtils;

public class PushMessageRepository {

    public final AppDatabase database;
    /**
     * Volatile so that other threads see a fully built instance under the double-checked lock
     * below.
     */
    public static volatile PushMessageRepository instance;

    private PushMessageRepository(AppDatabase database) {
        this.database = database;
    }


    /**
     * Only the first call's database is used; later calls return that instance and ignore their
     * argument.
     */
    public static PushMessageRepository getInstance(final AppDatabase database){
        if (instance == null) {
            synchronized (PushMessageRepository.class) {
                if (instance == null) {
                    instance = new PushMessageRepository(database);
                }
            }
        }
        return instance;
    }

    public void deleteUpgradeItem(){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                // Any failure is swallowed, so the caller gets no sign of whether rows were
                // deleted.
                database.pushMessageDao().deleteType(Integer.parseInt("2"));
            }catch (Exception ignored){
            }
        });
    }

    @WorkerThread
    public PushMessageEntity getMessage(int type){
        try {
            return database.pushMessageDao().loadByTypeSync(type);
        }catch (Exception e){
            return null;
        }
    }

    @WorkerThread
    public PushMessageEntity getMessage(String mid) {
        try {
            return database.pushMessageDao().loadByMidSync(mid);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns false both when no row has this mid and when the query throws.
     */
    @WorkerThread
    public boolean hasMessage(String mid){
        try {
            PushMessageEntity messageEntity = database.pushMessageDao().loadByMidSync(mid);
            return messageEntity != null;
        }catch (Exception e){
            return false;
        }
    }

    public void insert(PushMessageEntity pushMessageEntity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                database.pushMessageDao().insert(pushMessageEntity);
                // Insert failures are swallowed silently, and even a successful insert is logged
                // only when the debug flag is set.
                if (LogUtils.debugEnabled){
                    Log.d("PushDataRepository", "insert new data success :" + pushMessageEntity.getX_mid() + ",type:" + pushMessageEntity.getType());
                }
            }catch (Exception ignored){
            }
        });
    }

    /**
     * Returned straight from the DAO, with no executor and no catch, unlike the other methods.
     */
    public LiveData<PushMessageEntity> loadUpgradeInfo(){
        return database.pushMessageDao().loadUpgradeInfo();
    }

}
