// Stand-in for the small geometry library's PolygonPoint (geo.polygon.PolygonPoint), which no registry
// serves: a point, given as (x, y), for Polygon.contains.
package geo.polygon;

public final class PolygonPoint {

	final double x;
	final double y;

	public PolygonPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
