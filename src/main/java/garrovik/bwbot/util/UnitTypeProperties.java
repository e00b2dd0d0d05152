/*
 * Holds fixed properties of a unit type, named by a string: building and flyer flags, attack
 * abilities, supply required, sight range, and the maximum number of ground and air hits. Every
 * value is set once in the constructor and only read back through getters.
 */
package garrovik.bwbot.util;

public class UnitTypeProperties {

	private String unitTypeStr = null;
	private boolean isBuilding = false;
	private int supplyRequired = 0; // single cost
	private boolean canAttack = false;
	private boolean isFlyer = false;
	private boolean canAttackAir = false;
	private int sightRange = 0;
	private int maxGroundHits = 0;
	private int maxAirHits = 0;

	/**
	 * All values are positional, and several are adjacent booleans or ints. Callers must pass them
	 * in exactly this order, or flags and ranges will be silently swapped.
	 */
	public UnitTypeProperties(String unitTypeStr, boolean isBuilding,
			int supplyRequired, boolean canAttack, boolean isFlyer,
			boolean canAttackAir, int sightRange, int maxGroundHits,
			int maxAirHits) {
		this.unitTypeStr = unitTypeStr;
		this.isBuilding = isBuilding;
		this.supplyRequired = supplyRequired;
		this.canAttack = canAttack;
		this.isFlyer = isFlyer;
		this.canAttackAir = canAttackAir;
		this.sightRange = sightRange;
		this.maxGroundHits = maxGroundHits;
		this.maxAirHits = maxAirHits;
	}

	public boolean canAttack() {
		return canAttack;
	}

	public boolean canAttackAir() {
		return canAttackAir;
	}

	public int getSightRange() {
		return sightRange;
	}

	public int getSupplyRequired() {
		return supplyRequired;
	}

	public String getUnitTypeStr() {
		return unitTypeStr;
	}

	public boolean isBuilding() {
		return isBuilding;
	}

	public boolean isFlyer() {
		return isFlyer;
	}

	public int getMaxGroundHits() {
		return maxGroundHits;
	}

	public int getMaxAirHits() {
		return maxAirHits;
	}

}
