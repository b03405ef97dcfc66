package com.fendaro.mine.api;

import java.util.List;

/**
 * The server's answer to findPond: code (200 on success), message and the ponds of the user's
 * spot, with the same fields as Entity4Pond.
 */
public class Entity4FindPontResponse {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id : 钓坑id
         * name : 鱼塘名称
         * rodLong : 可用钓捧
         * spotCount : 可钓位置（个）
         * waterSquare : 水面面积
         * waterDepth : 水深
         * spotDistance : 钓位间距（米）
         */
        private int id;
        private String name;
        private String rodLong;
        private String spotCount;
        private String waterSquare;
        private String waterDepth;
        private String spotDistance;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRodLong() {
            return rodLong;
        }

        public String getSpotCount() {
            return spotCount;
        }

        public String getWaterSquare() {
            return waterSquare;
        }

        public String getWaterDepth() {
            return waterDepth;
        }

        public String getSpotDistance() {
            return spotDistance;
        }
    }
}
