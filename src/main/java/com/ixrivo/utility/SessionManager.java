/*
 * Stores the driver's login state, IDs, booking and route data in one private preferences file
 * through typed getters and setters. A single Editor, created once, serves every write. Each
 * setter commits at once, so the value is on disk before the setter returns. Objects go through
 * putObject and getObject as JSON text, while plain values go straight to their typed preference.
 * clearSharedPrefs wipes the whole file, flags and language included.
 */
package com.ixrivo.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixrivo.pojo.BankDetailsResponse;
import com.ixrivo.pojo.LoginResponse;
import com.ixrivo.pojo.PubnubResponse;

/**
 * <h>SessionManager</h>
 * Keeps the driver's session in one SharedPreferences file. Objects are kept as Gson JSON; null
 * removes them. Strings default to "".
 */
public class SessionManager {
    /**
     * The file name is part of the stored data. BookingTest opens "DriverSession" directly to read
     * the publish radius and interval, so renaming it loses existing sessions and breaks that
     * test.
     */
    private static final String PREF_NAME = "DriverSession";

    private SharedPreferences pref;
    /**
     * This is reused for every write, and commit applies whatever is pending on it synchronously.
     */
    private SharedPreferences.Editor editor;
    private Gson gson = new Gson();

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    private void putObject(String key, Object value) {
        if (value == null) {
            // A null object removes the key, so the getter then returns null rather than an older
            // value.
            editor.remove(key);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.commit();
    }

    private <T> T getObject(String key, Class<T> type) {
        // A missing key yields a null string, and Gson returns null for null input, so absent
        // objects come back as null. For example, after setBookingDetail(null), getBookingDetail()
        // returns null.
        return gson.fromJson(pref.getString(key, null), type);
    }

    private void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    private String getString(String key) {
        // Absent keys read as "", so callers test isEmpty() rather than null; AppStart waits on
        // getRegURL() this way.
        return pref.getString(key, "");
    }

    public void clearSharedPrefs() {
        // Removes every key, including the logged-in and vehicle flags and the language, which
        // then reads as 0 again.
        editor.clear();
        editor.commit();
    }

    public int getLang() {
        return pref.getInt("lang", 0);
    }

    public void setLang(int lang) {
        editor.putInt("lang", lang);
        editor.commit();
    }

    public String getRegURL() {
        return getString("regURL");
    }

    public void setRegURL(String regURL) {
        putString("regURL", regURL);
    }

    public String getNotificationMessage() {
        return getString("notificationMessage");
    }

    public void setNotificationMessage(String msg) {
        putString("notificationMessage", msg);
    }

    public String getSessionToken() {
        return getString("sessionToken");
    }

    public void setSessionToken(String token) {
        putString("sessionToken", token);
    }

    public String getDeviceId() {
        return getString("deviceId");
    }

    public void setDeviceId(String deviceId) {
        putString("deviceId", deviceId);
    }

    public String getMID() {
        return getString("mid");
    }

    public void setMID(String mid) {
        putString("mid", mid);
    }

    public String getPushTopic() {
        return getString("pushTopic");
    }

    public void setPushTopic(String pushTopic) {
        putString("pushTopic", pushTopic);
    }

    public boolean getIsDriverLoggedIn() {
        // Reads false until first set, and again after clearSharedPrefs.
        return pref.getBoolean("isDriverLoggedIn", false);
    }

    public void setIsDriverLoggedIn(boolean loggedIn) {
        editor.putBoolean("isDriverLoggedIn", loggedIn);
        editor.commit();
    }

    public boolean getIsDriverVehicleSet() {
        return pref.getBoolean("isDriverVehicleSet", false);
    }

    public void setIsDriverVehicleSet(boolean vehicleSet) {
        editor.putBoolean("isDriverVehicleSet", vehicleSet);
        editor.commit();
    }

    public LoginResponse getLoginDetail() {
        return getObject("loginDetail", LoginResponse.class);
    }

    public void setLoginDetail(LoginResponse loginDetail) {
        putObject("loginDetail", loginDetail);
    }

    public String getVehicleID() {
        return getString("vehicleID");
    }

    public void setVehicleID(String vehicleID) {
        putString("vehicleID", vehicleID);
    }

    public void setTypeImage(String typeImage) {
        putString("typeImage", typeImage);
    }

    public String getCityId() {
        return getString("cityId");
    }

    public void setCityId(String cityId) {
        putString("cityId", cityId);
    }

    public void setVehTypeId(String vehTypeId) {
        putString("vehTypeId", vehTypeId);
    }

    public void setCurrencyType(String currencyType) {
        putString("currencyType", currencyType);
    }

    public void setCurrencySymbol(String currencySymbol) {
        putString("currencySymbol", currencySymbol);
    }

    public void setDistanceType(String distanceType) {
        putString("distanceType", distanceType);
    }

    public BankDetailsResponse getBankDetailsResponse() {
        return getObject("bankDetailsResponse", BankDetailsResponse.class);
    }

    public void setBankDetailsResponse(BankDetailsResponse bankDetailsResponse) {
        putObject("bankDetailsResponse", bankDetailsResponse);
    }

    public PubnubResponse getBookingDetail() {
        return getObject("bookingDetail", PubnubResponse.class);
    }

    public void setBookingDetail(PubnubResponse bookingDetail) {
        putObject("bookingDetail", bookingDetail);
    }

    // the current booking: id, passenger channel and appointment date
    public String getBid1() {
        return getString("bid1");
    }

    public void setBid1(String bid) {
        putString("bid1", bid);
    }

    public String getChn() {
        return getString("chn");
    }

    public void setChn(String chn) {
        putString("chn", chn);
    }

    public String getDt() {
        return getString("dt");
    }

    public void setDt(String dt) {
        putString("dt", dt);
    }

    public void setArrivedRouteArray(String route) {
        putString("arrivedRouteArray", route);
    }

    public void setPickUpRouteArray(String route) {
        putString("pickUpRouteArray", route);
    }

    public void setRouteArray(String route) {
        putString("routeArray", route);
    }

    /**
     * The radius is stored as a long and the interval below as a float, so they must be read back
     * with getLong and getFloat. SharedPreferences throws ClassCastException when a getter of
     * another type reads them.
     */
    public void setMinRadiusForPubnubPublish(long radius) {
        editor.putLong("minRadiusForPubnubPublish", radius);
        editor.commit();
    }

    public void setPubnubScheduleInterval(float interval) {
        editor.putFloat("pubnubScheduleInterval", interval);
        editor.commit();
    }

    public void setAppointmentStatus(int status) {
        editor.putInt("appointmentStatus", status);
        editor.commit();
    }

    public String getDropLatPub() {
        return getString("dropLatPub");
    }

    public void setDropLatPub(String dropLat) {
        // Coordinates are kept as text, so 25.3 reads back as "25.3".
        putString("dropLatPub", dropLat);
    }

    public String getDropLongPub() {
        return getString("dropLongPub");
    }

    public void setDropLongPub(String dropLong) {
        putString("dropLongPub", dropLong);
    }

    public void setIhavarrived(boolean arrived) {
        editor.putBoolean("ihavarrived", arrived);
        editor.commit();
    }
}
