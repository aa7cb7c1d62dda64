package com.ralriren.api.data;

import java.util.List;

/**
 * The "gray" section of the config reply: the grey-release rules.
 */
public class GrayInfoMessage {
    private RequestResultStatusMessage status;
    private Result result;

    public RequestResultStatusMessage getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<GrayItemMessage> rules;

        public List<GrayItemMessage> getRules() {
            return rules;
        }
    }
}
