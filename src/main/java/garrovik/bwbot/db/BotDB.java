/*
 * Wraps a ZurDBC connection to keep a table of tracked units and one of mineral fields, building
 * every query as a plain SQL string. Writers upsert by first selecting the row id and then either
 * inserting or updating. Most readers return lists of unit ids taken from the first column of a
 * select, and callers resolve them to unit objects elsewhere. The tables must be created with the
 * create methods before any insert or select. Booleans are stored as 0/1 integers, and unit types,
 * positions and base ids as text.
 */
package garrovik.bwbot.db;

import bwapi.Position;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;
import garrovik.zurdbc.ZurDBC;
import garrovik.zurdbc.ZurDbResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BotDB {
	
	private static final BotLogger logger = BotLogger.getLogger(BotDB.class.getName());
	
	/**
	 * Shared where-clause fragments. Each ends inside the where condition, so callers can append
	 * further " and ..." terms; the enemy variants add the enemy flag, and the last one also
	 * requires canAttack.
	 */
	private static final String FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE = 
			" from ExtendedUnit" +
			" where (isAlive=1 or isMarkedToRemove=0) ";
	
	private static final String FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_FRIENDLY = 
			" from ExtendedUnit" +
			" where (isAlive=1 or isMarkedToRemove=0) and isEnemyUnit=0 ";
	
	private static final String FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_ENEMY = 
			" from ExtendedUnit" +
			" where (isAlive=1 or isMarkedToRemove=0) and isEnemyUnit=1 ";
	
	private static final String FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_ENEMY_CANATTACK = 
			" from ExtendedUnit" +
			" where (isAlive=1 or isMarkedToRemove=0) and isEnemyUnit=1 and canAttack=1 ";
	
	private ZurDBC zurDBC;
	
	/**
	 * Routes the database's log output through this class's logger before resetting the
	 * connection.
	 */
	public BotDB(ZurDBC zurDBC) {
		this.zurDBC = zurDBC;
		this.zurDBC.setLogger(logger); 
		this.zurDBC.resetConnection();
	}
	
	/**
	 * Column order matters: insertIntoExtendedUnit passes its values positionally in this order,
	 * and id comes first so queries that select * and read the first column get unit ids.
	 */
	public void createExtendedUnitTable() {
		this.zurDBC.createTable("ExtendedUnit")
			.addField("id", ZurDBC.FieldTypes.INT, true, true)
			.addField("actionStr", ZurDBC.FieldTypes.TEXT, true)
			.addField("type", ZurDBC.FieldTypes.TEXT, true)
			.addField("latestKnownType", ZurDBC.FieldTypes.TEXT, true)
			.addField("supplySize", ZurDBC.FieldTypes.INT, true)
			.addField("isTypeBuilding", ZurDBC.FieldTypes.INT, true)
			.addField("position", ZurDBC.FieldTypes.TEXT, true)
			.addField("latestKnownPosition", ZurDBC.FieldTypes.TEXT, true)
			.addField("isEnemyUnit", ZurDBC.FieldTypes.INT, true)
			.addField("currAction", ZurDBC.FieldTypes.TEXT, true)
			.addField("plannedAction", ZurDBC.FieldTypes.TEXT, true)
			.addField("initBaseId", ZurDBC.FieldTypes.TEXT, true)
			.addField("currBaseId", ZurDBC.FieldTypes.TEXT, true)
			.addField("armyId", ZurDBC.FieldTypes.INT, false)
			.addField("isArmyLeader", ZurDBC.FieldTypes.INT, true)
			.addField("armyType", ZurDBC.FieldTypes.TEXT, false)
			.addField("isMorphing", ZurDBC.FieldTypes.INT, true)
			.addField("buildType", ZurDBC.FieldTypes.TEXT, true)
			.addField("isAlive", ZurDBC.FieldTypes.INT, true)
			.addField("isMarkedToRemove", ZurDBC.FieldTypes.INT, true)
			.addField("isAttacking", ZurDBC.FieldTypes.INT, true)
			.addField("lastAttackingFrame", ZurDBC.FieldTypes.INT, false)
			.addField("isUnderAttack", ZurDBC.FieldTypes.INT, true)
			.addField("isBurrowed", ZurDBC.FieldTypes.INT, true)
			.addField("missionName", ZurDBC.FieldTypes.TEXT, false)
			.addField("canAttack", ZurDBC.FieldTypes.INT, true)
			.addField("canAttackAir", ZurDBC.FieldTypes.INT, true)
			.addField("isFlyer", ZurDBC.FieldTypes.INT, true)
			.addField("sightRange", ZurDBC.FieldTypes.INT, true)
			
			.execute();
	}
	
	
	public void createMineralFieldTable() {
		this.zurDBC.createTable("MineralField")
			.addField("id", ZurDBC.FieldTypes.INT, true, true)
			.addField("type", ZurDBC.FieldTypes.TEXT, true)
			.addField("baseId", ZurDBC.FieldTypes.TEXT, true)
			.addField("position", ZurDBC.FieldTypes.TEXT, true)
			
			.execute();
	}
	
	/**
	 * Counts friendly drones by current base; a count query returns one row, so its first value is
	 * the answer.
	 */
	public int getAmountOfWorkers(BaseId baseId) {
		ZurDbResult dbResult = this.zurDBC.select(
				"count(*) " +
				FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_FRIENDLY + 
				" and type='Zerg_Drone' and currBaseId='" + baseId + "'")
				.execute();
		return dbResult.firstColumnInteger().get(0);
	}
	
	
	/**
	 * Enemy bases are those holding any enemy building, and friendly bases those holding a
	 * hatchery, lair or hive. Both queries group by the base where each unit started, so each base
	 * id appears once.
	 */
	public List<BaseId> getBaseIds(boolean isEnemy) {
		List<BaseId> result = new ArrayList<BaseId>();
		
		ZurDbResult dbResult;
		String baseIdStr = "initBaseId";
		
		if (isEnemy) {
			dbResult = this.zurDBC.select(
					baseIdStr + " " +
					FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_ENEMY + 
					" and isTypeBuilding=1 and " + baseIdStr + " not in ('All', 'NoBase') group by " + baseIdStr)
					.execute();	
		} else {
			dbResult = this.zurDBC.select(
					baseIdStr + " " +
					FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_FRIENDLY + 
					" and type in ('Zerg_Hatchery', 'Zerg_Lair', 'Zerg_Hive') group by " + baseIdStr)
					.execute();
		}
		
		// The friendly query does not exclude All and NoBase in SQL, so this check removes them
		// for both branches.
		for (int i=0; i<dbResult.rowCount(); i++) {
			BaseId baseId = BaseId.valueOf(dbResult.get(i, baseIdStr));
			if (baseId != BaseId.All && baseId != BaseId.NoBase)
				result.add(baseId);
		}
		
		return result;
	}
	
	/**
	 * An armyId above zero marks a unit assigned to an army.
	 */
	public List<Integer> getIdsFriendlyWarrior() {
		ZurDbResult dbResult = this.zurDBC.select(
				"* " + FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_FRIENDLY + 
				" and armyId>0")
				.execute();
		return dbResult.firstColumnInteger();
	}
	
	public List<Integer> getIdsMineral(BaseId baseId) {
		ZurDbResult res = this.zurDBC.select("* from MineralField where baseId='" + baseId + "'").execute();
		return res.firstColumnInteger();
	}
		
	/**
	 * Each base in currBaseIds gets its own query, so the limit applies per base and the results
	 * are concatenated: bases {A, B} with limit 3 return up to 6 ids, each base's part ordered by
	 * supply size descending. BaseId.All drops the base filter, UnitType.AllUnits drops the type
	 * filter, and limit -1 drops the limit. An empty array yields an empty list. A base listed
	 * twice, or All alongside another base, returns the same ids twice.
	 */
	public List<Integer> getIdsUnit(boolean isEnemyUnit, BaseId[] currBaseIds, UnitType unitType, boolean completedOnly, boolean airAttackersOnly, int limit) {
		// checks
		String completedOnlySql = "";
		if (completedOnly) completedOnlySql = " and isMorphing=0 ";
		String isEnemySql;
		// Enemy queries keep only rows with canAttack set, while friendly queries take units
		// regardless of that flag.
		if (isEnemyUnit) {
			isEnemySql = " and isEnemyUnit=1 and canAttack=1 ";
		} else {
			isEnemySql = " and isEnemyUnit=0 ";
		}
		String typeSql = " and type='" + Helper.getTypeStr(unitType) + "' ";
		if (unitType == UnitType.AllUnits) typeSql = "";
		String airAttackersOnlySql = " and canAttackAir=1 ";
		if (!airAttackersOnly) airAttackersOnlySql = "";
		String limitSql = " limit " + limit;
		if (limit == -1) limitSql = "";
		
		// actual select
		List<Integer> result = new ArrayList<Integer>();
		for(BaseId currBaseId : currBaseIds) {
			String currBaseIdStr = " and currBaseId='" + currBaseId + "' ";
			if (currBaseId == BaseId.All) currBaseIdStr = "";
			ZurDbResult dbResult = this.zurDBC.select(
					"* " + FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE + 
					isEnemySql + " " +
					currBaseIdStr + " " + 
					typeSql + " " +
					completedOnlySql + " " +
					airAttackersOnlySql + 
					" order by supplySize desc " + limitSql)
					.execute();
			result.addAll(dbResult.firstColumnInteger());
		}
		
		return result;
	}
	
	/**
	 * Matches on the base a drone started at, unlike getAmountOfWorkers, which uses the current
	 * base.
	 */
	public List<Integer> getIdsWorker(BaseId initBaseId) {
		ZurDbResult dbResult = this.zurDBC.select(
				"* " + FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_FRIENDLY + 
				" and initBaseId='" + initBaseId + "' and type='Zerg_Drone'")
				.execute();
		return dbResult.firstColumnInteger();
	}
	
	
	public List<UnitInfo> getUnits(UnitInfo.T t, BaseId baseId, UnitType ut) {
		return this.getUnits(t, baseId, ut, false);
	}
	
	/**
	 * Filters on latestKnownType rather than type and applies no alive or removal filter. The base
	 * id is compared as text, so unlike getIdsUnit, BaseId.All here matches only rows stored with
	 * that value.
	 */
	public List<UnitInfo> getUnits(UnitInfo.T t, BaseId currBaseId, UnitType ut, boolean completedOnly) {
		String completedSql = "";
		if (completedOnly) completedSql = " and isMorphing=0 ";
		String enemySql = " isEnemyUnit=0 ";
		if (t == UnitInfo.T.Enemy) enemySql = " isEnemyUnit=1 ";
		String unitTypeSql = "";
		if (ut != UnitType.AllUnits) unitTypeSql = " and latestKnownType='" + Helper.getTypeStr(ut) + "' ";
		ZurDbResult dbResult = this.zurDBC.select(
				"* from ExtendedUnit where " + enemySql +
				" and currBaseId='" + currBaseId + "' " + unitTypeSql + completedSql )
				.execute();
		return UnitInfo.parse(dbResult);
	}
	
	/**
	 * Only requires isAlive=1 and looks each id up in extendedUnitMap, so an id missing from the
	 * map puts null into the result.
	 */
	public List<ExtendedUnit> getWorkers(String baseIdStr, Map<Integer, ExtendedUnit> extendedUnitMap) {
		ZurDbResult dbResult = this.zurDBC.select(
				"* from ExtendedUnit where " +
				"type='Zerg_Drone' and isAlive=1 and currBaseId='" + baseIdStr + "'")
				.execute();
		List<Integer> ids = dbResult.firstColumnInteger();
		List<ExtendedUnit> result = new ArrayList<ExtendedUnit>();
		for (int id : ids) {
			result.add(extendedUnitMap.get(id));
		}
		return result;
	}
	
	
	/**
	 * Upsert keyed on id: a missing row is inserted with values in the table's column order, and
	 * an existing row has its columns rewritten by name. isEnemyUnit appears only in the insert,
	 * so a row keeps the enemy flag from its first insert.
	 */
	public void insertIntoExtendedUnit(int id, 
			String actionStr, UnitType type, UnitType latestKnownType, int supplySize, boolean isTypeBuilding,
			Position position, Position latestKnownPosition, boolean isEnemyUnit,
			Action currAction, Action plannedAction, BaseId initBaseId, BaseId currBaseId,
			int armyId, boolean isArmyLeader, String armyType,
			boolean isMorphing, UnitType buildType, boolean isAlive, boolean isMarkedToRemove,
			boolean isAttacking, int lastAttackingFrame, boolean isUnderAttack, boolean isBurrowed,
			String missionName, boolean canAttack, boolean canAttackAir, boolean isFlyer, int sightRange) {
		ZurDbResult dbResult = this.zurDBC.select("id from ExtendedUnit where id=" + id).execute();
		if (dbResult.isEmpty()) {
			this.zurDBC.insert("ExtendedUnit")
			.insertField(new Object[]{
				id, 
				actionStr, Helper.getTypeStr(type), Helper.getTypeStr(latestKnownType), supplySize, isTypeBuilding ? 1 : 0,
				position.toString(), latestKnownPosition.toString(), 
				isEnemyUnit ? 1 : 0,
				currAction.toString(), plannedAction.toString(), initBaseId.toString(), currBaseId.toString(),
				armyId, isArmyLeader ? 1 : 0, armyType,
				isMorphing ? 1 : 0, Helper.getTypeStr(buildType),
				isAlive ? 1 : 0, isMarkedToRemove ? 1 : 0,
				isAttacking ? 1 : 0, lastAttackingFrame, isUnderAttack ? 1 : 0, isBurrowed ? 1 : 0,
				missionName, canAttack ? 1 : 0, canAttackAir ? 1 : 0, isFlyer ? 1 : 0, sightRange
			})
			.execute();
		} else {
			this.zurDBC.update("ExtendedUnit set " + 
					"actionStr='" + actionStr + "', " + 
					"type='" + Helper.getTypeStr(type) + "', " + 
					"latestKnownType='" + Helper.getTypeStr(latestKnownType) + "', " + 
					"supplySize=" + supplySize + ", " + 
					"isTypeBuilding=" + (isTypeBuilding ? 1 : 0) + ", " + 
					"position='" + position + "', " + 
					"latestKnownPosition='" + latestKnownPosition + "', " + 
					"currAction='" + currAction + "', " +  
					"plannedAction='" + plannedAction + "', " + 
					"initBaseId='" + initBaseId + "', " +  
					"currBaseId='" + currBaseId + "', " + 
					"armyId=" + armyId + ", " + 
					"isArmyLeader=" + (isArmyLeader ? 1 : 0) + ", " + 
					"armyType='" + armyType + "', " + 
					"isMorphing=" + (isMorphing ? 1 : 0) + ", " +  
					"buildType='" + Helper.getTypeStr(buildType) + "', " + 
					"isAlive=" + (isAlive ? 1 : 0) + ", " + 
					"isMarkedToRemove=" + (isMarkedToRemove ? 1 : 0) + ", " + 
					"isAttacking=" + (isAttacking ? 1 : 0) + ", " + 
					"lastAttackingFrame=" + lastAttackingFrame + ", " + 
					"isUnderAttack=" + (isUnderAttack ? 1 : 0) + ", " + 
					"isBurrowed=" + (isBurrowed ? 1 : 0) + ", " + 
					"missionName='" + missionName + "' " + 
					", " + "canAttack=" + (canAttack ? 1 : 0) + ", " + 
					"canAttackAir=" + (canAttackAir ? 1 : 0) + ", " + 
					"isFlyer=" + (isFlyer ? 1 : 0) + ", " + 
					"sightRange=" + sightRange + " " + 
					"where id=" + id)
			.execute();
		}
	}

	/**
	 * Same upsert by id as insertIntoExtendedUnit, for the four mineral field columns.
	 */
	public void insertIntoMineralField(int id, UnitType type, BaseId baseId, Position position) {
		ZurDbResult dbResult = this.zurDBC.select("id from MineralField where id=" + id).execute();
		if (dbResult.isEmpty()) {
			this.zurDBC.insert("MineralField")
			.insertField(new Object[]{
				id, 
				Helper.getTypeStr(type), baseId.toString(), position.toString()
			})
			.execute();
		} else {
			this.zurDBC.update("MineralField set " + 
					"type='" + Helper.getTypeStr(type) + "', " +
					"baseId='" + baseId + "', " +
					"position='" + position + "' " +
					"where id=" + id)
			.execute();
		}
	}
	
	public void printTable(String table) {
		ZurDbResult dbResult = this.zurDBC.select("* from " + table).execute();
		dbResult.print(logger);
	}

	/**
	 * sql is the text that follows the select keyword, as with every query in this class, e.g.
	 * "count(*) from MineralField".
	 */
	public ZurDbResult select(String sql) {
		return this.zurDBC.select(sql).execute(); 
	}

	/**
	 * Returns ids of the friendly larvae, buildings and morphing units whose current base is
	 * baseId.
	 */
	public List<Integer> getIdsFriendlyBaseUnit(BaseId baseId) {
		ZurDbResult dbResult = this.zurDBC.select(
				"* " + FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_FRIENDLY + 
				" and (type='Zerg_Larva' or isTypeBuilding=1 or isMorphing=1) and currBaseId='" + baseId + "'")
				.execute();
		return dbResult.firstColumnInteger();
	}
	
	/**
	 * Sums the supply of enemy units that can attack, leaving out workers and units of unknown
	 * type; an empty first column gives 0.
	 */
	public int getEnemyArmySupplySize() {
		ZurDbResult dbResult = this.zurDBC.select(
				"sum(supplySize) " +
				FROM_EXTENDED_UNIT_ALIVE_NOTMARKEDTOREMOVE_ENEMY_CANATTACK + 
				" and latestKnownType not in ('Unknown', 'Zerg_Drone', 'Protoss_Probe', 'Terran_SCV')")
				.execute();
		List<Integer> firstCol = dbResult.firstColumnInteger();
		return (firstCol.size() > 0 ? firstCol.get(0) : 0);
	}

	/**
	 * List.toString gives "[3, 7]", which the two replacements turn into the SQL list "(3, 7)".
	 */
	public void removeEUnits(List<Integer> eunitIds) {
		String idSql = eunitIds.toString().replace('[', '(').replace(']', ')');
		this.zurDBC.delete(" from ExtendedUnit where id in " + idSql).execute();
	}
	
	/**
	 * Passes null to the database's logger setter, replacing the logger set in the constructor.
	 */
	public void turnOffLogger() {
		this.zurDBC.setLogger(null);
	}

}
