/*
 * Keeps the user's notification settings in one private SharedPreferences file, reached through
 * the current Unity activity's application context on every call. Push on, ringing, vibrate,
 * screen-on and LED flags default to true when never set, and the night block defaults to false.
 * LED timing and color are kept as a JSON string under LedConf. A "group_<id>" key means that
 * group is muted, and LocalPush refuses to schedule for it. Each setter writes through its own
 * editor with apply.
 */
package com.bridetro.ip.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiInfoClass {

    private static final String TAG = "BridetroNotiInfoClass";

    private static NotiInfoClass sInstance = null;

    public static final String PUSH_MESSAGE_ON_OFF = "PUSH_MESSAGE_ON_OFF";
    public static final String PUSH_MESSAGE_NOTI_ID = "PUSH_MESSAGE_NOTI_ID";
    public static final String PUSH_MESSAGE_PUSH_ID = "PUSH_MESSAGE_PUSH_ID";


    /**
     * Night window bounds as HH:mm:ss text; the start is later in the day than the end, so the
     * span runs past midnight.
     */
    public static final String NIGHT_TIME_START = "21:00:00";
    public static final String NIGHT_TIME_END = "08:00:00";

    public static NotiInfoClass getInstance() {
        if(sInstance == null)
            sInstance = new NotiInfoClass();
        return sInstance;
    }

    private NotiInfoClass() {
    }

    private final String IS_BLOCK_NIGHT_PUSH = "isBlockNightPush";
    private final String IS_PUSH_ON = "isOn";
    private final String IS_RINGING_ON = "isRinging";
    private final String IS_VIBRATE_ON = "isVibrate";
    private final String IS_SCREEN_ON = "isScreenOn";
    private final String IS_LED_ON = "isLedOn";
    private final String LED_CONF = "LedConf";
    private final String LED_ARGB = "LedArgb";
    private final String LED_ON = "LedOn";
    private final String LED_OFF = "LedOff";
    public final String GROUP_PREFIX = "group_";

    /**
     * Turning a group on deletes its key rather than storing true; turning group 3 off writes
     * group_3=false.
     */
    public void setGroupPushOnOff(int groupId, boolean isOn){
        String key = this.GROUP_PREFIX + groupId;
        if(isOn)
            deletePushSettingPref(key);
        else
            setPushBooleanSettingPref(key, isOn);
    }

    public boolean getGroupPushOnOff(int groupId){
        // Only the key's presence is tested, so the stored false is never read.
        return !isExistPushSettingPref(this.GROUP_PREFIX + groupId);
    }

    public List<Integer> getGroupPushOnOffList(){

        // Yields the ids of muted groups, since only they have keys: group_7 gives 7. Other keys
        // are skipped, and the order follows the map's key set.
        Map<String, ?> groupPushMap = getPushSharedPreferences().getAll();
        List<Integer> groupList = new ArrayList<>();
        if(groupPushMap != null){
            for(String key : groupPushMap.keySet()){
                if(key.startsWith(GROUP_PREFIX)){
                    groupList.add(Integer.valueOf(key.substring(GROUP_PREFIX.length())));
                }
            }
        }
        return groupList;
    }

    public boolean getIsBlockNightPush(){
        return getPushBooleanSettingPref(IS_BLOCK_NIGHT_PUSH, false);
    }

    public void setIsBlockNightPush(boolean isOn){
        setPushBooleanSettingPref(IS_BLOCK_NIGHT_PUSH, isOn);
    }

    public boolean getPushOnOff(){
        return getPushBooleanSettingPref(IS_PUSH_ON, true);
    }

    public void setPushOnOff(boolean isOn){
        setPushBooleanSettingPref(IS_PUSH_ON, isOn);
    }

    public boolean getPushRinging(){
        return getPushBooleanSettingPref(IS_RINGING_ON, true);
    }

    public void setPushRinging(boolean isOn){
        setPushBooleanSettingPref(IS_RINGING_ON, isOn);
    }

    public boolean getPushVibrate(){
        return getPushBooleanSettingPref(IS_VIBRATE_ON, true);
    }

    public void setPushVibrate(boolean isOn){
        setPushBooleanSettingPref(IS_VIBRATE_ON, isOn);
    }

    public boolean getPushScreenOn(){
        return getPushBooleanSettingPref(IS_SCREEN_ON, true);
    }

    public void setPushScreenOn(boolean isOn){
        setPushBooleanSettingPref(IS_SCREEN_ON, isOn);
    }

    public boolean getPushLedOn(){
        return getPushBooleanSettingPref(IS_LED_ON, true);
    }

    /**
     * Turning the LED off keeps the last stored LedConf, and conf is read only when isOn is true.
     * The times are stored in seconds, the unit getPushLedConf reads them back in.
     */
    public void setPushLed(boolean isOn, PushLEDConf conf){
        setPushBooleanSettingPref(IS_LED_ON, isOn);
        if(isOn){
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put(LED_ON, conf.ledOn / 1000);
                jsonObj.put(LED_OFF, conf.ledOff / 1000);
                jsonObj.put(LED_ARGB, conf.ledARGB);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setPushStringSettingPref(LED_CONF, jsonObj.toString());
        }
    }

    /**
     * With nothing stored, this returns a PushLEDConf as its constructor left it. Stored keys that
     * are absent fall back to -1, 1 and 2 (seconds).
     */
    public PushLEDConf getPushLedConf(){

        PushLEDConf pushLEDConf = new PushLEDConf();
        String jsonStr = getPushStringSettingPref(LED_CONF, null);
        // An empty stored string counts as nothing stored.
        if(jsonStr != null && jsonStr.length() > 0){
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                pushLEDConf.setLedArgb(jsonObj.optInt(LED_ARGB,-1));
                pushLEDConf.setLedOn(jsonObj.optInt(LED_ON, 1));
                pushLEDConf.setLedOff(jsonObj.optInt(LED_OFF, 2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pushLEDConf;
    }


    public void clear(){
        // Removes every key, so all flags return to their defaults and every group is unmuted.
        getPushPrefEditor().clear().apply();
    }


    /**
     * Needs UnityPlayer.currentActivity to be set; every read and write in this class goes through
     * here.
     */
    private SharedPreferences getPushSharedPreferences(){
        return UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(PUSH_MESSAGE_ON_OFF, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getPushPrefEditor() {
        return getPushSharedPreferences().edit();
    }

    private boolean getPushBooleanSettingPref(String key, boolean defValue) {
        return getPushSharedPreferences().getBoolean(key, defValue);
    }

    private void setPushBooleanSettingPref(String key, boolean value) {
        getPushPrefEditor().putBoolean(key, value).apply();
    }

    private String getPushStringSettingPref(String key, String defValue) {
        return getPushSharedPreferences().getString(key, defValue);
    }

    private void setPushStringSettingPref(String key, String value) {
        getPushPrefEditor().putString(key, value).apply();
    }

    private void deletePushSettingPref(String key) {
        getPushPrefEditor().remove(key).apply();
    }

    private boolean isExistPushSettingPref(String key) {
        return getPushSharedPreferences().contains(key);
    }


}
