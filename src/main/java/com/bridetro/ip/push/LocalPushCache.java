/*
 * Enum singleton over a private SharedPreferences file that maps each reserved alarm id, as
 * decimal text, to the info string stored with it. getAlarmId reserves new ids, and the other
 * methods look up, list or remove entries, optionally deleting what they read. Each method returns
 * null or false when the application context is null.
 */
package com.bridetro.ip.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.util.Random;
import java.util.Set;

public enum LocalPushCache {
    INSTANCE;


    private static final String SHARED_PREF = "ALARM_ID";

    private SharedPreferences getSharedPreference(Context ctx){
        return ctx.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
    }

    public String getAlarmId(String alarmInfo){

        Context ctx = UnityPlayer.currentActivity.getApplicationContext();


        if(ctx != null){
            Random random = new Random();

            // nextInt(10000) gives 0 to 9999, so ids run from 10000 to 19999; the loop redraws
            // until the id is not yet a key.
            String id = String.valueOf(random.nextInt(10000)+10000);
            SharedPreferences preferences = getSharedPreference(ctx);
            while (preferences.contains(id)){
                id = String.valueOf(random.nextInt(10000)+10000);
            }
            // apply updates the in-memory preferences at once, so a later contains in the same
            // process already sees this id.
            preferences.edit().putString(id, alarmInfo).apply();
            return id;
        }

        return null;
    }


    public boolean isDuplicateAlarmId(String id, boolean isRemoveAfterCheck){
        Context ctx = UnityPlayer.currentActivity.getApplicationContext();
        boolean result = false;
        if(ctx != null){
            SharedPreferences preferences = getSharedPreference(ctx);
            // The answer is taken before the optional removal, so it reports the state on entry.
            result = preferences.contains(id);
            if(isRemoveAfterCheck)
                preferences.edit().remove(id).apply();
        }
        return result;
    }


    public Set<String> getAllAlarmId(boolean isRemoveAfterCheck){
        Context ctx = UnityPlayer.currentActivity.getApplicationContext();
        Set<String> result = null;
        if(ctx != null){
            SharedPreferences preferences = getSharedPreference(ctx);
            // With isRemoveAfterCheck true, the whole file is cleared, not just the ids being
            // returned.
            result = preferences.getAll().keySet();
            if(isRemoveAfterCheck)
                preferences.edit().clear().apply();
        }
        return result;
    }


    public String getLocalPushInfo(String alarmId, boolean isRemoveAfterGet){

        Context ctx = UnityPlayer.currentActivity.getApplicationContext();
        String alarmInfo = null;
        if(ctx != null){
            SharedPreferences preferences = getSharedPreference(ctx);
            alarmInfo = preferences.getString(alarmId, null);
            if(isRemoveAfterGet)
                preferences.edit().remove(alarmId).apply();
        }
        return alarmInfo;
    }

}
