/*
 * Tracks a per-key timestamp in private preferences to throttle ads. savingPreferencesAdsTime
 * writes the current time, and compareAdsTime reads it back through restoringPreferencesAdsTime to
 * decide whether enough time has passed. The methods read the config, key and interval through
 * getters on each call, so a setter changes which stored entry later calls use.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * Rate limit kept in preferences. The time of the last ad is saved under strKey in the strConfig
 * file, and compareAdsTime says whether intInterval seconds have passed since then.
 */
public class MyInterval {

    Context context;

    Integer intInterval;
    String strConfig;
    String strKey;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Integer getIntInterval() {
        return intInterval;
    }

    public void setIntInterval(Integer intInterval) {
        this.intInterval = intInterval;
    }

    public String getStrConfig() {
        return strConfig;
    }

    public void setStrConfig(String strConfig) {
        this.strConfig = strConfig;
    }

    public String getStrKey() {
        return strKey;
    }

    public void setStrKey(String strKey) {
        this.strKey = strKey;
    }

    public MyInterval(Context context,Integer intInterval, String strConfig, String strKey ){
        this.context = context;
        this.intInterval = intInterval;
        this.strConfig = strConfig;
        this.strKey = strKey;
    }

    public void savingPreferencesAdsTime(){
        //create Date object
        Date date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        SharedPreferences setting = context.getSharedPreferences(getStrConfig(),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = setting.edit();

        editor.putLong(getStrKey(), calendar.getTimeInMillis());
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();

    }

    public long restoringPreferencesAdsTime(){

        SharedPreferences settingAdsTime = context.getSharedPreferences(getStrConfig(),
                Context.MODE_PRIVATE);

        // When no time has been saved it returns 0, so compareAdsTime sees the full epoch time as
        // elapsed and returns true.
        return settingAdsTime.getLong(getStrKey(), 0);

    }

    public boolean compareAdsTime(){
        boolean returnVal = true;

        // The product is computed in int before widening, so it is correct only for intervals up
        // to 2147483 seconds; a null interval throws when unboxed.
        long intervalInMillis = getIntInterval()*1000;

        //create Date object
        Date date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        long beforeInMilliSeconds = restoringPreferencesAdsTime();

        long timeDiffinMillis = calendar.getTimeInMillis() - beforeInMilliSeconds;

        // For example, with a 30 second interval (30000 ms) and a save 10 seconds ago, the
        // difference is 10000, which falls inside the window, so the result is false. A difference
        // of zero or less, such as a clock set back, yields true.
        if( 0 < timeDiffinMillis && timeDiffinMillis < intervalInMillis)
            returnVal = false;
        return returnVal;
    }
}
