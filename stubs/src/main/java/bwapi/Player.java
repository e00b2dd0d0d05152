/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A player of the scenario: its race, resources, start location, researched techs, upgrade levels
 * and units. A research or upgrade counts as in progress once one of its units was ordered to do it.
 */
public class Player {

	private final Race race;
	private final int minerals;
	private final int gas;
	private final TilePosition startLocation;
	private final List<Unit> units = new ArrayList<>();
	private final Set<TechType> researched = EnumSet.noneOf(TechType.class);
	private final Set<TechType> researching = EnumSet.noneOf(TechType.class);
	private final Map<UpgradeType, Integer> upgradeLevels = new EnumMap<>(UpgradeType.class);
	private final Set<UpgradeType> upgrading = EnumSet.noneOf(UpgradeType.class);

	Player(Race race, int minerals, int gas, TilePosition startLocation) {
		this.race = race;
		this.minerals = minerals;
		this.gas = gas;
		this.startLocation = startLocation;
	}

	void addUnit(Unit unit) {
		units.add(unit);
	}

	void addResearched(TechType tech) {
		researched.add(tech);
	}

	void setUpgradeLevel(UpgradeType upgrade, int level) {
		upgradeLevels.put(upgrade, level);
	}

	void startResearch(TechType tech) {
		researching.add(tech);
	}

	void startUpgrade(UpgradeType upgrade) {
		upgrading.add(upgrade);
	}

	/**
	 * Its units that exist.
	 */
	public List<Unit> getUnits() {
		List<Unit> result = new ArrayList<>();
		for (Unit unit : units) {
			if (unit.exists()) {
				result.add(unit);
			}
		}
		return result;
	}

	public Race getRace() {
		return race;
	}

	/**
	 * Fixed at the scenario's value; in BWAPI it changes as the player gathers and spends.
	 */
	public int minerals() {
		return minerals;
	}

	public int gas() {
		return gas;
	}

	public TilePosition getStartLocation() {
		return startLocation;
	}

	public boolean hasResearched(TechType tech) {
		return researched.contains(tech);
	}

	/**
	 * Stays true here, as nothing finishes.
	 */
	public boolean isResearching(TechType tech) {
		return researching.contains(tech);
	}

	public int getUpgradeLevel(UpgradeType upgrade) {
		return upgradeLevels.getOrDefault(upgrade, 0);
	}

	public boolean isUpgrading(UpgradeType upgrade) {
		return upgrading.contains(upgrade);
	}
}
