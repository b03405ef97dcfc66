/*
 * Holds the server's weather reply for the user's location: a status code and message, and under
 * data the place name, PM2.5 reading, temperature, weather text and wind. Each reading stays a
 * String exactly as received. The data part is Serializable, so it can be written to disk as a
 * whole.
 */
package com.pelratra.sports.home.data.dto;

import java.io.Serializable;

/**
 * The weather at the user's location.
 */
public class EntityWeather {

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
     * Serializable, as it is cached on disk.
     */
    public static class DataBean implements Serializable {
        private String address;
        private String PM25;
        private String temperature;
        private String weather;
        /**
         * The wind level.
         */
        private String wind;

        public String getAddress() {
            return address;
        }

        public String getPM25() {
            return PM25;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWeather() {
            return weather;
        }

        public String getWind() {
            return wind;
        }
    }
}
