/*
 * Holds three screen description strings, which start empty. toString joins them with underscores,
 * e.g. "5_16x9_320"; an empty configuration gives "__".
 */
package com.torrazo.unipaas.util;

public class DeviceConfiguration {
	
	public DeviceConfiguration (){
		ScreenSize = new String();
		ScreenAspect = new String();
		ScreenDPI = new String();
	}
	
	public String ScreenSize;
	public String ScreenAspect;
	public String ScreenDPI;
	
	public String toString (){		
		String deviceConfig;
		deviceConfig = new String();
		deviceConfig = ScreenSize;
		deviceConfig += "_";
		deviceConfig += ScreenAspect;
		deviceConfig += "_";
		deviceConfig += ScreenDPI;
		return deviceConfig;
	}
}
