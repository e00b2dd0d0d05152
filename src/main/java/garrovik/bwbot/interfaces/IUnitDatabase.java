/*
 * Declares the central store of friendly, enemy and scout units, grouped by BaseId and into
 * armies. Units enter through distribute, and recalculate refreshes what the store holds. Callers
 * then query units per base, armies and their supply sizes, minerals, extractors and enemy
 * attackers. They also read and write back string-keyed action plans for bases, workers and
 * scouts.
 */
package garrovik.bwbot.interfaces;

import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IUnitDatabase {

	void distribute(ExtendedUnit eunit);

	/**
	 * The raw-unit overload takes the enemy flag and the current enemy base ids from the caller
	 * instead of looking them up.
	 */
	void distribute(Unit unit, boolean isEnemyUnit, List<BaseId> enemyBaseIds);

	void dumpUnits();

	Collection<IArmy> getArmies();

	int getArmiesSupplySize();

	/**
	 * armyId is an army's id (10, 20 or 30), not an index into the collection getArmies returns.
	 */
	ExtendedUnit getArmyLeader(int armyId);

	int getArmySupplySize(int armyId);

	int getEnemyArmySupplySize();

	List<BaseId> getEnemyBaseIds();

	/**
	 * isStartLoc selects which kind of enemy main base is meant; the TilePosition variant below
	 * takes the same flag.
	 */
	BaseId getEnemyMainBaseId(boolean isStartLoc);

	TilePosition getEnemyMainBaseTp(boolean isStartLoc);

	List<ExtendedUnit> getEnemyUnits();

	List<ExtendedUnit> getEnemyUnits(BaseId baseId);

	/**
	 * Two filters over one base's enemies: this overload takes a closeness-to-base-tile switch,
	 * the next one an int limit.
	 */
	List<ExtendedUnit> getEnemyUnitsOn(BaseId baseId, boolean closeToBaseTp);
	List<ExtendedUnit> getEnemyUnitsOn(BaseId baseId, int max);

	List<ExtendedUnit> getEnemyUnitsOn(List<BaseId> baseIds, boolean closeToBaseTp);

	ExtendedUnit getEUnit(int eunitId);

	ExtendedUnit getExtractor(BaseId baseId);

	Map<String, Integer> getFriendlyBaseActionPlan(BaseId baseId);

	List<BaseId> getFriendlyBaseIds();

	List<ExtendedUnit> getFriendlyBaseMinerals(BaseId baseId);

	List<ExtendedUnit> getFriendlyUnits();

	List<ExtendedUnit> getFriendlyBaseUnits(BaseId baseId);

	/**
	 * Filters by type, by closeness to the base tile and by completion, and returns a Collection
	 * rather than a List.
	 */
	Collection<ExtendedUnit> getFriendlyUnitsOn(BaseId baseId, UnitType unitType, boolean closeToBaseTp, boolean completedOnly);

	ExtendedUnit getMineral(int mineralId);

	Collection<ExtendedUnit> getScouts(UnitType unitType);

	Map<String, Integer> getScoutsActionPlan();

	Collection<ExtendedUnit> getScoutUnits();

	UnitsSnapshot getUnitsSnapshot();

	List<ExtendedUnit> getWorkers(BaseId baseId);

	Map<String, Integer> getWorkersActionPlan(BaseId baseId);

	boolean isEnemyAirAttackUnitsOn(BaseId baseId);

	boolean isFriendlyExtractor(BaseId baseId);

	void recalculate();

	/**
	 * The three setters pair with getFriendlyBaseActionPlan, getScoutsActionPlan and
	 * getWorkersActionPlan. Plans map action names to integers.
	 */
	void setFriendlyBaseActionPlan(BaseId baseId, Map<String, Integer> actionPlan);

	void setScoutsActionPlan(Map<String, Integer> actionPlan);

	void setWorkersActionPlan(BaseId baseId, Map<String, Integer> actionPlan);
	
	/**
	 * Restricts the neighbours of eunit both by pixel radius and by unitType.
	 */
	List<ExtendedUnit> getUnitsInRadius(ExtendedUnit eunit, int radius, UnitType unitType);

	List<ExtendedUnit> getAloneEnemyUnits();

	int getEnemyGroundAttackersSupplySize(BaseId baseId);

	int getEnemyAirAttackersSupplySize(BaseId baseId);
	
	ExtendedUnit getNextMineralOn(BaseId baseId);

}
