package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.utils.webview.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.net.OnlineTestSupport;

/**
 * Job: the search by page script (search type 1 from the config: SearchTaskFactory -> JsSearchTask):
 * a hidden page opens YouTube's results and its script reports the songs over the bridge
 * ("searchYtbMusic"), asked for the next page with "nextPage". Scripts do not run under
 * Robolectric, so the test speaks the script's side of the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class JsPageSearchTest {

    private static String item(String id, String title, String duration) {
        return "{\"th_id\":\"" + id + "\",\"title\":\"" + title + "\",\"artist\":\"The Lanterns\",\"duration\":\"" + duration + "\"}";
    }

    /** The page's script calls the native handler with what it read. */
    private static void pageReports(BridgeWebView page, String items, String ctoken) throws Exception {
        String data = "{\"param\":{\"ctoken\":\"" + ctoken + "\",\"list\":[" + items + "]}}";
        page.handleMessage(new JSONObject().put("handlerName", "searchYtbMusic").put("data", data).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> ids(MediatorLiveData<List<YTMusicDownloadInfo>> results) {
        List<String> ids = new ArrayList<>();
        for (YTMusicDownloadInfo info : results.getValue()) {
            ids.add(info.getFile_id() + "|" + info.getDownloadUrl());
        }
        return ids;
    }

    @Test
    public void showsWhatThePageScriptFindsAndAsksItForMore() throws Exception {
        OnlineTestSupport.start();
        SearchTaskFactory.saveSearchConfig(Map.of("yt_search_type", 1));
        MediatorLiveData<List<YTMusicDownloadInfo>> results = new MediatorLiveData<>();
        results.observeForever(list -> { });
        SearchController search = SearchTaskFactory.createSearchTask(results, false);
        search.startSearch("rain", 2);
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView page = search.getJsSearchWebView();
        assertEquals("https://m.youtube.com/results?search_query=rain", shadowOf(page).getLastLoadedUrl());

        // Items without a duration (live) are left out.
        pageReports(page, item("Hb5tRw9YuE2", "City of Rain", "3:07") + "," + item("Zx1cVb7NmQ8", "City of Rain Live", ""), "p2");
        assertEquals(List.of("Hb5tRw9YuE2|https://m.youtube.com/watch?v=Hb5tRw9YuE2"), ids(results));

        search.loadMore("rain");
        String asked = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(asked, asked.contains("nextPage") && asked.contains("\\\"ctoken\\\":\\\"p2\\\""));
        // A song already shown is not repeated.
        pageReports(page, item("Hb5tRw9YuE2", "City of Rain", "3:07") + "," + item("Rt6yUi8OpA3", "Rain on the Harbour", "3:25"), "");
        assertEquals(List.of("Hb5tRw9YuE2|https://m.youtube.com/watch?v=Hb5tRw9YuE2",
                "Rt6yUi8OpA3|https://m.youtube.com/watch?v=Rt6yUi8OpA3"), ids(results));
    }
}
