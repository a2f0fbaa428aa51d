package com.bridetro.ip.push;

import android.graphics.Color;

public class PushLEDConf {
	/**
	 * Milliseconds; the defaults are 1 s on and 2 s off.
	 */
	int ledOn = 1000;
	int ledOff = 2000;
	int ledARGB = Color.WHITE;
	/**
	 * LED ON 시간 설정 (단위 : 초)
	 * @param ledon
	 */
	public void setLedOn(int ledon){
		// Seconds to milliseconds, e.g. 3 gives 3000.
		ledOn = ledon * 1000;
	}
	/**
	 * LED OFF 시간 설정 (단위 : 초)
	 * @param ledoff
	 */
	public void setLedOff(int ledoff){
		ledOff = ledoff * 1000;
	}
	
	public void setLedArgb(int argb){
		ledARGB = argb;
	}

}
