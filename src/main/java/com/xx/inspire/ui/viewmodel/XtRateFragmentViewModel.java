/*
 * Holds one rate task for its screen and turns picked screenshots into uploaded urls. The screen
 * sets data and uploadUrl, then calls uploadBitmapToServer per slot. That call marks the key
 * uploading at once, and a background job posts success or failure to uploadState under the same
 * key. Successful uploads land in uploadedUrls, which hasEnoughScreenshot checks and
 * getUploadedScreenshotUrl joins. The bitmaps map keeps each pick, so a call with a null bitmap
 * can resend it.
 */
package com.xx.inspire.ui.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.util.Pair2;
import com.xx.inspire.XInspireSdk;
import com.xx.inspire.http.InspireServer;
import com.xx.inspire.http.data.Task;
import com.xx.videoplayer.util.ConsumableData;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * A rate task on screen: its app, bonus and example screenshots, and the upload of the user's
 * screenshots (slot "1" the app opened, slot "2" the store rating) to the task's upload url.
 * Upload states: 1 uploading, 5 uploaded, 3 failed.
 */
public class XtRateFragmentViewModel extends ViewModel {
    /**
     * Each state is sent in uploadState paired with the bitmap key: UPLOADING is set on the
     * calling thread, and SUCCESS or FAILED is posted from the background job.
     */
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_FAILED = 3;
    public static final int STATE_SUCCESS = 5;

    /**
     * Read by every getter below; when null they return empty text and an upload sends an empty
     * task_id.
     */
    public Task data;
    /**
     * Target of every upload; when empty, upload returns null without a request, so each attempt
     * reports STATE_FAILED.
     */
    public String uploadUrl;
    /**
     * Each value pairs a screenshot key with one of the STATE_ constants, wrapped in
     * ConsumableData.
     */
    public final MutableLiveData<ConsumableData<Pair2<String, Integer>>> uploadState = new MutableLiveData<>();
    /** Picked screenshots by their key, kept for a retry. */
    public final Map<String, Bitmap> bitmaps = new HashMap<>();
    /** Uploaded screenshot urls by slot. */
    public final Map<String, String> uploadedUrls = new HashMap<>();

    public interface UploadApi {
        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part image);
    }

    public Task getData() {
        return data;
    }

    public void setData(Task data) {
        this.data = data;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public LiveData<ConsumableData<Pair2<String, Integer>>> getUploadState() {
        return uploadState;
    }

    /**
     * Puts the currency after a space, e.g. bonus 50 and currency "coins" give "50 coins"; an
     * empty currency gives just "50".
     */
    public String getBonus() {
        if (data == null) {
            return "";
        }
        return TextUtils.isEmpty(data.getCurrency()) ? String.valueOf(data.getBonus()) : data.getBonus() + " " + data.getCurrency();
    }

    /**
     * Package name of the app to rate; rateMySelf compares it with the host package.
     */
    public String getPn() {
        return data != null ? data.getPn() : "";
    }

    public String getName() {
        return data != null ? data.getName() : "";
    }

    public String getIconUrl() {
        return data != null ? data.getIcon() : "";
    }

    public String getCase1Url() {
        return data != null ? data.getCase1Url() : "";
    }

    public String getCase2Url() {
        return data != null ? data.getCase2Url() : "";
    }

    /**
     * The task is to rate the host app itself, which is installed and open already.
     */
    public boolean rateMySelf() {
        // False when the SDK has no context, and then both screenshots are required.
        return XInspireSdk.getContext() != null && TextUtils.equals(getPn(), XInspireSdk.getContext().getPackageName());
    }

    public boolean hasEnoughScreenshot() {
        // Slot "2" is always required, and slot "1" only when the task is for another app; e.g.
        // another app with only "2" uploaded gives false.
        return uploadedUrls.containsKey("2") && (rateMySelf() || uploadedUrls.containsKey("1"));
    }

    /**
     * The uploaded urls in slot order, comma separated.
     */
    public String getUploadedScreenshotUrl() {
        // The fixed slot order puts "1" before "2" whatever the map order; with only "2" uploaded
        // the result is that url alone, and with none it is empty.
        StringBuilder urls = new StringBuilder();
        for (String slot : new String[]{"1", "2"}) {
            String url = uploadedUrls.get(slot);
            if (url != null) {
                // A comma goes only between urls, never before the first.
                urls.append(urls.length() > 0 ? "," : "").append(url);
            }
        }
        return urls.toString();
    }

    /**
     * A null bitmap retries the one picked under the same key. A new pick drops the slot's earlier
     * upload.
     */
    public void uploadBitmapToServer(Bitmap bitmap, String key, String slot) {
        // A fresh pick replaces the stored bitmap and clears the slot's old url, so
        // hasEnoughScreenshot stays false until this upload succeeds.
        if (bitmap != null) {
            bitmaps.put(key, bitmap);
            uploadedUrls.remove(slot);
        }
        // A null bitmap with no earlier pick under the key sends nothing and posts no state.
        Bitmap image = bitmaps.get(key);
        if (image == null) {
            return;
        }
        // setValue runs on the calling thread, which LiveData requires to be the main thread; the
        // background result goes through postValue instead.
        uploadState.setValue(new ConsumableData<>(new Pair2<>(key, STATE_UPLOADING)));
        XInspireSdk.getExecutor().execute(() -> {
            // The image is captured before the job runs, so a later pick under the same key does
            // not change this upload.
            String url = upload(image, slot);
            // Only a success fills the slot; a failure leaves it as it was.
            if (url != null) {
                uploadedUrls.put(slot, url);
            }
            uploadState.postValue(new ConsumableData<>(new Pair2<>(key, url != null ? STATE_SUCCESS : STATE_FAILED)));
        });
    }

    /**
     * Sends the screenshot as a JPEG; returns the url the server stored it under, or null.
     */
    private String upload(Bitmap image, String slot) {
        if (TextUtils.isEmpty(uploadUrl)) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes the whole image into memory at JPEG quality 80 (on a 0 to 100 scale) before
            // the request is built.
            image.compress(Bitmap.CompressFormat.JPEG, 80, out);
            Map<String, RequestBody> params = new HashMap<>();
            // Each shared server parameter becomes its own text/plain part; task_id and step are
            // put after, so they overwrite a shared parameter of the same name.
            for (Map.Entry<String, String> entry : InspireServer.commonParams().entrySet()) {
                params.put(entry.getKey(), RequestBody.create(entry.getValue(), MediaType.parse("text/plain")));
            }
            params.put("task_id", RequestBody.create(data != null ? data.getTaskId() : "", MediaType.parse("text/plain")));
            // step carries the slot, "1" or "2", and the slot also names the file, e.g.
            // screenshot2.jpg.
            params.put("step", RequestBody.create(slot, MediaType.parse("text/plain")));
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", "screenshot" + slot + ".jpg",
                    RequestBody.create(out.toByteArray(), MediaType.parse("image/jpeg")));
            // execute() blocks until the response arrives, so this must run on the SDK executor
            // and not the main thread.
            Response<ResponseBody> response = InspireServer.api(UploadApi.class).upload(uploadUrl, params, part).execute();
            // An HTTP error or an empty body counts as failure.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The body must carry status.code 0, and any other code is a failure; a missing field
            // or a body that is not an object throws and is caught below.
            if (json.getAsJsonObject("status").get("code").getAsInt() != 0) {
                return null;
            }
            // On success the stored url sits at result.url.
            return json.getAsJsonObject("result").get("url").getAsString();
        } catch (Exception e) {
            // Every exception, whether from encoding, network or JSON parsing, becomes null, so
            // the caller reports STATE_FAILED.
            return null;
        }
    }
}
