/*
 * Stand-in for the map analysis of the game's API (BWMirror's bwta package), written only from how
 * ZergBot calls it: not the real library. Its map comes from the scenario file (see README).
 */
package bwta;

import bwapi.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * A region's outline, its vertices in pixels.
 */
public class Polygon {

	private final List<Position> points = new ArrayList<>();

	public List<Position> getPoints() {
		return points;
	}

	/**
	 * Even-odd rule: a ray from the position crosses the outline an odd number of times.
	 */
	public boolean isInside(Position position) {
		boolean inside = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			Position a = points.get(i);
			Position b = points.get(j);
			if ((a.getY() > position.getY()) != (b.getY() > position.getY())
					&& position.getX() < a.getX()
							+ (double) (b.getX() - a.getX()) * (position.getY() - a.getY()) / (b.getY() - a.getY())) {
				inside = !inside;
			}
		}
		return inside;
	}
}
