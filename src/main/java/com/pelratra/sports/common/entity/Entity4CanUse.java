/*
 * Holds a server reply: a status code, a message and one DataBean with the spot's type, fish text,
 * default image list and its ponds. Every member is read only through getters.
 */
package com.pelratra.sports.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What the signed-in owner's spot offers when publishing: its type, fish, default covers and
 * ponds. Kept on disk by AppData, so it is Serializable.
 */
public class Entity4CanUse implements Serializable {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Declared Serializable because it is a field of the Serializable outer class; otherwise
     * writing an Entity4CanUse would throw NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String spotType;
        private String fishes;
        private List<String> defaultImg;
        private List<SpotFishpondsBean> spotFishponds;

        public String getSpotType() {
            return spotType;
        }

        public String getFishes() {
            return fishes;
        }

        public List<String> getDefaultImg() {
            return defaultImg;
        }

        public List<SpotFishpondsBean> getSpotFishponds() {
            return spotFishponds;
        }

        /**
         * Serializable for the same reason, since a list of these sits inside DataBean.
         */
        public static class SpotFishpondsBean implements Serializable {
            private int id;
            private String name;
            private int spotCount;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getSpotCount() {
                return spotCount;
            }
        }
    }
}
