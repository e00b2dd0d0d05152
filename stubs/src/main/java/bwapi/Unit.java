/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit as the scenario gives it. Units do not move and nothing completes: an order is recorded as
 * the unit's last command and printed. A morph leaves the unit morphing into the ordered type; a
 * build makes the unit that building, on the ordered tile and morphing, as a drone becomes one.
 */
public class Unit {

	private final Game game;
	private final int id;
	private final Player player;
	private UnitType type;
	private Position position;
	private final TilePosition initialTilePosition;
	private UnitType buildType;
	private boolean isMorphing;
	private boolean isCarryingMinerals;
	private boolean isCarryingGas;
	private boolean isBurrowed;
	private boolean isAttacking;
	private boolean isUnderAttack;
	private boolean exists = true;
	private UnitCommand lastCommand = new UnitCommand(UnitCommandType.None, null, null);
	private String lastOrder = "";

	Unit(Game game, int id, Player player, UnitType type, Position position) {
		this.game = game;
		this.id = id;
		this.player = player;
		this.type = type;
		this.position = position;
		this.initialTilePosition = position.toTilePosition();
		this.buildType = UnitType.None;
	}

	/**
	 * Sets the state a scenario line gives after the unit's type and position.
	 */
	void setState(String flag, UnitType morphingInto) {
		switch (flag) {
			case "morphing": buildType = morphingInto; isMorphing = true; break;
			case "minerals": isCarryingMinerals = true; break;
			case "gas": isCarryingGas = true; break;
			case "burrowed": isBurrowed = true; break;
			case "attacking": isAttacking = true; break;
			case "underattack": isUnderAttack = true; break;
			default: throw new IllegalArgumentException("Unknown unit state: " + flag);
		}
	}

	void destroy() {
		exists = false;
	}

	public int getID() {
		return id;
	}

	public Player getPlayer() {
		return player;
	}

	public UnitType getType() {
		return type;
	}

	public UnitType getBuildType() {
		return buildType;
	}

	public Position getPosition() {
		return position;
	}

	public TilePosition getTilePosition() {
		return position.toTilePosition();
	}

	public TilePosition getInitialTilePosition() {
		return initialTilePosition;
	}

	public boolean exists() {
		return exists;
	}

	public boolean isMorphing() {
		return isMorphing;
	}

	public boolean isAttacking() {
		return isAttacking;
	}

	public boolean isUnderAttack() {
		return isUnderAttack;
	}

	public boolean isBurrowed() {
		return isBurrowed;
	}

	/**
	 * A burrowed unit is hidden; there are no detectors here.
	 */
	public boolean isDetected() {
		return !isBurrowed;
	}

	/**
	 * Always false here; in BWAPI it is true while the unit is irradiated.
	 */
	public boolean isIrradiated() {
		return false;
	}

	public boolean isCarryingMinerals() {
		return isCarryingMinerals;
	}

	public boolean isCarryingGas() {
		return isCarryingGas;
	}

	public boolean canAttack() {
		return type.canAttack();
	}

	/**
	 * Units face east, angle 0, as they do at the start of a game.
	 */
	public double getAngle() {
		return 0;
	}

	/**
	 * In pixels, between the units' centres.
	 */
	public int getDistance(Position target) {
		// BWAPI measures from the units' edges, not their centres.
		return (int) position.getDistance(target);
	}

	public int getDistance(Unit target) {
		return getDistance(target.getPosition());
	}

	/**
	 * Every other unit that exists within radius pixels.
	 */
	public List<Unit> getUnitsInRadius(int radius) {
		List<Unit> result = new ArrayList<>();
		for (Unit unit : game.getAllUnits()) {
			if (unit != this && unit.exists() && getDistance(unit) <= radius) {
				result.add(unit);
			}
		}
		return result;
	}

	public UnitCommand getLastCommand() {
		return lastCommand;
	}

	public Unit getTarget() {
		return lastCommand.getTarget();
	}

	public Position getTargetPosition() {
		return lastCommand.getTargetPosition();
	}

	public boolean isIdle() {
		UnitCommandType ct = lastCommand.getUnitCommandType();
		return ct == UnitCommandType.None || ct == UnitCommandType.Stop;
	}

	/**
	 * Read from the last order; BWAPI reports whether the unit really moves.
	 */
	public boolean isMoving() {
		UnitCommandType ct = lastCommand.getUnitCommandType();
		return ct == UnitCommandType.Move || ct == UnitCommandType.Attack_Move || ct == UnitCommandType.Attack_Unit
				|| ct == UnitCommandType.Follow;
	}

	public boolean isGatheringMinerals() {
		return lastCommand.getUnitCommandType() == UnitCommandType.Gather && getTarget().getType().isMineralField();
	}

	public boolean isGatheringGas() {
		return lastCommand.getUnitCommandType() == UnitCommandType.Gather && !getTarget().getType().isMineralField();
	}

	public boolean attack(Position target) {
		return order(UnitCommandType.Attack_Move, null, target, target.toString());
	}

	public boolean attack(Unit target) {
		return order(UnitCommandType.Attack_Unit, target, target.getPosition(), "");
	}

	/**
	 * Becomes the building at once; in BWAPI the worker first walks to the tile.
	 */
	public boolean build(UnitType type, TilePosition target) {
		order(UnitCommandType.Build, null, target.toPosition(), type + " at tile " + target);
		this.type = type;
		position = target.toPosition();
		buildType = type;
		isMorphing = true;
		return true;
	}

	public boolean burrow() {
		isBurrowed = true;
		return order(UnitCommandType.Burrow, null, null, "");
	}

	public boolean unburrow() {
		isBurrowed = false;
		return order(UnitCommandType.Unburrow, null, null, "");
	}

	public boolean follow(Unit target) {
		return order(UnitCommandType.Follow, target, target.getPosition(), "");
	}

	public boolean gather(Unit target) {
		return order(UnitCommandType.Gather, target, target.getPosition(), "");
	}

	/**
	 * The type stays; in BWAPI a larva that morphs becomes a Zerg_Egg.
	 */
	public boolean morph(UnitType type) {
		buildType = type;
		isMorphing = true;
		return order(UnitCommandType.Morph, null, null, type.toString());
	}

	public boolean move(Position target) {
		return move(target, false);
	}

	public boolean move(Position target, boolean queued) {
		return order(UnitCommandType.Move, null, target, target + (queued ? " (queued)" : ""));
	}

	public boolean research(TechType tech) {
		player.startResearch(tech);
		return order(UnitCommandType.Research, null, null, tech.toString());
	}

	public boolean upgrade(UpgradeType upgrade) {
		player.startUpgrade(upgrade);
		return order(UnitCommandType.Upgrade, null, null, upgrade.toString());
	}

	public boolean returnCargo() {
		return order(UnitCommandType.Return_Cargo, null, null, "");
	}

	public boolean stop() {
		return order(UnitCommandType.Stop, null, null, "");
	}

	/**
	 * Records the order as the last command and prints it when it differs from this unit's
	 * previous order.
	 */
	private boolean order(UnitCommandType commandType, Unit target, Position targetPosition, String what) {
		lastCommand = new UnitCommand(commandType, target, targetPosition);
		String order = commandType + (target != null ? " #" + target.getID() + " " + target.getType() : "")
				+ (what.isEmpty() ? "" : " " + what);
		if (!order.equals(lastOrder)) {
			System.out.println("frame " + game.getFrameCount() + ": #" + id + " " + type + " " + order);
			lastOrder = order;
		}
		return true;
	}
}
