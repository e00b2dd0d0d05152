/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

/**
 * The last order a unit was given: its kind, the unit it targets and the position it targets.
 */
public class UnitCommand {

	private final UnitCommandType unitCommandType;
	private final Unit target;
	private final Position targetPosition;

	UnitCommand(UnitCommandType unitCommandType, Unit target, Position targetPosition) {
		this.unitCommandType = unitCommandType;
		this.target = target;
		this.targetPosition = targetPosition;
	}

	public UnitCommandType getUnitCommandType() {
		return unitCommandType;
	}

	public Unit getTarget() {
		return target;
	}

	public Position getTargetPosition() {
		return targetPosition;
	}
}
