/*
 * Holds one unit's state as read from a database query result and turns each result row into an
 * object that does not change after it is built. The static parse method walks the rows in order,
 * converts each named column into its typed value and hands the values to the constructor, which
 * copies them straight into private fields. Only getters are exposed, so nothing alters a built
 * object, and seeing newer state means parsing a new result.
 */
package garrovik.bwbot.db;

import bwapi.Position;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.util.Helper;
import garrovik.zurdbc.ZurDbResult;

import java.util.ArrayList;
import java.util.List;

public class UnitInfo {

    public enum T { Friendly, Enemy };

    /**
     * Every field is assigned once in the constructor and has no setter; the getters below return
     * these values exactly as stored.
     */
    private int id;
    private UnitType type;
    private UnitType latestKnownType;
    private boolean isTypeBuilding;
    private Position position;
    private Position latestKnownPosition;
    private boolean isEnemyUnit;
    private Action currAction, plannedAction;
    private BaseId initBaseId, currBaseId;
    private int armyId;
    private String armyType;
    private boolean isMorphing;
    private UnitType buildType;
    private boolean isAlive, isMarkedToRemove;
    private boolean isAttacking;
    private int lastAttackingFrame;
    private boolean isUnderAttack, isBurrowed;
    private String missionName;

    /**
     * Builds one UnitInfo per result row, in row order, so an empty result gives an empty list. A
     * bad value in any column aborts the whole parse with an exception instead of skipping the
     * row. Integer.parseInt throws NumberFormatException on non-numeric text, and the enum valueOf
     * calls throw IllegalArgumentException unless the text matches a constant name exactly,
     * including case.
     */
    static public List<UnitInfo> parse(ZurDbResult dbResult) {
        List<UnitInfo> result = new ArrayList<UnitInfo>();
        for (int i=0; i<dbResult.rowCount(); i++) {

            // Arguments must follow the constructor's parameter order, because several neighbours
            // share a type (three UnitType, two Position, two Action, two BaseId), and a swap
            // would still compile. Flag columns become true only for the exact text "1", so "0",
            // "true" or "01" all yield false. The three type columns are cast to UnitType, which
            // throws ClassCastException if the helper returns another kind of object.
            result.add(new UnitInfo(
                    Integer.parseInt(dbResult.get(i, "id")),
                    (UnitType) Helper.getStrType(dbResult.get(i, "type")),
                    (UnitType) Helper.getStrType(dbResult.get(i, "latestKnownType")),
                    dbResult.get(i, "isTypeBuilding").equals("1"),
                    PositionParser.parse(dbResult.get(i, "position")),
                    PositionParser.parse(dbResult.get(i, "latestKnownPosition")),
                    dbResult.get(i, "isEnemyUnit").equals("1"),
                    Action.valueOf(dbResult.get(i, "currAction")),
                    Action.valueOf(dbResult.get(i, "plannedAction")),
                    BaseId.valueOf(dbResult.get(i, "initBaseId")),
                    BaseId.valueOf(dbResult.get(i, "currBaseId")),
                    Integer.parseInt(dbResult.get(i, "armyId")),
                    dbResult.get(i, "armyType"),
                    dbResult.get(i, "isMorphing").equals("1"),
                    (UnitType) Helper.getStrType(dbResult.get(i, "buildType")),
                    dbResult.get(i, "isAlive").equals("1"),
                    dbResult.get(i, "isMarkedToRemove").equals("1"),
                    dbResult.get(i, "isAttacking").equals("1"),
                    Integer.parseInt(dbResult.get(i, "lastAttackingFrame")),
                    dbResult.get(i, "isUnderAttack").equals("1"),
                    dbResult.get(i, "isBurrowed").equals("1"),
                    dbResult.get(i, "missionName")
                    ));
        }
        return result;
    }

    /**
     * Stores each argument as given, with no checks or copies, so nulls and shared object
     * references pass straight through to the getters.
     */
    public UnitInfo(
            int id, UnitType type, UnitType latestKnownType, boolean isTypeBuilding, Position position,
            Position latestKnownPosition, boolean isEnemyUnit, Action currAction, Action plannedAction,
            BaseId initBaseId, BaseId currBaseId, int armyId, String armyType, boolean isMorphing,
            UnitType buildType, boolean isAlive, boolean isMarkedToRemove, boolean isAttacking,
            int lastAttackingFrame, boolean isUnderAttack, boolean isBurrowed, String missionName)
    {
        this.id = id;
        this.type = type;
        this.latestKnownType = latestKnownType;
        this.isTypeBuilding = isTypeBuilding;
        this.position = position;
        this.latestKnownPosition = latestKnownPosition;
        this.isEnemyUnit = isEnemyUnit;
        this.currAction = currAction;
        this.plannedAction = plannedAction;
        this.initBaseId = initBaseId;
        this.currBaseId = currBaseId;
        this.armyId = armyId;
        this.armyType = armyType;
        this.isMorphing = isMorphing;
        this.buildType = buildType;
        this.isAlive = isAlive;
        this.isMarkedToRemove = isMarkedToRemove;
        this.isAttacking = isAttacking;
        this.lastAttackingFrame = lastAttackingFrame;
        this.isUnderAttack = isUnderAttack;
        this.isBurrowed = isBurrowed;
        this.missionName = missionName;
    }

    public int getID() {return id;}
    public UnitType getType() {return type;}
    public UnitType getLatestKnownType() {return latestKnownType;}
    public boolean isTypeBuilding() {return isTypeBuilding;}
    public Position getPosition() {return position;}
    public Position getLatestKnownPosition() {return latestKnownPosition;}
    public boolean isEnemyUnit() {return isEnemyUnit;}
    public Action getCurrAction() {return currAction;}
    public Action getPlannedAction() {return plannedAction;}
    public BaseId getInitBaseId() {return initBaseId;}
    public BaseId getCurrBaseId() {return currBaseId;}
    public int getArmyId() {return armyId;}
    public String getArmyType() {return armyType;}
    public boolean isMorphing() {return isMorphing;}
    public UnitType getBuildType() {return buildType;}
    public boolean isAlive() {return isAlive;}
    public boolean isMarkedToRemove() {return isMarkedToRemove;}
    public boolean isAttacking() {return isAttacking;}
    public int getLastAttackingFrame() {return lastAttackingFrame;}
    public boolean isUnderAttack() {return isUnderAttack;}
    public boolean isBurrowed() {return isBurrowed;}
    public String getMissionName() {return missionName;}

}
