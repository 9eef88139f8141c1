package com.mellerel.forgoogle.monitor;

import com.alibaba.fastjson.JSONObject;

/**
 * One failure for the error probe: where it happened (sub profession, e.g. "google"), its type
 * ("server", "client") and reason ("developer", "user", "channel"), its probe code (e.g. "200019"),
 * title, description, detail and the third party's own code.
 */
public class MonitorData {
    private final JSONObject fields;

    private MonitorData(JSONObject fields) {
        this.fields = fields;
    }

    public String getExcCode() {
        return fields.getString("exc_code");
    }

    public String getExcTitle() {
        return fields.getString("exc_title");
    }

    /**
     * Every field as JSON.
     */
    @Override
    public String toString() {
        return fields.toJSONString();
    }

    public static class Builder {
        private final JSONObject fields = new JSONObject();

        public Builder(String subProfession, String excType, String excReason) {
            fields.put("sub_profession", subProfession);
            fields.put("exc_type", excType);
            fields.put("exc_reason", excReason);
        }

        public Builder excCode(String excCode) {
            fields.put("exc_code", excCode);
            return this;
        }

        public Builder excTitle(String excTitle) {
            fields.put("exc_title", excTitle);
            return this;
        }

        public Builder excDesc(String excDesc) {
            fields.put("exc_desc", excDesc);
            return this;
        }

        public Builder excDetail(String excDetail) {
            fields.put("exc_detail", excDetail);
            return this;
        }

        public Builder excThirdCode(String excThirdCode) {
            fields.put("exc_third_code", excThirdCode);
            return this;
        }

        public MonitorData build() {
            return new MonitorData(fields);
        }
    }
}
