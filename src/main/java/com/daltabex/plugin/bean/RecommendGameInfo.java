/*
 * Read-only list of recommended games; each RecommendGame keeps gid, title, thumb, a_url, size and
 * summary, all as text.
 */
package com.daltabex.plugin.bean;

import java.util.List;

/**
 * 推荐游戏类
 *
 */

public class RecommendGameInfo {

    /**
     * Null, not empty, when nothing assigns it.
     */
    private List<RecommendGame> data;

    public List<RecommendGame> getData() {
        return data;
    }

    public static class RecommendGame {
        private String gid;
        private String title;
        private String thumb;
        private String a_url;
        /**
         * Text, so parse it before comparing sizes numerically; as strings, "9" sorts after "10".
         */
        private String size;
        private String summary;

        public String getGid() {
            return gid;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getA_url() {
            return a_url;
        }

        public String getSize() {
            return size;
        }

        public String getSummary() {
            return summary;
        }
    }
}
