// Stand-in for the small geometry library's Polygon (geo.polygon.Polygon), which no registry serves: a
// closed outline through its vertices in order, that tests whether a point lies inside (ray casting).
package geo.polygon;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final List<PolygonPoint> vertices;

	public Polygon(List<PolygonPoint> vertices) {
		if (vertices.size() < 3) {
			throw new IllegalArgumentException("a polygon needs at least 3 vertices");
		}
		this.vertices = new ArrayList<PolygonPoint>(vertices);
	}

	/** True when the point lies inside; a horizontal ray from it crosses the outline an odd number of times. */
	public boolean contains(PolygonPoint point) {
		boolean inside = false;
		for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
			PolygonPoint a = vertices.get(i);
			PolygonPoint b = vertices.get(j);
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}
}
