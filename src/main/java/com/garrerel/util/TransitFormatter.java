/*
 * String helpers for transit display: 12-hour clock times, durations in minutes, an icon per
 * transport mode, suffix stripping and blank checks.
 */
package com.garrerel.util;

import com.evnelia.map.R;

public class TransitFormatter {
	public static String formatTime(String time){
		int t1;
		int t2;
		String formattedTime=" ";
		// Hour is characters 8-9 and minutes 10-11; null or shorter than 14 returns a single
		// space. Non-digits throw NumberFormatException.
		if (time != null  && time.length() >= 14) {
			t1 = Integer.parseInt(time.substring(8,10));
			t2 = Integer.parseInt(time.substring(10,12));
			// Hour 12 gives "12:mm PM"; below, 14 gives "2:mm PM", 00 gives "12:mm AM", and 24
			// with 00 minutes gives "12:00 AM".
			if(t1 == 12){
				if(t2 == 0){
					return t1 + ":" + time.substring(10,12)+" PM";
				}else if(t2>0){
					return t1 + ":" + time.substring(10,12)+" PM";
				}
			}
			if(t1 == 24 && t2==0){
				t1 = (t1-12);
				formattedTime = t1 + ":" + time.substring(10,12)+" AM";
			}else if(t1 > 12){
				t1 = (t1-12);
				formattedTime = t1 + ":" + time.substring(10,12)+" PM";
			}else {
				if(t1 == 0){
					t1 = 12;
				}
				formattedTime = t1 + ":" + time.substring(10,12)+" AM";
			}
		}
		return formattedTime;
	}
	
	public static String formatDuration(String time, boolean isMin){
		 
		String formattedTime=" ";
		int h = 0;
		int m = 0;
		// First two characters are hours and the next two minutes, though six characters are
		// required: "013000" gives 90, or "90 min".
		if (time != null  && time.length() >= 6) {
			h=Integer.parseInt(time.substring(0, 2));
			m=Integer.parseInt(time.substring(2, 4));
			m=(h*60)+m;
			if(isMin){
				formattedTime=m+" min";
			}else {
				formattedTime=m+"";
			}
		}
		return formattedTime;
	}
	
	public static int getTransportIcon(String mode){
		// Blank, RAIL and unrecognized modes all keep the train icon; matching is case-sensitive.
		int icon = R.drawable.ic_indicator_mode_train_holo;
		if(!isBlank(mode)){
			if(mode.equals("BUS")){
				icon = R.drawable.ic_indicator_mode_bus_holo;
			} else if(mode.equals("RAIL")){
				// RAIL keeps the default train icon
			} else if(mode.equals("METRO")){
				icon = R.drawable.ic_indicator_mode_metro_holo;
			}else if(mode.equals("MONORAIL")){
				icon = R.drawable.ic_indicator_mode_mono_holo;
			}else if(mode.equals("TRAM")){
				icon = R.drawable.ic_indicator_mode_tram_holo;
			} else if(mode.equals("AUTO")){
				icon = R.drawable.ic_indicator_mode_rickshaw_holo;
			} else if(mode.equals("WALK")){
				icon = R.drawable.ic_indicator_mode_walk_holo;
			}
		}
		return icon;
	}
	
	public static String removeUnusualSuffix(String str){
		String result=str;
		if(str==null){
			result="";
		}else{
			result=str.toString();
		}
		// A case-insensitive "-unusual" at the end is removed: "Delayed-Unusual" becomes
		// "Delayed"; null becomes empty.
		if(result.matches(".*-[Uu][Nn][Uu][Ss][Uu][Aa][Ll]")){
			result=result.replaceAll("-[Uu][Nn][Uu][Ss][Uu][Aa][Ll]$", "");
		}		
		return result;		
	}
	
	public static boolean isBlank(String str){
		boolean isBlank=false;
		// Whitespace-only strings count as blank, as does null.
		if(str==null||str.trim().length()==0){
			isBlank=true;
		}
		return isBlank;
	}
}
