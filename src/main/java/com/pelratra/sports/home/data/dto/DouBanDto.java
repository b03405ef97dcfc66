package com.pelratra.sports.home.data.dto;

/**
 * A film list as the rating site answers it; the section adapter shows one of its subjects per
 * row.
 */
public class DouBanDto {

    public static class SubjectsBean {
        private String cover;
        private String title;
        /**
         * The score out of 10, as text.
         */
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
