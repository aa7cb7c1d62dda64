/*
 * Reports a recommended search request with its result code, origin, response time and any error
 * action; the item string also serves as the event source.
 */
package app.analytics;

import android.text.TextUtils;

import java.util.Map;

public class RecommendSearchEvent extends SourceEventData<String> {

    public String item;
    public long respTs;// 回包耗时
    public String errorAction;
    public int res;
    public String from;

    public RecommendSearchEvent(String item, long respTs, String errorAction, int res, String from) {
        super(item);
        this.item = item;
        this.respTs = respTs;
        this.errorAction = errorAction;
        this.res = res;
        this.from = from;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("item", item);
        data.put("res", res);
        data.put("from", from);
        // resp_res comes from errorAction: a non-empty action such as "retry" gives 1, while null
        // or empty gives 0.
        data.put("resp_res", !TextUtils.isEmpty(errorAction) ? 1 : 0);
        data.put("error_action", errorAction);
        data.put("resp_ts", respTs);
    }

    @Override
    public String getEventId() {
        return "recommend_search";
    }
}
