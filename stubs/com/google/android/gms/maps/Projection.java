// Stand-in for Google Play Services' maps Projection (com.google.android.gms.maps.Projection), which no
// registry serves: screen pixels to and from points in Web Mercator, with tiles of 256 dp at zoom 0, the
// camera target at the middle of the map's view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final int width;
	private final int height;
	private final double worldSize;
	private final double centerX;
	private final double centerY;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.width = width;
		this.height = height;
		this.worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
		this.centerX = worldX(camera.target.longitude);
		this.centerY = worldY(camera.target.latitude);
	}

	public LatLng fromScreenLocation(Point point) {
		double y = Math.max(0.0, Math.min(worldSize, centerY + point.y - height / 2.0));
		double longitude = (centerX + point.x - width / 2.0) / worldSize * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}

	public Point toScreenLocation(LatLng location) {
		double dx = worldX(location.longitude) - centerX;
		// the shorter way round the world
		dx -= worldSize * Math.round(dx / worldSize);
		double dy = worldY(location.latitude) - centerY;
		return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
	}

	public VisibleRegion getVisibleRegion() {
		LatLng southwest = fromScreenLocation(new Point(0, height));
		LatLng northeast = fromScreenLocation(new Point(width, 0));
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldSize;
	}
}
