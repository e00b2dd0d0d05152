/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

public class WeaponType {

	/**
	 * What a unit type carries where it has no weapon.
	 */
	public static final WeaponType None = new WeaponType(0);

	private final int maxRange;

	WeaponType(int maxRange) {
		this.maxRange = maxRange;
	}

	/**
	 * In pixels.
	 */
	public int maxRange() {
		return maxRange;
	}
}
