/*
 * A plain holder with a getter and setter per field; the nested classes group the readings
 * (temperature, humidity, pressure) and the country. Keys missing from the answer leave their
 * fields at Java defaults: null for objects, zero for numbers.
 */
package com.lordavia.thermometerhygrometer.bean;

/**
 * Current weather as the weather API answers it (read with Gson): temperature in kelvin, humidity
 * in percent, pressure in hPa, the place's name and country.
 */
public class Temp {
    private MainBean main;
    private SysBean sys;
    private String name;

    /**
     * Null when the answer had no main object, so callers reach the readings only after checking
     * it.
     */
    public MainBean getMain() {
        return main;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    public SysBean getSys() {
        return sys;
    }

    public void setSys(SysBean sys) {
        this.sys = sys;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class MainBean {
        /**
         * Kept raw and converted nowhere here: 293.15 means 20 °C.
         */
        private double temp;
        /**
         * A whole number as reported; nothing here checks that it lies within 0 to 100.
         */
        private int humidity;
        private double pressure;

        public double getTemp() {
            return temp;
        }

        public void setTemp(double temp) {
            this.temp = temp;
        }

        public int getHumidity() {
            return humidity;
        }

        public void setHumidity(int humidity) {
            this.humidity = humidity;
        }

        public double getPressure() {
            return pressure;
        }

        public void setPressure(double pressure) {
            this.pressure = pressure;
        }
    }

    public static class SysBean {
        private String country;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
