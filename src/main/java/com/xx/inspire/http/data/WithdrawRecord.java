package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The withdraw page: the providers the user's country offers (with their amounts, the country's
 * phone prefix and the bound phone number) and the balance history.
 */
public class WithdrawRecord {
    private Status status;
    private Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("page_config")
        private List<PageConfig> pageConfig;
        private List<History> history;
        @SerializedName("need_upgrade")
        private boolean needUpgrade;

        public List<PageConfig> getPageConfig() {
            return pageConfig;
        }

        public List<History> getHistory() {
            return history;
        }

        public boolean isNeedUpgrade() {
            return needUpgrade;
        }
    }

    public static class PageConfig {
        private String name;
        private String url;
        private List<Float> amount;
        private Country country;
        private PhonePatter phone;
        private transient boolean checked;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public List<Float> getAmount() {
            return amount;
        }

        public Country getCountry() {
            return country;
        }

        public PhonePatter getPhone() {
            return phone;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * value is the country's phone prefix, e.g. "+62".
     */
    public static class Country {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * value is the bound phone number; pattern the regular expression a new number must match.
     */
    public static class PhonePatter {
        private String value;
        private String pattern;

        public String getValue() {
            return value;
        }

        public String getPattern() {
            return pattern;
        }
    }
}
