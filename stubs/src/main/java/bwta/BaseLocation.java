/*
 * Stand-in for the map analysis of the game's API (BWMirror's bwta package), written only from how
 * ZergBot calls it: not the real library. Its map comes from the scenario file (see README).
 */
package bwta;

import bwapi.TilePosition;
import bwapi.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * A base of the scenario; its region, minerals and geysers are filled in as the scenario is read.
 */
public class BaseLocation {

	private final TilePosition tilePosition;
	private final boolean isStartLocation;
	private final boolean isIsland;
	private final Region region = new Region();
	private final List<Unit> minerals = new ArrayList<>();
	private final List<Unit> geysers = new ArrayList<>();

	public BaseLocation(TilePosition tilePosition, boolean isStartLocation, boolean isIsland) {
		this.tilePosition = tilePosition;
		this.isStartLocation = isStartLocation;
		this.isIsland = isIsland;
	}

	public TilePosition getTilePosition() {
		return tilePosition;
	}

	public Region getRegion() {
		return region;
	}

	public List<Unit> getMinerals() {
		return minerals;
	}

	public List<Unit> getGeysers() {
		return geysers;
	}

	public boolean isMineralOnly() {
		return geysers.isEmpty();
	}

	public boolean isIsland() {
		return isIsland;
	}

	boolean isStartLocation() {
		return isStartLocation;
	}

	/**
	 * Straight-line pixels between the two bases' tiles; the scenario has no terrain to walk around.
	 */
	public double getGroundDistance(BaseLocation other) {
		return tilePosition.toPosition().getDistance(other.tilePosition.toPosition());
	}
}
