/*
 * Clears the shared source's data to null in the background, returning null.
 */
package ads.task;

public class ResetTask extends AsyncJsonTask{


    public ResetTask(JsonTaskSource data) {
        super(data);
    }

    @Override
    public String doInBackground(Object... objects) {
        data.setData(null);
        return null;
    }
}
