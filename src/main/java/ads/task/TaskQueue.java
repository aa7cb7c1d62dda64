/*
 * Runs queued AsyncJsonTasks one after another. enqueue registers the queue as listener and starts
 * a task only when none is current. Each finish callback clears current and polls the next task.
 */
package ads.task;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements AsyncJsonTask.TaskListener{

    public final ArrayDeque<AsyncJsonTask> pending = new ArrayDeque<>();
    public AsyncJsonTask current = null;
    public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * One core thread and one maximum thread, so tasks handed to this executor never overlap.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1,1,1L, TimeUnit.SECONDS,workQueue);

    private void runNext() {
        current = pending.poll();
        if (current!=null) {
            current.executeOn(executor);
        }

    }
    public void enqueue(AsyncJsonTask asyncJsonTask) {
        asyncJsonTask.setListener(this);
        pending.add(asyncJsonTask);
        if (current==null) {
            runNext();
        }
    }
    @Override
    public void onTaskFinished(AsyncJsonTask task) {
        current = null;
        runNext();
    }
}
