package com.fendaro.points_market.data;

/**
 * A film list's items, as ModuleSectionAdapter shows them: cover, title and rate.
 */
public class DouBanDto {

    public static class SubjectsBean {
        /**
         * cover : 封面图
         * title : 标题
         * rate : 评分（10分制）
         */
        private String cover;
        private String title;
        private String rate;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getRate() {
            return rate;
        }
    }
}
