/*
 * Holds one forecast row as plain mutable text fields, filled through setters and read back
 * through getters. No setter checks, trims or converts its value, so each field keeps exactly the
 * string it was given, and a field whose setter is never called stays null. Readers can get back
 * the forecast values for dates 0 to 2 and for the night of date 1, the minimum and maximum
 * temperatures for dates 0 to 2, and the point code; the other fields can only be set.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.api;

/**
 * One row of the domestic (FCST) forecast feed, as KyodoWeatherService reads it. Every value is
 * text as the feed gives it; "999" means no data.
 */
public class KyodoFcstItem {

    /**
     * The place and position of the row; latitude and longitude are text too, so any numeric use
     * has to parse them first.
     */
    private String areaName;
    private String firstSegmentNamePhonetic;
    private String firstSegmentName;
    private String latitude;
    private String longitude;
    private String announcementDate;
    /**
     * Forecast values by date index 0 to 3, with a separate night value for date 1 only; date 3
     * can be set but has no getter.
     */
    private String forecastDate0;
    private String forecastDate1;
    private String forecastDate1Night;
    private String forecastDate2;
    private String forecastDate3;
    /**
     * One overall chance of rain, kept apart from the per-slot grid that follows.
     */
    private String chanceOfRainfall;
    /**
     * Twelve cells forming a grid of dates 0 to 2 by time slots 0 to 3; each setter fills just its
     * own cell, so a row missing one slot leaves only that cell null.
     */
    private String chanceOfRainfallDate0Time0;
    private String chanceOfRainfallDate0Time1;
    private String chanceOfRainfallDate0Time2;
    private String chanceOfRainfallDate0Time3;
    private String chanceOfRainfallDate1Time0;
    private String chanceOfRainfallDate1Time1;
    private String chanceOfRainfallDate1Time2;
    private String chanceOfRainfallDate1Time3;
    private String chanceOfRainfallDate2Time0;
    private String chanceOfRainfallDate2Time1;
    private String chanceOfRainfallDate2Time2;
    private String chanceOfRainfallDate2Time3;
    /**
     * The temperature at the named point, then minimum and maximum values for dates 0 to 2;
     * because they stay text, a reader must test for the no-data marker before parsing a number,
     * or the parse would yield a bogus reading.
     */
    private String temp;
    private String tempPointName;
    private String tempMinDate0;
    private String tempMinDate1;
    private String tempMinDate2;
    private String tempMaxDate0;
    private String tempMaxDate1;
    private String tempMaxDate2;
    /**
     * Kept as text, so a code with a leading zero keeps it: parsing "03772" as a number would give
     * 3772, which no longer equals the LONDON code string in KyodoLocation.
     */
    private String pointCode;

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setFirstSegmentNamePhonetic(String firstSegmentNamePhonetic) {
        this.firstSegmentNamePhonetic = firstSegmentNamePhonetic;
    }

    public void setFirstSegmentName(String firstSegmentName) {
        this.firstSegmentName = firstSegmentName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAnnouncementDate(String announcementDate) {
        this.announcementDate = announcementDate;
    }

    /**
     * Returns the string exactly as stored, or null if it was never set; no marker is translated
     * here.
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

    /**
     * The only night value in the row; other dates have no night counterpart.
     */
    public String getForecastDate1Night() {
        return forecastDate1Night;
    }

    public void setForecastDate1Night(String forecastDate1Night) {
        this.forecastDate1Night = forecastDate1Night;
    }

    public String getForecastDate2() {
        return forecastDate2;
    }

    public void setForecastDate2(String forecastDate2) {
        this.forecastDate2 = forecastDate2;
    }

    public void setForecastDate3(String forecastDate3) {
        this.forecastDate3 = forecastDate3;
    }

    public void setChanceOfRainfall(String chanceOfRainfall) {
        this.chanceOfRainfall = chanceOfRainfall;
    }

    public void setChanceOfRainfallDate0Time0(String chanceOfRainfallDate0Time0) {
        this.chanceOfRainfallDate0Time0 = chanceOfRainfallDate0Time0;
    }

    public void setChanceOfRainfallDate0Time1(String chanceOfRainfallDate0Time1) {
        this.chanceOfRainfallDate0Time1 = chanceOfRainfallDate0Time1;
    }

    public void setChanceOfRainfallDate0Time2(String chanceOfRainfallDate0Time2) {
        this.chanceOfRainfallDate0Time2 = chanceOfRainfallDate0Time2;
    }

    public void setChanceOfRainfallDate0Time3(String chanceOfRainfallDate0Time3) {
        this.chanceOfRainfallDate0Time3 = chanceOfRainfallDate0Time3;
    }

    public void setChanceOfRainfallDate1Time0(String chanceOfRainfallDate1Time0) {
        this.chanceOfRainfallDate1Time0 = chanceOfRainfallDate1Time0;
    }

    public void setChanceOfRainfallDate1Time1(String chanceOfRainfallDate1Time1) {
        this.chanceOfRainfallDate1Time1 = chanceOfRainfallDate1Time1;
    }

    public void setChanceOfRainfallDate1Time2(String chanceOfRainfallDate1Time2) {
        this.chanceOfRainfallDate1Time2 = chanceOfRainfallDate1Time2;
    }

    public void setChanceOfRainfallDate1Time3(String chanceOfRainfallDate1Time3) {
        this.chanceOfRainfallDate1Time3 = chanceOfRainfallDate1Time3;
    }

    public void setChanceOfRainfallDate2Time0(String chanceOfRainfallDate2Time0) {
        this.chanceOfRainfallDate2Time0 = chanceOfRainfallDate2Time0;
    }

    public void setChanceOfRainfallDate2Time1(String chanceOfRainfallDate2Time1) {
        this.chanceOfRainfallDate2Time1 = chanceOfRainfallDate2Time1;
    }

    public void setChanceOfRainfallDate2Time2(String chanceOfRainfallDate2Time2) {
        this.chanceOfRainfallDate2Time2 = chanceOfRainfallDate2Time2;
    }

    public void setChanceOfRainfallDate2Time3(String chanceOfRainfallDate2Time3) {
        this.chanceOfRainfallDate2Time3 = chanceOfRainfallDate2Time3;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTempPointName(String tempPointName) {
        this.tempPointName = tempPointName;
    }

    /**
     * Minimum and maximum getters pair by index, so getTempMinDateN and getTempMaxDateN describe
     * the same date N.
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

    /**
     * Returned unchanged for string matching; KyodoLocation.getKyodoLocation maps a null or
     * unknown code to LOCATION_NONE rather than failing.
     */
    public String getPointCode() {
        return pointCode;
    }

    /**
     * Overwrites any earlier value, so when a row is filled twice the last call wins.
     */
    public void setPointCode(String pointCode) {
        this.pointCode = pointCode;
    }
}
