/*
 * Builds share text naming the destination and travel time, followed by a fixed promotional
 * sentence with a download link.
 */
package com.garrerel.util;

public class ShareMessageBuilder {
	
	public static String buildShareMessage(String destName, String currentTravelTime) {
		
		StringBuilder stringBuilder = new StringBuilder();
				
		stringBuilder.append("Reaching ").append(destName).append(" in ").append(currentTravelTime)
		.append(". Get travel times, real time road and traffic alerts with RoadPulse. Download app from http://roadpulse.example/downloads");
		
		return stringBuilder.toString();
	}

}
