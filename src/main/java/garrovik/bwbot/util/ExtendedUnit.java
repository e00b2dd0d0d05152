/*
 * Wraps a bwapi Unit, or stands in for a unit that has no live bwapi handle, and adds the bot's
 * own bookkeeping: base ids, planned and current actions, a mission, target data and a removal
 * flag. Each overridden getter asks the live unit through UnitWrapper when there is one. Otherwise
 * it answers from fields filled by the no-unit constructor, the setters or update(). The
 * Helper-based type queries read the cached latestKnownType, which the constructors and update()
 * refresh. dump() prints a constructor call that rebuilds the unit state without a live unit, and
 * toString() gives a one-line log summary.
 */
package garrovik.bwbot.util;

import bwapi.Pair;
import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.interfaces.IMission;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;

import java.util.ArrayList;
import java.util.List;

public class ExtendedUnit extends UnitWrapper {

    private static final BotLogger logger = BotLogger.getLogger(ExtendedUnit.class.getName());

    // unit info
    private Unit unit;
    /**
     * Read by getID() only when unit is null; with a live unit the id comes from bwapi.
     */
    private Integer id;
    private UnitType buildType;
    private Boolean exists;
    private boolean isMorphing;
    private boolean isAttacking;
    /**
     * Returned by isUnderAttack() only when there is no live unit; it is changed through
     * setUnderAttack() and update() does not touch it.
     */
    private boolean isUnderAttack;
    private boolean isBurrowed;

    // consistent info about last known unit info
    private UnitType latestKnownType;
    /**
     * Set from the live unit at construction and in update(); getPosition() and getTilePosition()
     * fall back to it when unit is null.
     */
    private Position latestKnownPosition;

    private BaseId currBaseId;
    private BaseId initBaseId;
    /**
     * Starts at 0 and changes only through setLastAttackingFrame().
     */
    private int lastAttackingFrame = 0;

    // own info

    private boolean isAlone;
    private boolean isReadyForAttack;

    /**
     * Fixed at construction; it decides whether getTypeArmyId() returns the shared enemy army 0
     * and which rule isMarkedToRemove() applies.
     */
    private final boolean isEnemyUnit;
    private boolean isArmyLeader;
    /**
     * Only enemy units return this flag from isMarkedToRemove(); for own units it is used just to
     * log an inconsistency.
     */
    private boolean markedToRemove;

    /**
     * executeMission() calls this, so it must be set before that call.
     */
    private IMission mission;
    // frame number and description of the latest action
    private Pair<Integer, String> actionStr;

    private Action currAction;
    private Action plannedAction;

    /**
     * Kept non-null by setTargetBuildType(); UnitType.None stands for no build target.
     */
    private UnitType targetBuildType = UnitType.None;
    private UnitType colonyTargetType = UnitType.None;
    private TilePosition targetBuildLocation;

    private UnitType targetEnemyType;

    // id of target unit
    private Integer targetUnitId = -1;
    private BaseId targetBaseId;

    private ResearchType researchType;

    /**
     * Constructor for units without a live bwapi unit.
     */
    public ExtendedUnit(int id,
                        UnitType latestKnownType,
                        boolean isEnemyUnit,
                        Action currAction,
                        Action plannedAction,
                        BaseId initBaseId,
                        BaseId currBaseId,
                        int typeArmyId,
                        Position latestKnownPosition,
                        boolean isMorphing,
                        UnitType buildType,
                        boolean exists,
                        boolean isAttacking,
                        boolean isBurrowed) {

        // Delegates with a null unit, so isAlone starts false, isReadyForAttack starts true and
        // UnitWrapper gets no live unit; the overridden getters then fall back to the fields set
        // below.
        this(null, isEnemyUnit, currAction, plannedAction, initBaseId, currBaseId, false, true);

        this.id = id;

        this.isMorphing = isMorphing;
        this.buildType = buildType;
        this.exists = exists;

        // The unit field is null after the delegation above, so the cached type and position
        // always come from the arguments here.
        if(unit == null) {
            this.latestKnownType = latestKnownType;
            this.latestKnownPosition = latestKnownPosition;
        }

        this.isAttacking = isAttacking;
        this.isBurrowed = isBurrowed;
    }

    /**
     * Basic constructor.
     */
    public ExtendedUnit(Unit unit,
                        boolean isEnemyUnit,
                        Action currAction,
                        Action plannedAction,
                        BaseId initBaseId,
                        BaseId currBaseId,
                        boolean isAlone,
                        boolean isReadyForAttack) {

        // UnitWrapper receives the unit as given, which may be null when called from the no-unit
        // constructor.
        super(unit);

        this.unit = unit;

        this.currAction = currAction;
        this.plannedAction = plannedAction;

        this.initBaseId = initBaseId;
        this.currBaseId = currBaseId;

        this.isAlone = isAlone;
        this.isReadyForAttack = isReadyForAttack;

        // With a null unit the cached type and position stay null until the caller or the no-unit
        // constructor fills them.
        if(unit != null) {
            this.latestKnownType = unit.getType();
            this.latestKnownPosition = unit.getPosition();
        }

        this.isEnemyUnit = isEnemyUnit;
        // plannedAction must not be null because its name is stored here, with frame 0, as the
        // initial action description.
        this.actionStr = new Pair<>(0, plannedAction.toString());

        this.markedToRemove = false;
        this.isArmyLeader = false;
    }

    @Override
    public int getID() {
        return unit != null ? super.getID() : this.id;
    }

    @Override
    public UnitType getType() {
        return unit != null ? super.getType() : this.latestKnownType;
    }

    @Override
    public Position getPosition() {
        return unit != null ? super.getPosition() : this.latestKnownPosition;
    }

    @Override
    public UnitType getBuildType() {
        return unit != null ? super.getBuildType() : this.buildType;
    }

    @Override
    public boolean exists() {
        return unit != null ? super.exists() : this.exists;
    }

    @Override
    public boolean isMorphing() {
        return unit != null ? super.isMorphing() : this.isMorphing;
    }

    @Override
    public boolean isAttacking() {
        return unit != null ? super.isAttacking() : this.isAttacking;
    }

    @Override
    public boolean isUnderAttack() {
        // setUnderAttack() affects this result only when there is no live unit.
        return unit != null ? super.isUnderAttack() : this.isUnderAttack;
    }

    @Override
    public boolean isBurrowed() {
        return unit != null ? super.isBurrowed() : this.isBurrowed;
    }

    public void setAlone(boolean alone) {
        this.isAlone = alone;
    }

    public boolean isAlone() {
        return isAlone;
    }

    public void setReadyForAttack(boolean readyForAttack) {
        this.isReadyForAttack = readyForAttack;
    }

    public boolean isReadyForAttack() {
        return this.isReadyForAttack;
    }

    public void setCurrBaseId(BaseId baseId) {
        this.currBaseId = baseId;
    }

    public BaseId getCurrBaseId() {
        return this.currBaseId;
    }

    public void setInitBaseId(BaseId baseId) {
        this.initBaseId = baseId;
    }

    public BaseId getInitBaseId() {
        return this.initBaseId;
    }

    public void setLastAttackingFrame(int lastAttackingFrame) {
        this.lastAttackingFrame = lastAttackingFrame;
    }

    public int getLastAttackingFrame() {
        return lastAttackingFrame;
    }

    public void setLatestKnownPosition(Position position) {
        this.latestKnownPosition = position;
    }

    public Position getLatestKnownPosition() {
        return this.latestKnownPosition;
    }

    public void setLatestKnownType(UnitType type) {
        this.latestKnownType = type;
    }

    public UnitType getLatestKnownType() {
        return this.latestKnownType;
    }

    /**
     * Own units are grouped by Helper from the cached latestKnownType, not from the live type.
     */
    public int getTypeArmyId() {
        // one single enemy army
        return isEnemyUnit ? 0 : Helper.getTypeArmyId(this.latestKnownType);
    }

    /**
     * These type queries read latestKnownType. For a live unit they reflect the type cached at
     * construction or at the last update(), and ignore any morph since then.
     */
    public int getTypeSightRange() {
        return Helper.getTypeSightRange(this.latestKnownType);
    }

    public int getTypeSupplyRequired() {
        return Helper.getTypeSupplyRequired(this.latestKnownType);
    }

    public boolean isTypeBuilding() {
        return Helper.isTypeBuilding(this.latestKnownType);
    }

    public boolean isTypeCanAttack() {
        return Helper.isTypeCanAttack(this.latestKnownType);
    }

    public boolean isTypeCanAttackAir() {
        return Helper.isTypeCanAttackAir(this.latestKnownType);
    }

    public boolean isTypeFlyer() {
        return Helper.isTypeFlyer(this.latestKnownType);
    }

    public boolean isEnemyUnit() {
        return isEnemyUnit;
    }

    public boolean isArmyLeader() {
        return isArmyLeader;
    }

    public void setArmyLeader(boolean isArmyLeader) {
        this.isArmyLeader = isArmyLeader;
    }

    /**
     * Enemy units count as removed only once setMarkedToRemove(true) was called. Own units ignore
     * the flag and count as removed as soon as exists() is false. An own unit that still exists
     * but carries the flag is only logged.
     */
    public boolean isMarkedToRemove() {

        if(isEnemyUnit()) {
            return markedToRemove;
        }

        if (exists() && markedToRemove) {
            logger.info("Hat ez hogy lehet? Letezik meg is hivodott az onDestroy()?");
        }

        // own units are removed once they no longer exist
        return !exists();
    }

    public void setMarkedToRemove(boolean markedToRemove) {
        this.markedToRemove = markedToRemove;
    }

    public void setMission(IMission mission) {
        this.mission = mission;
    }

    public IMission getMission() {
        return mission;
    }

    /**
     * Replaces the whole pair. getActionStr() returns only the text, and
     * getActionStrWithFrameNumber() returns both parts.
     */
    public void setActionStr(Integer frameNumber, String actionStr) {
        this.actionStr = new Pair<>(frameNumber, actionStr);
    }

    public String getActionStr() {
        return this.actionStr.second;
    }

    public void setCurrAction(Action action) {
        this.currAction = action;
    }

    public Action getCurrAction() {
        return this.currAction;
    }

    public void setPlannedAction(Action action) {
        this.plannedAction = action;
    }

    public Action getPlannedAction() {
        return this.plannedAction;
    }

    /**
     * Returns a Java statement that recreates this unit with the dummy constructor.
     */
    public String dump() {
        // Arguments follow the parameter order of the no-unit constructor. Enum values are written
        // as qualified constants, the position is rebuilt from its x and y, and getTypeArmyId()
        // fills the typeArmyId slot. The action pair is appended after the statement as a line
        // comment.
        return "result.add(new ExtendedUnit("
                + getID() + ", "
                + "UnitType." + getType() + ", "
                + isEnemyUnit() + ", "
                + "Action." + getCurrAction() + ", "
                + "Action." + getPlannedAction() + ", "
                + "BaseId." + getInitBaseId() + ", "
                + "BaseId." + getCurrBaseId() + ", "
                + getTypeArmyId() + ", "
                + "new Position(" + getPosition().getX() + ", " + getPosition().getY() + "), "
                + isMorphing() + ", "
                + "UnitType." + getBuildType() + ", "
                + exists() + ", "
                + isAttacking() + ", "
                + isBurrowed()
                + ")); //actionStr: " + actionStr;
    }

    public void executeMission() {
        // Throws NullPointerException if setMission() was never called; the mission receives this
        // unit as its argument.
        this.mission.execute(this);
    }

    public Pair<Integer, String> getActionStrWithFrameNumber() {
        return this.actionStr;
    }

    public UnitType getColonyTargetType() {
        return this.colonyTargetType;
    }

    public ResearchType getResearchType() {
        return this.researchType;
    }

    public BaseId getTargetBaseId() {
        return this.targetBaseId;
    }

    public TilePosition getTargetTilePosition() {
        return this.targetBuildLocation;
    }

    public UnitType getTargetBuildType() {
        return this.targetBuildType;
    }

    public UnitType getTargetEnemyType() {
        return this.targetEnemyType;
    }

    public int getTargetUnitId() {
        // Delegates with a search radius of 0.
        return getTargetUnitId(0);
    }

    public int getTargetUnitId(int searchRadius) {
        return this.targetUnitId;
    }

    @Override
    public TilePosition getTilePosition() {
        // Without a live unit the tile is derived from the cached pixel position; with BWAPI's
        // 32-pixel tiles, Position(100, 70) becomes TilePosition(3, 2).
        return unit != null ? super.getTilePosition() : this.latestKnownPosition.toTilePosition();
    }

    public String getTypeStr() {
        return Helper.getTypeStr(this.getType());
    }

    public Unit getUnit() {
        return this.unit;
    }

    @Override
    public boolean isDetected() {
        // A unit with no live handle is treated as detected, so TargetFinder's detection filter
        // keeps it.
        return unit != null ? super.isDetected() : true;
    }

    public boolean isTypeIn(UnitType[] unitTypes) {
        // UnitType values are compared by identity; an empty array yields false.
        for (UnitType ut: unitTypes) {
            if (this.getType() == ut) {
                return true;
            }
        }
        return false;
    }

    public boolean isUnitInRadius(int radius, UnitType unitType, IUnitDatabase unitDatabase) {
        if(this.unit != null) {
            // With a live unit, bwapi supplies the neighbours and the first one of the requested
            // type ends the search.
            List<Unit> units = unit.getUnitsInRadius(radius);
            for(Unit u : units) {
                if(u.getType() == unitType) {
                    return true;
                }
            }
            return false;
        } else {
            // no live unit: ask the unit database
            List<ExtendedUnit> eunits = unitDatabase.getUnitsInRadius(this, radius, unitType);
            // The database results are checked by type again even though the type was passed to
            // the query.
            for(ExtendedUnit eu : eunits) {
                if(eu.getType() == unitType) {
                    return true;
                }
            }
            return false;
        }
    }

    public void setAttacking(boolean attacking) {
        // Affects isAttacking() only when there is no live unit; update() also overwrites it.
        this.isAttacking = attacking;
    }

    public void setColonyTargetType(UnitType ct) {
        this.colonyTargetType = ct;
    }

    public void setResearchType(ResearchType researchType) {
        this.researchType = researchType;
    }

    public void setTargetBaseId(BaseId baseId) {
        this.targetBaseId = baseId;
    }

    public void setTargetTilePosition(TilePosition targetBuildLocation) {
        this.targetBuildLocation = targetBuildLocation;
    }

    public void setTargetBuildType(UnitType targetBuildType) {
        // Rejecting null keeps the UnitType.None convention, so toString() and other readers never
        // see a null build type.
        if (targetBuildType == null) {
            throw new RuntimeException("targetBuildType cannot be null, use UnitType.None instead");
        }
        this.targetBuildType = targetBuildType;
    }

    public void setTargetEnemyType(UnitType targetEnemyType) {
        this.targetEnemyType = targetEnemyType;
    }

    public void setTargetUnitId(int targetUnitId) {
        this.targetUnitId = targetUnitId;
    }

    public void setUnderAttack(boolean isUnderAttack) {
        this.isUnderAttack = isUnderAttack;
    }

    @Override
    public String toString() {
        // Shows both the live-aware type and position and their cached counterparts, so a stale
        // latestKnownType or latestKnownPosition is visible in the log.
        return "[ " +
                "id: #" + this.getID() + ", " +
                "type: " + this.getTypeStr() + ", " +
                "army: " + this.getTypeArmyId() + " (" + this.isArmyLeader() + "), " +
                "latestKnownType: " + Helper.getTypeStr(this.getLatestKnownType()) + ", " +
                "actionStr: " + this.getActionStr() + ", " +
                "buildType: " + Helper.getTypeStr(this.getBuildType()) + ", " +
                "targetBuildType: " + Helper.getTypeStr(this.getTargetBuildType()) +
                " (targetBuildLocation: " + this.getTargetTilePosition() + "), " +
                "isBurrowed: " +  this.isBurrowed() + ", " +
                "isMorphing: " +  this.isMorphing() + ", " +
                "isEnemyUnit: " + this.isEnemyUnit() + ", " +
                "position: " + this.getPosition() + ", " +
                "latestKnownPosition: " + this.getLatestKnownPosition() + ", " +
                "currBaseId: " + this.getCurrBaseId() + ", " +
                "plannedAction: " + this.getPlannedAction() + ", " +
                "currAction: " + this.getCurrAction() + " ]";
    }

    /**
     * Takes updateable properties (of unit) as parameter,
     * and refreshes latestKnownX properties (from the unit if there is one).
     */
    public void update(UnitType type,
                       Action currAction,
                       Action plannedAction,
                       BaseId currBaseId,
                       Position position,
                       boolean isMorphing,
                       UnitType buildType,
                       boolean exists,
                       boolean isAttacking) {

        // Actions, base id and the flags below are overwritten on every call. isUnderAttack,
        // isBurrowed, the mission and all target fields keep their values.
        this.currAction = currAction;
        this.plannedAction = plannedAction;
        this.currBaseId = currBaseId;

        // With a live unit the type and position arguments are ignored, and the cache is refreshed
        // from bwapi instead.
        if(unit != null) {
            this.latestKnownType = unit.getType();
            this.latestKnownPosition = unit.getPosition();
        } else {
            this.latestKnownType = type;
            this.latestKnownPosition = position;
        }

        this.isMorphing = isMorphing;
        this.buildType = buildType;
        this.exists = exists;

        this.isAttacking = isAttacking;
    }

    @Override
    public List<Unit> getUnitsInRadius(int radius) {
        if(unit != null) {
            return super.getUnitsInRadius(radius);
        } else {
            // Without a live unit the caller gets an empty list rather than null.
            return new ArrayList<>();
        }
    }
}
