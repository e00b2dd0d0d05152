/*
 * Stand-in for the map analysis of the game's API (BWMirror's bwta package), written only from how
 * ZergBot calls it: not the real library. Its map comes from the scenario file (see README).
 */
package bwta;

import bwapi.Pair;
import bwapi.Position;

public class Chokepoint {

	private final Position center;
	private final double width;
	private final Pair<Position, Position> sides;

	public Chokepoint(Position center, double width, Position side1, Position side2) {
		this.center = center;
		this.width = width;
		this.sides = new Pair<>(side1, side2);
	}

	public Position getCenter() {
		return center;
	}

	/**
	 * The chokepoint's point is its center.
	 */
	public Position getPoint() {
		return center;
	}

	public Pair<Position, Position> getSides() {
		return sides;
	}

	/**
	 * In pixels.
	 */
	public double getWidth() {
		return width;
	}
}
