/*
 * Stand-in for the map analysis of the game's API (BWMirror's bwta package), written only from how
 * ZergBot calls it: not the real library. Its map comes from the scenario file (see README).
 */
package bwta;

import java.util.ArrayList;
import java.util.List;

public class Region {

	private final Polygon polygon = new Polygon();
	private final List<Chokepoint> chokepoints = new ArrayList<>();

	public Polygon getPolygon() {
		return polygon;
	}

	public List<Chokepoint> getChokepoints() {
		return chokepoints;
	}
}
