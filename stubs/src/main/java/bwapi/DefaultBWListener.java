/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

/**
 * The game's events; a bot overrides the ones it handles. Mirror.startGame calls onStart, onFrame
 * and onUnitDestroy.
 */
public class DefaultBWListener {

	public void onStart() {
	}

	public void onFrame() {
	}

	public void onUnitComplete(Unit unit) {
	}

	public void onUnitCreate(Unit unit) {
	}

	public void onUnitDestroy(Unit unit) {
	}

	public void onUnitDiscover(Unit unit) {
	}

	public void onUnitEvade(Unit unit) {
	}

	public void onUnitHide(Unit unit) {
	}

	public void onUnitMorph(Unit unit) {
	}

	public void onUnitRenegade(Unit unit) {
	}

	public void onUnitShow(Unit unit) {
	}
}
