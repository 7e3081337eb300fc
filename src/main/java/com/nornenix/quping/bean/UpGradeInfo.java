package com.nornenix.quping.bean;

/**
 * Newest app version on the server and where its APK is.
 */
public class UpGradeInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String maxversion;
        private String appUrl;

        public String getMaxversion() {
            return maxversion;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
