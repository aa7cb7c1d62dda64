/*
 * Debounces search input and fetches YouTube query suggestions into a LiveData list. setSearchKey
 * pushes each changed key onto pendingKeys and reschedules this runnable on a main-looper handler.
 * run takes only the newest pending key, discards the rest, and hands the fetch to the network
 * executor, with running preventing fetches from overlapping. When a fetch ends, whether it
 * succeeded or failed, the task posts itself again so that keys typed during the fetch are picked
 * up.
 */
package app.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.ralriren.extractor.utils.ExtractorUtils;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.http.HttpHelper;
import com.ralriren.utils.http.UserAgentUtils;

import java.util.stream.Collectors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import app.file.CountryCodeUtils;
import app.util.AppExecutors;
import app.util.LogUtils;

public class SuggestionTask implements Runnable{
    /**
     * Receives each fetch's result through postValue, and an empty list on failure.
     */
    public MutableLiveData<List<String>> suggestions;
    /**
     * Only the top key is used; run clears the others, so intermediate keystrokes are never
     * fetched.
     */
    public Stack<String> pendingKeys = new Stack<>();
    /**
     * Stays true from the moment run claims a key until startGetSuggestion finishes or throws.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the key most recently sent to a fetch; setSearchKey ignores a key equal to it.
     */
    public MutableLiveData<String> lastKey = new MutableLiveData<>();

    public SuggestionTask(MutableLiveData<List<String>> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public void run() {
        if(!pendingKeys.isEmpty()) {
            // While a fetch runs, keys stay pending until the fetch ends and posts this task
            // again.
            if(running.compareAndSet(false, true)) {
                String key = pendingKeys.pop();
                pendingKeys.clear();
                lastKey.setValue(key);

                AppExecutors.getInstance().networkIo().execute(() -> {
                    try {
                        startGetSuggestion(key);
                    } catch (Throwable throwable) {
                        suggestions.postValue(new ArrayList<>());
                        running.set(false);
                        if(LogUtils.debugEnabled) {
                            Log.e("GetSuggestionTask", "get suggestion error", throwable);
                        }
                    }
                    // Runs after both success and failure, so pendingKeys is checked again on the
                    // main thread.
                    handler.post(this);
                });
            }
        }
    }

    /**
     * removeCallbacks cancels any scheduled run, so each new key restarts the 500 ms wait; e.g.
     * keys at 0, 200 and 400 ms lead to one fetch, for the third key, at about 900 ms.
     */
    public void setSearchKey(String key) {
        String oldKey = lastKey.getValue();
        if(!TextUtils.equals(oldKey, key)) {
            pendingKeys.add(key);
            handler.removeCallbacks(this);
            // Debounce typing; an empty key is handled at once.
            if(TextUtils.isEmpty(key)) {
                handler.postDelayed(this, 0);
            }else {
                handler.postDelayed(this, 500);
            }
        }
    }

    /**
     * Builds the suggest URL with the server-requested country as gl, the locale language as hl
     * and the encoded key as q. The response is parsed as a JSON array whose element 1 holds the
     * suggestion entries. Each inner array is mapped through DownloaderInitializer, and blank
     * results are filtered out.
     */
    public void startGetSuggestion(String searchKey) throws JsonParserException, IOException {
        String country = CountryCodeUtils.getServerRequestedCountryCode();
        country = ExtractorUtils.encodeUrlUtf8(country);
        String url = "https://suggestqueries-clients6.youtube.com/complete/search?client=youtube&ds=yt&xhr=t&gl="
                + country + "&hl=" + LanguageUtil.getLocaleLanguage() + "&q=" + ExtractorUtils.encodeUrlUtf8(searchKey);

        Map<String, String> headers = new HashMap<>();
        headers.put("Origin", "https://www.youtube.com");
        headers.put("Referer", "https://www.youtube.com");
        headers.put("User-Agent", UserAgentUtils.macUserAgent);
        headers.put("Accept-Language", LanguageUtil.getLocaleLanguage() +
                ";q=0.7,en;q=0.6,en-US;q=0.5,ko;q=0.4,my;q=0.3,nl;q=0.2");

        if(LogUtils.debugEnabled) {
            Log.d("GetSuggestionTask", "get searchKey=" + searchKey + ",url=" + url);
        }

        String result = HttpHelper.getHttpString(url, headers, "");
        if(LogUtils.debugEnabled) {
            Log.d("GetSuggestionTask", "get result isEmpty=" + TextUtils.isEmpty(result) + ",result=" + result);
        }
        List<String> strings = new ArrayList<>();
        if(!TextUtils.isEmpty(result)){
            // A parse error propagates to run's catch, which posts an empty list and clears
            // running.
            JsonArray array = JsonParser.array().from(result);
            JsonArray suggestions = array.getArray(1);
            strings = suggestions.stream().filter(JsonArray.class::isInstance)
                    .map(JsonArray.class::cast)
                    .map(new DownloaderInitializer())
                    .filter(new NotBlankPredicate())
                    .collect(Collectors.toUnmodifiableList());
            if(LogUtils.debugEnabled) {
                Log.d("GetSuggestionTask", "get suggestion result=" + strings);
            }
        }

        suggestions.postValue(strings);
        // Cleared only after the result is posted, so no new fetch starts before this result is
        // queued.
        running.set(false);
    }

    /**
     * Negation of ExtractorUtils.isBlank, used by NotBlankPredicate.
     */
    public static boolean isNotBlank(String it) {
        return !ExtractorUtils.isBlank(it);
    }

    /**
     * Returns element 0 as a string, or "" for a null array.
     */
    public static String firstString(JsonArray array) {
        if(array != null){
            return array.getString(0);
        }else {
            return "";
        }
    }
}
