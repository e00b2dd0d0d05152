/*
 * Keeps one record per unit in memory, keyed by unit id, and copies those records into botDB
 * tables that answer filtered queries; the ids they return are looked up again in the maps. The
 * constructor creates the tables and loads the mineral fields of each known base. distribute()
 * creates or refreshes a record whenever a unit is observed. recalculate() then writes every
 * record to botDB, drops dead ones, and rebuilds the snapshot, the enemy supply totals and the
 * armies, and it may also set the enemy race. The armies, enemyUnits and enemy-supply fields are
 * assigned only inside recalculate(), so the queries that read them depend on it having run at
 * least once.
 */
package garrovik.bwbot.db;

import bwapi.Position;
import bwapi.Race;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import bwta.BaseLocation;

import garrovik.bwbot.bot.ZergBot;
import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.interfaces.IArmy;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.strategy.ActiveStrategyHolder;
import garrovik.bwbot.strategy.TerranStrategy;
import garrovik.bwbot.strategy.ZergStrategyMuta;
import garrovik.bwbot.util.BaseInfo;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitCostPool;
import garrovik.bwbot.util.UnitsSnapshot;
import garrovik.zurdbc.ZurDBC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SqlBasedUnitDatabase implements IUnitDatabase {
	private static final BotLogger logger = BotLogger.getLogger(SqlBasedUnitDatabase.class.getName());
	
	private BaseInfo baseInfo;
	private BotDB botDB;
	/**
	 * extendedUnitMap holds friendly and enemy unit records, mineralMap holds mineral-field
	 * records, and leaderMap maps an army id to its leader record, which may be null; createArmies
	 * rebuilds leaderMap and distribute reads it.
	 */
	private Map<Integer, ExtendedUnit> extendedUnitMap, mineralMap, leaderMap;
	/**
	 * Plans are stored by reference exactly as the setters receive them; the getters return null
	 * for a base whose plan was never set.
	 */
	private Map<BaseId, Map<String, Integer>> workersActionPlans, baseActionPlans;
	/**
	 * Per-base rotation lists that getNextMineralOn consumes; fields that no longer exist are
	 * removed from them permanently.
	 */
	private Map<BaseId, List<ExtendedUnit>> baseMineralsMap;
	/**
	 * Supply of enemy attacking buildings that no longer exist in the game view, keyed by the base
	 * they were first seen on; getEnemy*AttackersSupplySize adds these to the global totals per
	 * base.
	 */
	private Map<BaseId, Integer> enemyGroundAttackerUnvisibleBuildingsSupplySizeMap, enemyAirAttackerUnvisibleBuildingsSupplySizeMap;
	private Map<String, Integer> scoutsActionPlan;
	private UnitsSnapshot unitsSnapshot;
	private Map<Integer, IArmy> armies;
	private List<ExtendedUnit> enemyUnits;
	/**
	 * Global enemy attacker supply totals. They are reset to zero and recomputed on every
	 * createUnitsSnapshot pass.
	 */
	private int enemyGroundAttackersSupplySize, enemyAirAttackersSupplySize; 

	public SqlBasedUnitDatabase(BaseInfo baseInfo) {
		this.baseInfo = baseInfo;
		botDB = new BotDB(ZurDBC.getInstance());
		botDB.turnOffLogger();
		// Both tables must exist before the mineral inserts below run.
		botDB.createExtendedUnitTable();
		botDB.createMineralFieldTable();
		
		extendedUnitMap = new HashMap<>();
		mineralMap = new HashMap<>();
		leaderMap = new HashMap<>();
		workersActionPlans = new HashMap<>();
		baseActionPlans = new HashMap<>();
		baseMineralsMap = new HashMap<>();
		
		if (baseInfo.getBaseLocBaseIdMap().size() == 0) { // no base locations known: add a placeholder mineral field
			// The placeholder goes into mineralMap and the mineral table but not into
			// baseMineralsMap, so in this case getNextMineralOn still returns null for every base.
			mineralMap.put(8888, new ExtendedUnit(8888, UnitType.Resource_Mineral_Field, false, Action.None, Action.None, BaseId.Main,
					BaseId.Main, -1, new Position(171, 3684), false, UnitType.None, true, false, false));
			
			botDB.insertIntoMineralField(8888, UnitType.Resource_Mineral_Field, BaseId.Main,
					new Position(171, 3684));
		}
		
		// Each mineral is registered in three places: as a record in mineralMap, in its base's
		// rotation list, and as a botDB row, so that getFriendlyBaseMinerals can query by base.
		for (BaseLocation baseLocation : baseInfo.getBaseLocBaseIdMap().keySet()) {
			BaseId baseId = baseInfo.getBaseLocBaseIdMap().get(baseLocation);
			for (Unit mineral : baseLocation.getMinerals()) {
				ExtendedUnit mineralEunit = new ExtendedUnit(mineral, false, Action.None, Action.None,
						baseId, baseId, false, false);
				mineralMap.put(mineral.getID(), mineralEunit);
				
				// A base's list is created when its first mineral is seen, so a base without
				// minerals gets no list at all.
				if (!baseMineralsMap.containsKey(baseId)) {
					baseMineralsMap.put(baseId, new ArrayList<>());
				}
				baseMineralsMap.get(baseId).add(mineralEunit);
				
				botDB.insertIntoMineralField(mineral.getID(), mineral.getType(), baseId, mineral.getPosition());
			}
		}
	}

	@Override
	public void distribute(ExtendedUnit extendedUnit) {
		extendedUnitMap.put(extendedUnit.getID(), extendedUnit);
		
		boolean isEnemyUnit = extendedUnit.isEnemyUnit();
		logger.info("New " + (isEnemyUnit ? "enemy" : "firendly") + " unit added: " + extendedUnit);
	}

	@Override
	public void distribute(Unit unit, boolean isEnemyUnit, List<BaseId> enemyBaseIds) {
		int unitId = unit.getID();
		UnitType type = unit.getType();

		if (!extendedUnitMap.containsKey(unitId)) {
			if (type == UnitType.Unknown) { // enemy unseen unit, don't create eunit and ignore as well
				return;
			} 
			
			// A new record starts with its initial and current base both set to the region the
			// unit stands in, or NoBase outside every base region.
			BaseId baseIdOnUnitStands = getBaseIdOnUnitStands(unit);
			boolean isAlone = false;
			// A new unit is ready for attack when it is closer to its army's leader than 1.5 times
			// the leader's sight range. For example, a sight range of 224 gives (int)336.0 = 336,
			// so a unit at distance 300 is ready. When the previous createArmies found no leader
			// for that army, the lookup yields null and the unit starts out not ready.
			ExtendedUnit leader = leaderMap.get(Helper.getTypeArmyId(type));
			boolean isReadyForAttack = leader != null && unit.getDistance(leader.getPosition()) < (int) (Helper.getTypeSightRange(leader.getType()) * 1.5f);
			
			distribute(new ExtendedUnit(unit, isEnemyUnit, Action.None, Action.None, baseIdOnUnitStands, baseIdOnUnitStands, isAlone,
					isReadyForAttack));
		} else {
			ExtendedUnit eunit = extendedUnitMap.get(unitId);
			// The position comes from the stored record, not from the Unit argument.
			Position position = eunit.getPosition();
			
			if (type == UnitType.Unknown || position.getX() > Helper.mockOrMapWidht()) { // seen unit (building) is still in the fog
				// Returning here leaves the type, position and base fields untouched, so the
				// record keeps describing where the unit was last seen.
				eunit.setAlone(false);
				return;
			}
			
			UnitType latestKnownType = eunit.getLatestKnownType();
			BaseId baseIdOnUnitStands = getBaseIdOnUnitStands(unit);
			
			// When the observed type differs from the last known one, the record restarts: its
			// initial base moves to the current region and leadership is dropped. As a result,
			// createArmies will not pick it as the leader of the army for its new type.
			if (type != latestKnownType) {
				eunit.setLatestKnownType(type); 
				logger.info("Unit changed - type: " + latestKnownType + " => " + type + ", initBaseId: "
								+ eunit.getInitBaseId() + " => " + baseIdOnUnitStands + ", isArmyLeader: "
								+ eunit.isArmyLeader() + " => false (eunit: " + eunit + ")");
				eunit.setInitBaseId(baseIdOnUnitStands); 
				eunit.setArmyLeader(false);  
			}
			
			eunit.setLatestKnownPosition(position);
			eunit.setCurrBaseId(baseIdOnUnitStands);
			
			// The frame is refreshed only on sightings where the unit is attacking, so it keeps
			// the frame of the last such sighting.
			if (eunit.isAttacking()) {
				eunit.setLastAttackingFrame(Helper.mockOrFrameCount());
			}

			// Within this class the alone flag is only ever set to false. Every sighting clears
			// it.
			boolean isAlone = false;
			eunit.setAlone(isAlone);
			
			ExtendedUnit leader = leaderMap.get(Helper.getTypeArmyId(type));
			// Readiness is sticky: because && binds tighter than ||, a record that is already
			// ready stays ready whatever its distance, and only a not-yet-ready unit is measured
			// against the leader.
			boolean isReadyForAttack = eunit.isReadyForAttack() || leader != null
					&& unit.getDistance(leader.getPosition()) < (int) (Helper.getTypeSightRange(leader.getType()) * 1.5f);
			eunit.setReadyForAttack(isReadyForAttack);
		}
	}

	@Override
	public void dumpUnits() {
		String s = "\n\n\n ===== DUMP STARTS ===== \n\n\n";

		int time = Helper.mockOrElapsedTime();
		int mineral = Helper.mockOrMinerals();
		int gas = Helper.mockOrGas();
		
		s += "@Test\n";
		// Using the current millisecond time gives each dumped method a distinct name.
		s += "public void testDummy" + System.currentTimeMillis() + "() {\n";
		// The active strategy's class name is written out so the generated test installs the same
		// strategy.
		s += "ActiveStrategyHolder.getInstance().set(new " + ActiveStrategyHolder.getInstance().get().getClass().getName() + "());\n\n";
		s += "Helper.mockSetElapsedTime(" + time + ");\n";
		s += "Helper.mockSetResources(" + mineral + ", " + gas + ");\n";
		// The upgrade level and research flag are written as fixed values, not read from the game.
		s += "Helper.mockSetUpgradeLevel(1);\n";
		s += "Helper.mockSetHasResearched(true);\n\n";
		s += "List<ExtendedUnit> simulatedUnits = getSimulatedUnits(\n";
		s += "    new FriendlyUnitDescriptor[] {\n";
		
		Map<BaseId, Map<String, Integer>> friendlyUnitsMapMap = new HashMap<>();
		for (ExtendedUnit eunit : getFriendlyUnits()) {
			s += "        // " + eunit.dump() + "\n";
			
			BaseId baseId = eunit.getInitBaseId();
			if (!friendlyUnitsMapMap.containsKey(baseId)) {
				friendlyUnitsMapMap.put(baseId, new HashMap<String, Integer>());
			}
			Map<String, Integer> friendlyUnitsMap = friendlyUnitsMapMap.get(baseId);
			
			String statusStr = Helper.getTypeStr(eunit.getType()) + "__" + eunit.getPlannedAction();
			if (!friendlyUnitsMap.containsKey(statusStr)) {
				friendlyUnitsMap.put(statusStr, 1);
			} else {
				friendlyUnitsMap.put(statusStr, friendlyUnitsMap.get(statusStr) + 1);
			}
		}
		for (BaseId baseId : friendlyUnitsMapMap.keySet()) {
			s += "\n        // " + baseId + "\n";
			Map<String, Integer> friendlyUnitsMap = friendlyUnitsMapMap.get(baseId);
			for (String statusStr : friendlyUnitsMap.keySet()) {
				int num = friendlyUnitsMap.get(statusStr);
				String split[] = statusStr.split("__");
				s += "        new FriendlyUnitDescriptor(" + num + ", UnitType." + split[0] + ", Action." + split[1] + ", BaseId." + baseId + "),\n";
			}
			s+= "\n";
		}
		
		s += "    },\n";
		s += "    new EnemyUnitDescriptor[] {\n";
		
		Map<BaseId, Map<String, Integer>> enemyUnitsMapMap = new HashMap<>();
		for (ExtendedUnit eunit : getEnemyUnits()) {
			s += "        // " + eunit.dump() + "\n";
			
			BaseId baseId = eunit.getCurrBaseId();
			if (!enemyUnitsMapMap.containsKey(baseId)) {
				enemyUnitsMapMap.put(baseId, new HashMap<String, Integer>());
			}
			Map<String, Integer> enemyUnitsMap = enemyUnitsMapMap.get(baseId);

			String statusStr = Helper.getTypeStr(eunit.getLatestKnownType()) + "__" + eunit.getInitBaseId();
			
			if (!enemyUnitsMap.containsKey(statusStr)) {
				enemyUnitsMap.put(statusStr, 1);
			} else {
				enemyUnitsMap.put(statusStr, enemyUnitsMap.get(statusStr) + 1);
			}
		}
		for (BaseId baseId : enemyUnitsMapMap.keySet()) {
			s += "\n        // " + baseId + "\n";
			Map<String, Integer> enemyUnitsMap = enemyUnitsMapMap.get(baseId);
			for (String statusStr : enemyUnitsMap.keySet()) {
				int num = enemyUnitsMap.get(statusStr);
				String split[] = statusStr.split("__");
				s += "        new EnemyUnitDescriptor(" + num + ", UnitType." + split[0] + ", BaseId." + split[1] + ", BaseId." + baseId + "),\n";
			}
			s+= "\n";
		}
		s += "    }\n";
		s += ");\n\n";
		
		// Army sizes and enemy supply are emitted only as comment lines inside the generated test.
		// getArmies requires a prior recalculate.
		for (IArmy army : getArmies()) {
			s += "// Friendly army " + army.getId() + " size: " + army.getSupplySize() + "\n";
		}
		s += "// Enemy army size: " + getEnemyArmySupplySize() + "\n";
		
		s += "zergBot.frame(simulatedUnits);\n";
		s += "eunits = unitDatabase.getFriendlyUnits();\n\n";
		s += "printEUnits();\n\n";
		s += "//assertBot(...);\n";
		s += "}\n";
		s += "\n\n ===== DUMP ENDED ===== \n\n\n";
		logger.info(s);
	}

	@Override
	public Collection<IArmy> getArmies() {
		// Returns the live values view of a TreeMap, so iteration runs in ascending army id; the
		// next recalculate replaces the whole map.
		return armies.values();
	}

	@Override
	public int getArmiesSupplySize() {
		int result = 0;
		for (IArmy army : armies.values()) {
			result += army.getSupplySize();
		}
		return result;
	}

	@Override
	public ExtendedUnit getArmyLeader(int armyId) {
		// An unknown army id is logged and yields null, so callers must handle a null leader.
		if (armies.containsKey(armyId)) {
			return armies.get(armyId).getLeader();
		}

		logger.info("No such army: " + armyId + ", so leader is null");
		return null;
	}

	@Override
	public int getArmySupplySize(int armyId) {
		if (armies.containsKey(armyId)) {
			return armies.get(armyId).getSupplySize();
		}

		logger.info("No such army: " + armyId + ", return 0");
		return 0;
	}
	
	@Override
	public int getEnemyArmySupplySize() {
		// The total comes from botDB, based on the rows written by the last recalculate.
		return botDB.getEnemyArmySupplySize();
	}

	@Override
	public List<BaseId> getEnemyBaseIds() {
		// The flag value true selects enemy bases; getFriendlyBaseIds passes false.
		return botDB.getBaseIds(true);
	}
	
	@Override
	public BaseId getEnemyMainBaseId(boolean isStartLoc) {
		List<BaseId> enemyBaseIds = getEnemyBaseIds();
		for (BaseId baseId : enemyBaseIds) {
			if (BaseId.isGeyser(baseId)) {
				if (!isStartLoc) {
					return baseId;
				} else {
					for (TilePosition startTPos : baseInfo.getStartLocations()) {
						if (startTPos.equals(BaseId.getTPos(baseId))) {
							return baseId;
						}
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public TilePosition getEnemyMainBaseTp(boolean isStartLoc) {
		BaseId enemyMainBaseId = getEnemyMainBaseId(isStartLoc);
		if (enemyMainBaseId != null) {
			return BaseId.getTPos(enemyMainBaseId);
		}
		return null;
	}

	@Override
	public List<ExtendedUnit> getEnemyUnits() {
		return getUnitsOn(true, new BaseId[] {BaseId.All}, UnitType.AllUnits, false, false, false, -1);
	}

	@Override
	public List<ExtendedUnit> getEnemyUnits(BaseId baseId) {
		return getUnitsOn(true, new BaseId[] {baseId}, UnitType.AllUnits, false, false, false, -1);
	}
	
	@Override
	public List<ExtendedUnit> getEnemyUnitsOn(BaseId baseId, boolean closeToBaseTp) {
		return getUnitsOn(true, new BaseId[] {baseId}, UnitType.AllUnits, closeToBaseTp, false, false, -1);
	}

	@Override
	public List<ExtendedUnit> getEnemyUnitsOn(BaseId baseId, int max) {
		// Same query as getEnemyUnits(BaseId), with max passed through as the limit.
		return getUnitsOn(true, new BaseId[] {baseId}, UnitType.AllUnits, false, false, false, max);	
	}

	@Override
	public List<ExtendedUnit> getEnemyUnitsOn(List<BaseId> baseIds, boolean closeToBaseTp) {
		// The list is copied into an array; the closeToBaseTp filter in getUnitsOn measures
		// distance only from the first base in it.
		return getUnitsOn(true, baseIds.toArray(new BaseId[baseIds.size()]), UnitType.AllUnits, closeToBaseTp, false, false, -1);	
	}

	@Override
	public ExtendedUnit getEUnit(int id) {
		// Returns null for an unknown id; mineral records are kept in mineralMap instead.
		return extendedUnitMap.get(id);
	}
	
	@Override
	public ExtendedUnit getExtractor(BaseId baseId) {
		// Queries completed friendly extractors on the base. The first returned id is used, and
		// null means the base has none.
		List<Integer> exts = botDB.getIdsUnit(false, new BaseId[] {baseId}, UnitType.Zerg_Extractor, true, false, -1);
		if (exts.size() != 0) {
			return extendedUnitMap.get(exts.get(0));
		}
		return null;
	}
	
	@Override
	public Map<String, Integer> getFriendlyBaseActionPlan(BaseId baseId) {
		return baseActionPlans.get(baseId);
	}
	
	@Override
	public List<BaseId> getFriendlyBaseIds() {
		return botDB.getBaseIds(false);
	}

	@Override
	public List<ExtendedUnit> getFriendlyBaseMinerals(BaseId baseId) {
		// Mineral ids from botDB are resolved through mineralMap, not through extendedUnitMap.
		List<Integer> ids = botDB.getIdsMineral(baseId);
		List<ExtendedUnit> result = new ArrayList<>();
		
		for (int id : ids) {
			result.add(mineralMap.get(id));
		}
		return result;
	}

	@Override
	public List<ExtendedUnit> getFriendlyUnits() {
		return getUnitsOn(false, new BaseId[] {BaseId.All}, UnitType.AllUnits, false, false, false, -1);
	}
	
	@Override
	public List<ExtendedUnit> getFriendlyBaseUnits(BaseId baseId) {
		List<Integer> ids = botDB.getIdsFriendlyBaseUnit(baseId);
		List<ExtendedUnit> result = new ArrayList<>();
		
		for (int id : ids) {
			result.add(extendedUnitMap.get(id));
		}
		return result;
	}
	
	@Override
	public Collection<ExtendedUnit> getFriendlyUnitsOn(BaseId baseId, UnitType unitType, boolean closeToBaseTp, boolean completedOnly) {
		return getUnitsOn(false, new BaseId[] {baseId}, unitType, closeToBaseTp, completedOnly, false, -1);
	}

	/**
	 * Shared query path: botDB filters by side, bases, type, completion, air attack ability and
	 * limit, then each id is resolved through extendedUnitMap. An id with no record is logged and
	 * skipped, so the result can be shorter than the id list.
	 */
	private List<ExtendedUnit> getUnitsOn(boolean isEnemyUnit, BaseId[] baseIds, UnitType unitType, boolean closeToBaseTp,
			boolean completedOnly, boolean airAttackersOnly, int limit) {
		List<Integer> ids = botDB.getIdsUnit(isEnemyUnit, baseIds, unitType, completedOnly, airAttackersOnly, limit);
		List<ExtendedUnit> result = new ArrayList<>();
		
		for (int id : ids) {
			if (extendedUnitMap.containsKey(id)) {
				result.add(extendedUnitMap.get(id));
			} else {
				// TODO itt mi történik?
				logger.info("#" + id + " nincs az extendedUnitMap-ban, ez hogy lehet?");
			}
		}

		// The optional distance filter keeps only units within 1.65 times the hatchery sight range
		// of the base position. For example, a sight range of 200 gives (int)330.0 = 330, so a
		// unit at 331 is dropped.
		if (closeToBaseTp) {
			// Only the first base id is used for the distance check.
			BaseId baseId = baseIds[0];
			int hatchSightRange = (int) (Helper.getTypeSightRange(UnitType.Zerg_Hatchery) * 1.65f);
			Position baseHatchPos = BaseId.getTPos(baseId).toPosition();
			
			Iterator<ExtendedUnit> iterator = result.iterator();
			while (iterator.hasNext()) {
				ExtendedUnit eunit = iterator.next();
				if (eunit.getPosition().getDistance(baseHatchPos) > hatchSightRange) {
					iterator.remove();
				}
			}
		}
		
		return result;
	}

	@Override
	public ExtendedUnit getNextMineralOn(BaseId baseId) {
		List<ExtendedUnit> minerals = baseMineralsMap.get(baseId);
		if (minerals == null || minerals.size() == 0) {
			return null;
		}
		
		ExtendedUnit nextMineral = minerals.remove(0);
		while (!nextMineral.exists() && minerals.size() > 0) { // if mineral field is depleted then it's removed
			nextMineral = minerals.remove(0);
		}
		if (nextMineral.exists() && minerals.size() != 0)  { // put it back at the end of the list; the last remaining one is not put back
			minerals.add(nextMineral);
			return nextMineral;
		}
		return null;
	}

	@Override
	public ExtendedUnit getMineral(int mineralId) {
		return mineralMap.get(mineralId);
	}

	@Override
	public Collection<ExtendedUnit> getScouts(UnitType unitType) {
		// Scouts are completed friendly units of the given type, taken from all bases.
		return getUnitsOn(false, new BaseId[] {BaseId.All}, unitType, false, true, false, -1);
	}

	@Override
	public Map<String, Integer> getScoutsActionPlan() {
		return scoutsActionPlan;
	}

	@Override
	public Collection<ExtendedUnit> getScoutUnits() {
		return getScouts(UnitType.Zerg_Overlord);
	}

	@Override
	public UnitsSnapshot getUnitsSnapshot() {
		return unitsSnapshot;
	}

	@Override
	public List<ExtendedUnit> getWorkers(BaseId baseId) {
		// Worker ids come from a botDB query per base and are resolved through extendedUnitMap.
		List<Integer> ids = botDB.getIdsWorker(baseId);
		List<ExtendedUnit> result = new ArrayList<>();
		
		for (int id : ids) {
			result.add(extendedUnitMap.get(id));
		}
		return result;
	}

	@Override
	public Map<String, Integer> getWorkersActionPlan(BaseId baseId) {
		return workersActionPlans.get(baseId);
	}

	@Override
	public boolean isEnemyAirAttackUnitsOn(BaseId baseId) {
		// The airAttackersOnly flag makes botDB return only enemy units on the base that can
		// attack air.
		if (getUnitsOn(true, new BaseId[]{baseId}, UnitType.AllUnits, false, false, true, -1).size() > 0) {
			 return true;
		}
		return false;
	}

	@Override
	public boolean isFriendlyExtractor(BaseId baseId) {
		if (getExtractor(baseId)!= null) {
			return true;			
		} 
		return false;
	}

	public void printTable(String table) {
		botDB.printTable(table);
	}

	@Override
	public void recalculate() {
		UnitCostPool.reset();
		updateDatabaseAndExtendedUnitsMap();
		removeDeads();
		unitsSnapshot = createUnitsSnapshot();
		armies = createArmies();
		
		// Detection runs only while the race is still unknown. enemyUnits is filled in
		// extendedUnitMap's iteration order, which decides which unit counts as first.
		if (ZergBot.enemyRace == Race.Unknown &&  enemyUnits.size() > 0) {
			// detecting enemy race from the first known enemy unit
			ExtendedUnit eunit = enemyUnits.get(0);
			if (eunit.getTypeStr().startsWith("Terran")) {
				ZergBot.enemyRace = Race.Terran;
				ActiveStrategyHolder.getInstance().set(new TerranStrategy());
			} else if (eunit.getTypeStr().startsWith("Protoss")){
				ZergBot.enemyRace = Race.Protoss;
			} else if (eunit.getTypeStr().startsWith("Zerg")){
				ZergBot.enemyRace = Race.Zerg;
				ActiveStrategyHolder.getInstance().set(new ZergStrategyMuta());
			}
			
			// If the type string matches none of the three prefixes, the race stays Unknown and
			// detection is retried on the next recalculate.
			if (ZergBot.enemyRace != Race.Unknown) {
				logger.info("Enemy race detected: " + ZergBot.enemyRace);
		        Helper.sendText("Enemy race detected: " + ZergBot.enemyRace);
			}
		}
	}
	
	private void updateDatabaseAndExtendedUnitsMap() {
		// Every record is written on each call. Units that no longer exist are changed in memory
		// to NoBase and not alone before their row is written.
		for (ExtendedUnit extendedUnit : extendedUnitMap.values()) {
			if (!extendedUnit.exists()) { // dead units with BaseId.NoBase and not alone => ignore
				extendedUnit.setCurrBaseId(BaseId.NoBase);
				extendedUnit.setAlone(false);
			}
			
			// A record with no mission is written with an empty mission name.
			botDB.insertIntoExtendedUnit(extendedUnit.getID(), extendedUnit.getActionStr(), extendedUnit.getType(),
					extendedUnit.getLatestKnownType(), extendedUnit.getTypeSupplyRequired(), extendedUnit.isTypeBuilding(),
					extendedUnit.getPosition(), extendedUnit.getLatestKnownPosition(), extendedUnit.isEnemyUnit(),
					extendedUnit.getCurrAction(), extendedUnit.getPlannedAction(), extendedUnit.getInitBaseId(),
					extendedUnit.exists() ? extendedUnit.getCurrBaseId() : BaseId.NoBase,
					extendedUnit.getTypeArmyId(), extendedUnit.isArmyLeader(), "NoSuchYet", extendedUnit.isMorphing(),
					extendedUnit.getBuildType(), extendedUnit.exists(), extendedUnit.isMarkedToRemove(),
					extendedUnit.isAttacking(), extendedUnit.getLastAttackingFrame(), extendedUnit.isUnderAttack(),
					extendedUnit.isBurrowed(), extendedUnit.getMission() != null ? extendedUnit.getMission().getName() : "",
					extendedUnit.isTypeCanAttack(), extendedUnit.isTypeCanAttackAir(), extendedUnit.isTypeFlyer(), extendedUnit.getTypeSightRange());
		}
	}
	
	private UnitsSnapshot createUnitsSnapshot() {
		// Recomputes the snapshot and the enemy aggregates from scratch. Enemy workers are
		// skipped. Each enemy attacker is counted as ground, air or both, according to its last
		// known type. Attacking buildings that do not currently exist go into the per-base maps
		// under their initial base, and all other attackers go into the global totals.
		UnitsSnapshot result = new UnitsSnapshot();
		enemyUnits = new ArrayList<>();
		enemyGroundAttackerUnvisibleBuildingsSupplySizeMap = new HashMap<>();
		enemyAirAttackerUnvisibleBuildingsSupplySizeMap = new HashMap<>();
		enemyGroundAttackersSupplySize = 0;
		enemyAirAttackersSupplySize = 0;
		
		for (ExtendedUnit eunit : extendedUnitMap.values()) {
			result.add(eunit);
			
			if (eunit.isEnemyUnit()) {
				enemyUnits.add(eunit);				
				UnitType lkt = eunit.getLatestKnownType(); 
				if (!Helper.isTypeWorker(lkt)) {
					if (Helper.getTypeMaxGroundHits(lkt) > 0) {
						if (Helper.isTypeBuilding(lkt) && !eunit.exists()) {
							BaseId buildingInitBaseId = eunit.getInitBaseId();
							if (!enemyGroundAttackerUnvisibleBuildingsSupplySizeMap.containsKey(buildingInitBaseId)) {
								enemyGroundAttackerUnvisibleBuildingsSupplySizeMap.put(buildingInitBaseId, 0);
							}
							enemyGroundAttackerUnvisibleBuildingsSupplySizeMap.put(buildingInitBaseId,
									enemyGroundAttackerUnvisibleBuildingsSupplySizeMap.get(buildingInitBaseId) +
									Helper.getTypeSupplyRequired(lkt));
						} else {
							// Under ZergStrategyMuta an enemy hydralisk counts its supply plus
							// one. For example, a type supply of 2 adds 3 to both the ground and
							// the air total, if the type hits both.
							if (ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyMuta && lkt == UnitType.Zerg_Hydralisk) {
								// enemy hydralisks count with one extra supply
								enemyGroundAttackersSupplySize += Helper.getTypeSupplyRequired(lkt) + 1;
							} else {
								enemyGroundAttackersSupplySize += Helper.getTypeSupplyRequired(lkt);
							}
						}
					}
					if (Helper.getTypeMaxAirHits(lkt) > 0) {
						if (Helper.isTypeBuilding(lkt) && !eunit.exists()) {
							BaseId buildingInitBaseId = eunit.getInitBaseId();
							if (!enemyAirAttackerUnvisibleBuildingsSupplySizeMap.containsKey(buildingInitBaseId)) {
								enemyAirAttackerUnvisibleBuildingsSupplySizeMap.put(buildingInitBaseId, 0);
							}
							enemyAirAttackerUnvisibleBuildingsSupplySizeMap.put(buildingInitBaseId,
									enemyAirAttackerUnvisibleBuildingsSupplySizeMap.get(buildingInitBaseId) +
									Helper.getTypeSupplyRequired(lkt));
						} else {
							if (ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyMuta && lkt == UnitType.Zerg_Hydralisk) {
								// enemy hydralisks count with one extra supply
								enemyAirAttackersSupplySize += Helper.getTypeSupplyRequired(lkt) + 1;
							} else {
								enemyAirAttackersSupplySize += Helper.getTypeSupplyRequired(lkt);
							}
						}
					}
				}
			} else {
				UnitType unitType = eunit.getType();
				// On the friendly side, the first Hydralisk Den, Spire, Greater Spire or Ultralisk
				// Cavern seen while the modifier is 0 sets it to the current gas. If gas is 0 at
				// that moment, the modifier stays 0 and a later building can set it again.
				if (UnitCostPool.getZerglingMineralModifier() == 0) {
					if (unitType == UnitType.Zerg_Hydralisk_Den
							|| unitType == UnitType.Zerg_Spire
							|| unitType == UnitType.Zerg_Greater_Spire
							|| unitType == UnitType.Zerg_Ultralisk_Cavern) {
						UnitCostPool.setZerglingMineralModifier(Helper.mockOrGas());
					}
				}
			}
		}
		
		// The third argument packs both resources into one number. For example, 250 minerals and
		// 75 gas give 250 * 100000 + 75 = 25000075.
		result.addResource(Helper.mockOrMinerals(), Helper.mockOrGas(),
				Helper.mockOrMinerals() * 100000 + Helper.mockOrGas());
		
		return result;
	}
	
	private void removeDeads() {
		// Friendly records are dropped as soon as their unit no longer exists. Enemy records are
		// kept while unseen and dropped only once marked. An enemy building whose last known tile
		// is visible again but which does not exist gets marked here and is removed in the same
		// pass. Removing through the values() iterator also removes the entry from
		// extendedUnitMap.
		List<Integer> deadIds = new ArrayList<>();
		
		Collection<ExtendedUnit> eunitColl = extendedUnitMap.values();
		for (Iterator<ExtendedUnit> iterator = eunitColl.iterator(); iterator.hasNext(); ) {
			ExtendedUnit eunit = iterator.next();
			
			if (!eunit.isEnemyUnit() && !eunit.exists()) { // dead
				logger.info("Dead friendly unit, remove: " + eunit);
				deadIds.add(eunit.getID());
				iterator.remove();
			}
			if (eunit.isEnemyUnit()) {
				if (eunit.isTypeBuilding() && Helper.mockOrIsVisible(eunit.getLatestKnownPosition().toTilePosition()) && !eunit.exists()) { // probably burned down
					logger.info("Mark unit to remove: " + eunit + " (probably burned down when was in fog)");
					eunit.setMarkedToRemove(true);
				}
				if (eunit.isMarkedToRemove()) {
					logger.info("Dead enemy unit, remove: " + eunit);
					deadIds.add(eunit.getID());
					iterator.remove();
				}
			}
		}

		// botDB rows are deleted in one batch after the loop, and only when something died.
		if (!deadIds.isEmpty()) {
			botDB.removeEUnits(deadIds);
		}
	}
		
	private Map<Integer, IArmy> createArmies() {
		// Groups friendly warriors from botDB by their type's army id. Every army first gets a
		// null leader entry, which any record flagged as leader then overwrites; if several are
		// flagged, the last one iterated wins. A TreeMap keeps armies in ascending id order, and
		// every army receives the same enemyUnits list.
		Map<Integer, List<ExtendedUnit>> warriorsMap = new HashMap<>();
		leaderMap.clear();
		
		List<Integer> ids = botDB.getIdsFriendlyWarrior();
		for (int id : ids) {
			ExtendedUnit eunit = extendedUnitMap.get(id);
			int armyId = eunit.getTypeArmyId();
			if (!warriorsMap.containsKey(armyId)) {
				warriorsMap.put(armyId, new ArrayList<>());
				leaderMap.put(armyId, null);
			}
			warriorsMap.get(armyId).add(eunit);
			
			if (eunit.isArmyLeader()) {
				leaderMap.put(armyId, eunit);
			}
		}
		
		Map<Integer, IArmy> result = new TreeMap<>();
		for (int armyId : warriorsMap.keySet()) {
			List<ExtendedUnit> warriors = warriorsMap.get(armyId);
			ExtendedUnit leader = leaderMap.get(armyId);
			result.put(armyId, new Army2(armyId, warriors, leader, enemyUnits)); 
		}

		return result;
	}

	@Override
	public void setFriendlyBaseActionPlan(BaseId baseId, Map<String, Integer> baseActionPlan) {
		baseActionPlans.put(baseId, baseActionPlan);
	}
	
	@Override
	public void setScoutsActionPlan(Map<String, Integer> scoutsActionPlan) {
		this.scoutsActionPlan = scoutsActionPlan;
	}
	
	@Override
	public void setWorkersActionPlan(BaseId baseId, Map<String, Integer> workersActionPlan) {
		workersActionPlans.put(baseId, workersActionPlan);
	}
    
    /**
     * Returns the BaseId of the first base location whose region polygon contains the unit's
     * position, or NoBase when none does. A null base map is treated as a setup error and throws.
     */
    private BaseId getBaseIdOnUnitStands(Unit unit) {
    	Map<BaseLocation, BaseId> baseLocBaseIdMap = baseInfo.getBaseLocBaseIdMap();
    	if (baseLocBaseIdMap == null) {
    		throw new RuntimeException("baseLocBaseIdMap is null. setBaseLocBaseIdMap() was called?");
    	}

    	for (BaseLocation baseLoc : baseLocBaseIdMap.keySet()) {
			if (baseLoc.getRegion().getPolygon().isInside(unit.getPosition())) {
				if (baseLocBaseIdMap.containsKey(baseLoc)) {
					return baseLocBaseIdMap.get(baseLoc);
				}
			}
		}
		
    	return BaseId.NoBase;
    }

	@Override
	public List<ExtendedUnit> getUnitsInRadius(ExtendedUnit refEunit, int radius, UnitType unitType) {
		List<ExtendedUnit> eunits = getUnitsOn(true, new BaseId[] {BaseId.All}, unitType, false, false, false, -1);
		logger.infoUnitTest("sfsfsfsfsfs " + eunits.size()); 
		
		List<ExtendedUnit> result = new ArrayList<>();
		
		for (ExtendedUnit eunit : eunits) {
			logger.infoUnitTest("sfsfsfsfsfs " + eunit); 
			int dist = (int) refEunit.getPosition().getDistance(eunit.getPosition());
			logger.infoUnitTest("sfsfsfsfsfs dist: " + dist); 
			
			if (dist < radius) {
				result.add(eunit);
			}
		}
		
		return result;
	}

	private List<Unit> getEnemyWarriorInRadius(Unit warrior, int range) {
		// Scans live game units around the warrior and keeps those whose type can attack and whose
		// owner is the game's enemy player. Spider mines are skipped before the attack check.
		List<Unit> result = new ArrayList<>();
		
		List<Unit> warriorsInRadius = warrior.getUnitsInRadius(range);
		for (Unit unit : warriorsInRadius) {
			if (unit.getType() == UnitType.Terran_Vulture_Spider_Mine) {
				continue;
			}
			
			if (unit.getType().canAttack()) {
				if (unit.getPlayer() == ZergBot.game.enemy()) {
					result.add(unit);
				}
			}
		}
		
		return result;
	}

	@Override
	public List<ExtendedUnit> getAloneEnemyUnits() {
		Map<Integer, ExtendedUnit> result = new TreeMap<>();
		
		for (ExtendedUnit eunit : extendedUnitMap.values()) {
			if (eunit.isEnemyUnit() && eunit.isAlone()) {
				result.put((int) eunit.getPosition().getDistance(BaseId.getTPos(BaseId.Main).toPosition()), eunit); // sorting from main!
			}
		}
		
		return new ArrayList<>(result.values());
	}

	@Override
	public int getEnemyGroundAttackersSupplySize(BaseId baseId) {
		Integer n = enemyGroundAttackerUnvisibleBuildingsSupplySizeMap.get(baseId);
		return enemyGroundAttackersSupplySize + (n == null ? 0 : n);
	}

	@Override
	public int getEnemyAirAttackersSupplySize(BaseId baseId) {
		Integer n = enemyAirAttackerUnvisibleBuildingsSupplySizeMap.get(baseId);
		return enemyAirAttackersSupplySize + (n == null ? 0 : n);
	}
}
