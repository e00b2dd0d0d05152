/*
 * Stand-in for the map analysis of the game's API (BWMirror's bwta package), written only from how
 * ZergBot calls it: not the real library. Its map comes from the scenario file (see README).
 */
package bwta;

import java.util.ArrayList;
import java.util.List;

public class BWTA {

	private static List<BaseLocation> baseLocations = new ArrayList<>();

	/**
	 * Takes the base locations of the scenario that bwapi.Game has read.
	 */
	public static void load(List<BaseLocation> scenarioBaseLocations) {
		baseLocations = scenarioBaseLocations;
	}

	/**
	 * The scenario's map is loaded with the game, so nothing is left to read.
	 */
	public static void readMap() {
	}

	/**
	 * The scenario gives the analysis (regions, chokepoints, bases), so nothing is left to compute.
	 */
	public static void analyze() {
	}

	public static List<BaseLocation> getBaseLocations() {
		return new ArrayList<>(baseLocations);
	}

	public static List<BaseLocation> getStartLocations() {
		List<BaseLocation> result = new ArrayList<>();
		for (BaseLocation baseLocation : baseLocations) {
			if (baseLocation.isStartLocation()) {
				result.add(baseLocation);
			}
		}
		return result;
	}
}
