/*
 * Forwards each getter, query and command to the wrapped bwapi Unit and returns bwapi's answer
 * unchanged, so callers can hold one type whether or not a live unit stands behind it. The wrapped
 * unit is the only state, and no method checks it for null: with a null unit, any call that a
 * subclass does not override throws NullPointerException at the first dereference.
 */
package garrovik.bwbot.util;

import bwapi.Position;
import bwapi.TechType;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitCommand;
import bwapi.UnitType;
import bwapi.UpgradeType;

import java.util.List;

/**
 * Hands every call on to the wrapped bwapi unit. ExtendedUnit overrides the getters it can also
 * answer without one, since it passes null here for units known only from a dump.
 */
public class UnitWrapper {

    /**
     * Set once by the constructor and never replaced; null is accepted here, and every method
     * below dereferences it without a check.
     */
    private final Unit unit;

    /**
     * Stores the argument without validation, so a null unit is only noticed when a method is
     * first called.
     */
    public UnitWrapper(Unit unit) {
        this.unit = unit;
    }

    public int getID() {
        return unit.getID();
    }

    public UnitType getType() {
        return unit.getType();
    }

    public Position getPosition() {
        return unit.getPosition();
    }

    public TilePosition getTilePosition() {
        return unit.getTilePosition();
    }

    public TilePosition getInitialTilePosition() {
        return unit.getInitialTilePosition();
    }

    public UnitType getBuildType() {
        return unit.getBuildType();
    }

    public boolean exists() {
        return unit.exists();
    }

    public boolean isMorphing() {
        return unit.isMorphing();
    }

    public boolean isAttacking() {
        return unit.isAttacking();
    }

    public boolean isUnderAttack() {
        return unit.isUnderAttack();
    }

    public boolean isBurrowed() {
        return unit.isBurrowed();
    }

    public boolean isDetected() {
        return unit.isDetected();
    }

    public boolean isIrradiated() {
        return unit.isIrradiated();
    }

    public boolean isIdle() {
        return unit.isIdle();
    }

    public boolean isMoving() {
        return unit.isMoving();
    }

    public boolean isCarryingGas() {
        return unit.isCarryingGas();
    }

    public boolean isCarryingMinerals() {
        return unit.isCarryingMinerals();
    }

    public boolean isGatheringGas() {
        return unit.isGatheringGas();
    }

    public boolean isGatheringMinerals() {
        return unit.isGatheringMinerals();
    }

    /**
     * Returns bwapi's own list of raw Units, not UnitWrappers, so the results do not get any
     * subclass's overrides.
     */
    public List<Unit> getUnitsInRadius(int radius) {
        return unit.getUnitsInRadius(radius);
    }

    public int getDistance(Position target) {
        return unit.getDistance(target);
    }

    /**
     * Unwraps the target by reading its field directly, so a null target throws
     * NullPointerException here, before bwapi is called.
     */
    public int getDistance(UnitWrapper target) {
        return unit.getDistance(target.unit);
    }

    public UnitCommand getLastCommand() {
        return unit.getLastCommand();
    }

    /**
     * Like getUnitsInRadius, this hands back a raw Unit rather than a wrapper.
     */
    public Unit getTarget() {
        return unit.getTarget();
    }

    public Position getTargetPosition() {
        return unit.getTargetPosition();
    }

    /**
     * The commands from here down return bwapi's boolean for the order as it is; this class
     * records no orders itself, so getLastCommand reads them back from the unit.
     */
    public boolean attack(Position target) {
        return unit.attack(target);
    }

    public boolean attack(Unit target) {
        return unit.attack(target);
    }

    public boolean build(UnitType type, TilePosition target) {
        return unit.build(type, target);
    }

    public boolean burrow() {
        return unit.burrow();
    }

    public boolean unburrow() {
        return unit.unburrow();
    }

    public boolean follow(Unit target) {
        return unit.follow(target);
    }

    public boolean gather(Unit target) {
        return unit.gather(target);
    }

    public boolean morph(UnitType type) {
        return unit.morph(type);
    }

    public boolean move(Position target) {
        return unit.move(target);
    }

    /**
     * The queued flag goes straight to bwapi; the one-argument form above leaves queuing to
     * bwapi's default.
     */
    public boolean move(Position target, boolean queued) {
        return unit.move(target, queued);
    }

    public boolean research(TechType tech) {
        return unit.research(tech);
    }

    public boolean upgrade(UpgradeType upgrade) {
        return unit.upgrade(upgrade);
    }

    public boolean returnCargo() {
        return unit.returnCargo();
    }

    public boolean stop() {
        return unit.stop();
    }
}
