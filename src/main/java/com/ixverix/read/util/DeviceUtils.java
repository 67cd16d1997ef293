/*
 * Supplies a 12-character device identifier and a small string store in the private "wifree"
 * SharedPreferences file. getMacAddress tries, in order, the value in memory, the Base64 copy
 * saved in preferences, WifiManager, the wlan0 interface, and finally a made-up value that starts
 * with eeeeee. The value it settles on is saved back, so later launches return the same string.
 * The twelve-zero string marks "unknown", and any value starting with 020000 is treated as
 * unusable.
 */
package com.ixverix.read.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.quavatra.base.util.codec.Base64Util;
import com.ixverix.read.AppContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

public class DeviceUtils {

	private static String cachedMac = "000000000000";
	/**
	 * Holds 15 digits, 0 to 9 and a to e; f is absent, so random characters never include it.
	 */
	private static char[] hexChars = new char[] {'0','1','2','3','4',
	'5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e'};
	
	/**
	 * Opened lazily by getPref or putPref, so it stays null until one of them runs.
	 */
	public static SharedPreferences prefs=null;

	public static String generateFakeMac() {
		// A fixed prefix plus six random characters gives 12 characters, such as eeeeee3a0c9b, the
		// same colon-free shape as a real address.
		String fakeMac = "eeeeee" +
		randomHexChar()+
		randomHexChar()+
		randomHexChar()+
		randomHexChar()+
		randomHexChar()+
		randomHexChar();
		return fakeMac;
	}
	
	public static String getPref(String key)
	{
		if(prefs==null)
		{
			prefs = AppContext.getContext().getSharedPreferences("wifree", Activity.MODE_PRIVATE | Activity.MODE_MULTI_PROCESS);;
		}
		
	    // A missing key yields an empty string, never null.
	    return prefs.getString(key,"");
	}

	public static void putPref(String key,String value)
	{
		if(prefs==null)
		{
			prefs = AppContext.getContext().getSharedPreferences("wifree", Activity.MODE_PRIVATE | Activity.MODE_MULTI_PROCESS);
		}
		Editor editor = prefs.edit();
		editor.putString(key,value);
		// commit writes synchronously, so the caller waits until the file is saved.
		editor.commit();
	}
	
    public static String getMacAddress()
    {
    	// Once a usable value is known in this process, no preference or system lookup is
    	// repeated.
    	if(!cachedMac.equals("000000000000"))
    		return cachedMac;
    	// A value saved on an earlier run, even a generated one, takes priority over the hardware
    	// and keeps the identifier stable.
    	cachedMac = loadSavedMac();
    	if (!cachedMac.equals("000000000000")) {
    		 
			return cachedMac;
		}
        // try from wifi MacAddress
        try 
        {
	        WifiManager wifiMan = (WifiManager)AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiMan == null?null:wifiMan.getConnectionInfo();
	        if ( wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress()) ) 
	        {
	             // Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff, matching the
	             // stored form.
	             cachedMac = wifiInfo.getMacAddress().replace(":", "");
	        }
        } catch (Exception e) 
        {
        	e.printStackTrace();
        }
        
        
        // Newer Android versions give apps the placeholder 02:00:00:00:00:00, which becomes
        // 020000000000 after stripping and is rejected here like an empty value.
        if(cachedMac==null || cachedMac.equals("") || cachedMac.equals("000000000000") || cachedMac.startsWith("020000"))
        {
        	cachedMac = readWifiMac();
        	if (cachedMac != null && cachedMac.contains(":")) {
				cachedMac = cachedMac.replace(":", "");
				
			} 
        }
        /**
         * 如果获取不到,就随机生成一个mac地址
         */
        if(cachedMac==null || cachedMac.equals("") || cachedMac.equals("000000000000") || cachedMac.startsWith("020000"))
        {
        	cachedMac = generateFakeMac();
        }

        // Saving the value even when it was generated means the same identifier comes back on
        // every later launch.
        saveMacAddress(cachedMac);

    	return cachedMac;
    }
    
    private static void saveMacAddress(String mac)
    {
		// loadSavedMac reverses this encoding with the platform default charset.
		DeviceUtils.putPref("macaddress",Base64Util.encode(mac.getBytes()));
    }

	public static char randomHexChar() {
		Random rand = new Random();
		// A fresh Random is built for each character, and each draw picks an index from 0 to 14.
		int idx = rand.nextInt(hexChars.length);
		return hexChars[idx];
	}
	
    private static String loadSavedMac()
    {
        String tmpMac = DeviceUtils.getPref("macaddress");
        if(tmpMac!=null && !tmpMac.equals(""))
        	return new String(Base64Util.decode(tmpMac));
    	// A missing or empty preference maps to the unknown marker, so getMacAddress goes on to
    	// the hardware lookups.
    	return "000000000000";
    }

    
	@SuppressLint("NewApi")
	private static String readWifiMac(){
		String str = "";
		String macSerial = "";
		try {	
			// Reads the sysfs address file for wlan0 through a shell command, keeping only its
			// first line, trimmed.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		// The network interface is queried only when the file gave nothing.
		if(TextUtils.isEmpty(macSerial)){
			WifiManager wifi = (WifiManager) AppContext.getContext().getSystemService(android.content.Context.WIFI_SERVICE);
			if(wifi == null){
				return macSerial;
			}
			// WIFI_STATE_ENABLED is 3, so this test is true exactly when Wi-Fi is on.
			int wifiState = wifi.isWifiEnabled() ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
			if(wifiState == 3){
				try {
					byte[] macbyte=  NetworkInterface.getByName("wlan0").getHardwareAddress();
					macSerial = "";
					for(int i = 0; i < macbyte.length; i++){
						// Each byte becomes two uppercase hex digits with an empty separator, so
						// six bytes give 12 characters with no colons, unlike the lowercase file
						// form.
						macSerial += new Formatter().format(Locale.getDefault(),"%02X%s",macbyte[i],i < macbyte.length - 1?"":"").toString();
					}
					if(macSerial == null || macSerial.equals("") || macSerial.equals("000000000000") || macSerial.startsWith("020000")){
						macSerial = generateFakeMac();
					}
				} catch (Exception e) {
					// Any failure, such as getByName returning null for a missing interface, ends
					// in a generated value.
					macSerial = generateFakeMac();
				}
			}else{
				try {
					// Wi-Fi is switched on, and the caller blocks for 3000 ms so the interface can
					// come up before its address is read; Wi-Fi is left on afterwards.
					wifi.setWifiEnabled(true);
					Thread.sleep(3000);
					byte[] macbyte=  NetworkInterface.getByName("wlan0").getHardwareAddress();
					macSerial = "";
					for(int i = 0; i < macbyte.length; i++){
						macSerial  += new Formatter().format(Locale.getDefault(),"%02X%s",macbyte[i],i < macbyte.length - 1?"":"").toString();
					}
					if(macSerial == null || macSerial.equals("") || macSerial.equals("000000000000") || macSerial.startsWith("020000")){
						macSerial = generateFakeMac();
					}
				} catch (Exception e) {
					macSerial = generateFakeMac();
				}
			}
			
		}
		return macSerial;
	}

	
}
