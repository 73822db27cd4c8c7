/*
 * Holds one world forecast row as plain strings that are set one by one and read back unchanged.
 * No setter parses, trims or checks its value, so a number, a date or a null is stored as given. A
 * getter returns exactly that string, or null if its setter was never called. Apart from the place
 * fields, the values come in groups of seven whose names end in 0 to 6. Getters exist only for the
 * first four members of the forecast, minimum and maximum groups, and for pointCode.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.api;

/**
 * One row of the world (WORLD) forecast feed, as KyodoWeatherService reads it. Every value is
 * text as the feed gives it; "999" means no data.
 */
public class KyodoWorldItem {

    private String areaName;
    private String countryName;
    private String pointName;
    /**
     * Coordinates stay text and nothing here converts them, so a value such as "999" is kept as it
     * is. Any numeric use must parse it and check for that value first.
     */
    private String latitude;
    private String longitude;
    private String announcementDate;
    /**
     * The date0 to date6 group has no plain partner field without a suffix, unlike forecast,
     * tempMin and tempMax, which each sit beside their seven suffixed fields.
     */
    private String date0;
    private String date1;
    private String date2;
    private String date3;
    private String date4;
    private String date5;
    private String date6;
    /**
     * forecast, tempMin and tempMax are separate from their Date0 to Date6 fields, and a setter of
     * one never touches another. A row copied field by field must therefore set each of the eight
     * in a group.
     */
    private String forecast;
    private String forecastDate0;
    private String forecastDate1;
    private String forecastDate2;
    private String forecastDate3;
    private String forecastDate4;
    private String forecastDate5;
    private String forecastDate6;
    private String tempMin;
    private String tempMinDate0;
    private String tempMinDate1;
    private String tempMinDate2;
    private String tempMinDate3;
    private String tempMinDate4;
    private String tempMinDate5;
    private String tempMinDate6;
    private String tempMax;
    private String tempMaxDate0;
    private String tempMaxDate1;
    private String tempMaxDate2;
    private String tempMaxDate3;
    private String tempMaxDate4;
    private String tempMaxDate5;
    private String tempMaxDate6;
    /**
     * Like every field here it stays null until its setter runs, so a caller of getPointCode must
     * allow for null on an item that was only partly filled.
     */
    private String pointCode;

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Kept as raw text; nothing in this class compares it with the date fields or with the current
     * day.
     */
    public void setAnnouncementDate(String announcementDate) {
        this.announcementDate = announcementDate;
    }

    public void setDate0(String date0) {
        this.date0 = date0;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public void setDate3(String date3) {
        this.date3 = date3;
    }

    public void setDate4(String date4) {
        this.date4 = date4;
    }

    public void setDate5(String date5) {
        this.date5 = date5;
    }

    public void setDate6(String date6) {
        this.date6 = date6;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    /**
     * The getters return the stored reference itself, so two reads with no setter call between
     * them give the same string, null included.
     */
    public String getForecastDate0() {
        return forecastDate0;
    }

    public void setForecastDate0(String forecastDate0) {
        this.forecastDate0 = forecastDate0;
    }

    public String getForecastDate1() {
        return forecastDate1;
    }

    public void setForecastDate1(String forecastDate1) {
        this.forecastDate1 = forecastDate1;
    }

    public String getForecastDate2() {
        return forecastDate2;
    }

    public void setForecastDate2(String forecastDate2) {
        this.forecastDate2 = forecastDate2;
    }

    public String getForecastDate3() {
        return forecastDate3;
    }

    public void setForecastDate3(String forecastDate3) {
        this.forecastDate3 = forecastDate3;
    }

    public void setForecastDate4(String forecastDate4) {
        this.forecastDate4 = forecastDate4;
    }

    public void setForecastDate5(String forecastDate5) {
        this.forecastDate5 = forecastDate5;
    }

    public void setForecastDate6(String forecastDate6) {
        this.forecastDate6 = forecastDate6;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    /**
     * Temperatures are strings as well: "999" comes back unchanged, so a caller comparing against
     * a number must parse the text and test for that value first.
     */
    public String getTempMinDate0() {
        return tempMinDate0;
    }

    public void setTempMinDate0(String tempMinDate0) {
        this.tempMinDate0 = tempMinDate0;
    }

    public String getTempMinDate1() {
        return tempMinDate1;
    }

    public void setTempMinDate1(String tempMinDate1) {
        this.tempMinDate1 = tempMinDate1;
    }

    public String getTempMinDate2() {
        return tempMinDate2;
    }

    public void setTempMinDate2(String tempMinDate2) {
        this.tempMinDate2 = tempMinDate2;
    }

    public String getTempMinDate3() {
        return tempMinDate3;
    }

    public void setTempMinDate3(String tempMinDate3) {
        this.tempMinDate3 = tempMinDate3;
    }

    public void setTempMinDate4(String tempMinDate4) {
        this.tempMinDate4 = tempMinDate4;
    }

    public void setTempMinDate5(String tempMinDate5) {
        this.tempMinDate5 = tempMinDate5;
    }

    public void setTempMinDate6(String tempMinDate6) {
        this.tempMinDate6 = tempMinDate6;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public String getTempMaxDate0() {
        return tempMaxDate0;
    }

    public void setTempMaxDate0(String tempMaxDate0) {
        this.tempMaxDate0 = tempMaxDate0;
    }

    public String getTempMaxDate1() {
        return tempMaxDate1;
    }

    public void setTempMaxDate1(String tempMaxDate1) {
        this.tempMaxDate1 = tempMaxDate1;
    }

    public String getTempMaxDate2() {
        return tempMaxDate2;
    }

    public void setTempMaxDate2(String tempMaxDate2) {
        this.tempMaxDate2 = tempMaxDate2;
    }

    public String getTempMaxDate3() {
        return tempMaxDate3;
    }

    public void setTempMaxDate3(String tempMaxDate3) {
        this.tempMaxDate3 = tempMaxDate3;
    }

    public void setTempMaxDate4(String tempMaxDate4) {
        this.tempMaxDate4 = tempMaxDate4;
    }

    public void setTempMaxDate5(String tempMaxDate5) {
        this.tempMaxDate5 = tempMaxDate5;
    }

    public void setTempMaxDate6(String tempMaxDate6) {
        this.tempMaxDate6 = tempMaxDate6;
    }

    public String getPointCode() {
        return pointCode;
    }

    /**
     * Replaces any earlier value; calling the setter twice keeps only the second string.
     */
    public void setPointCode(String pointCode) {
        this.pointCode = pointCode;
    }
}
