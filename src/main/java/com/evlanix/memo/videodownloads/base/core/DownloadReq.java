/*
 * Immutable description of one download: name, source URL, target file path, group and free-form
 * extra text. Values are set through the nested Builder and read back only through getters.
 */
package com.evlanix.memo.videodownloads.base.core;

public class DownloadReq {

    /**
     * Each setter returns the same builder so calls can be chained. build copies the current
     * values, so one builder can produce several requests, and later setter calls do not change
     * requests already built.
     */
    public static class Builder {
        private String name;
        private String url;
        private String filePath;
        private String groupName;
        private String extra;


        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * No field is validated; any value never set stays null.
         */
        public DownloadReq build() {
            return new DownloadReq(this.name, this.url, this.filePath, this.groupName, this.extra);
        }
    }

    private DownloadReq(String name, String url, String filePath, String groupName, String extra) {
        // The builder's name is stored as uniqueName and read back by getUniqueName.
        uniqueName = name;
        this.url = url;
        this.filePath = filePath;
        this.groupName = groupName;
        this.extra = extra;
    }

    private String uniqueName;
    private String url;
    private String filePath;
    private String groupName;
    private String extra;


    public String getUniqueName() {
        return uniqueName;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getExtra() {
        return extra;
    }
}
