package com.xx.inspire.http.data;

/**
 * Whether the server wants the task reminder to run, and after how many minutes.
 */
public class NoticeResult {
    private Status status;
    private Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Item notification;

        public Item getNotification() {
            return notification;
        }
    }

    public static class Item {
        private boolean show_notice;
        private int delay_minutes;

        public boolean isShow_notice() {
            return show_notice;
        }

        public int getDelay_minutes() {
            return delay_minutes;
        }
    }
}
