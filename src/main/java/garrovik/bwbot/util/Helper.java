/*
 * Static helpers for the bot: Guava filter views over ExtendedUnit collections, per-base unit
 * counters kept in nested maps, a hand-written property table for UnitType values with lookups
 * into it, and a family of mockOr accessors. Each mockOr method reads live game or BWTA state
 * through ZergBot.game when that field is set, and returns fields of this class when it is null,
 * so the same calling code runs with or without a game; the mockSet and mockInit methods write
 * those fallback fields. The property table and the string-to-type map are built on first lookup
 * and then shared by every caller, and createStrTypeMap builds the table first because it takes
 * its keys from the table's names. printUnitTypesProperties emits put statements of the same shape
 * as the table, with overrides for five static defense types.
 */
package garrovik.bwbot.util;

import bwapi.Pair;
import bwapi.TechType;
import bwapi.TilePosition;
import bwapi.UnitType;
import bwapi.UpgradeType;
import bwapi.WeaponType;

import bwta.BWTA;
import bwta.BaseLocation;
import bwta.Polygon;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import garrovik.bwbot.bot.ZergBot;
import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.logger.BotLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Helper {
	
	/**
	 * Used by printStackTrace, printUnitTypesProperties and sendText; print logs through the
	 * logger it is given instead.
	 */
	private static final BotLogger logger = BotLogger.getLogger(Helper.class.getName());

	/**
	 * Divisor applied to the live frame count in mockOrFrameCount, e.g. frame 23 gives 23 / 5 = 4
	 * with integer division.
	 */
	public static final int FRAME_FREQUENCY = 5; 
	public static final int MUTA_GROUPING_DISTANCE = 35; 
	public static final int ENEMY_ALONE_RADIUS = 180;
	/**
	 * Inverse of typePropertiesMap, keyed by each entry's stored name; stays null until getStrType
	 * first needs it.
	 */
	private static Map<String, UnitType> strTypeMap = null;
	/**
	 * Null until the first lookup; every reader tests for null and calls createTypePropertiesMap
	 * only then, so the table is filled once and reused afterwards.
	 */
	private static Map<UnitType, UnitTypeProperties> typePropertiesMap = null;
	
	/**
	 * Fallback values that the mockOr accessors return while ZergBot.game is null;
	 * mockInitVariables and the mockSet methods write them.
	 */
	private static int mockMinerals, mockGas;
	private static int mockElapsedTime;
	private static TilePosition mockHeroStartLocation; 
	private static int mockUpgradeLevel;
	private static boolean mockHasResearched;
	/**
	 * Starts at 0 and is only ever raised by mockIncreaseFrameCount; mockInitVariables does not
	 * reset it.
	 */
	private static int mockFrameCount = 0;

	/**
	 * Reads a count from the per-base nested map without creating any entry, returning 0 when
	 * either the base or the unit type is absent, so callers can treat missing as zero.
	 */
	public static int getFromMap(Map<BaseId, Map<UnitType, Integer>> map, BaseId baseId, UnitType ut) {
		if (!map.containsKey(baseId)) {
			return 0;
		}
		// The base is known here, but its inner map may still lack this unit type.
		Map<UnitType, Integer> map2 = map.get(baseId);
		if (!map2.containsKey(ut)) {
			return 0;
		}
		return map2.get(ut);
	}
	
	/**
	 * Resolves a name to a UnitType through the table's names first, then to a ResearchType by
	 * trying the name as given and then with the suffixes _1, _2 and _3 in that order. The result
	 * is Object, so callers must check which of the two types they got. For example, a name that
	 * is no unit type and exists only with the _2 suffix fails the first two valueOf calls and is
	 * returned by the third.
	 */
	public static Object getStrType(String str) {
		// createStrTypeMap also builds the property table if it is not there yet.
		if (strTypeMap == null) {
			createStrTypeMap();
		}
		
		if (strTypeMap.containsKey(str)) {
			return strTypeMap.get(str);
		}
		else {
			// Each failed valueOf is caught and the next suffix is tried; the exceptions from
			// these attempts are discarded.
			try { 
				return ResearchType.valueOf(str);
			} catch (Exception e1) {
				try { 
					return ResearchType.valueOf(str + "_1");
				} catch (Exception e2) {
					try { 
						return ResearchType.valueOf(str + "_2");
					} catch (Exception e3) {
						// No catch around this last attempt, so if the _3 name also fails, its
						// exception reaches the caller.
						return ResearchType.valueOf(str + "_3");
					}
				}
			}
		}
	}
	
	/**
	 * Keeps units whose action string equals actionStr; getActionStr must return non-null for
	 * every unit, since equals is called on it. Like the other getSublist methods, the result is a
	 * Guava live view, not a copy: it is filtered again on each iteration and reflects later
	 * changes to eunits.
	 */
	public static Collection<ExtendedUnit> getSublistActionStr(Collection<ExtendedUnit> eunits, final String actionStr) {
		return Collections2.filter(eunits, new Predicate<ExtendedUnit>() {
			@Override
			public boolean apply(ExtendedUnit eunit) {
				return eunit.getActionStr().equals(actionStr);
			}
		});
	}

	/**
	 * Same name as the overload above but filters plain strings: keeps those that begin with
	 * startWith, e.g. the prefix Build keeps Build_Spire but not Morph_Build.
	 */
	public static Collection<String> getSublistActionStr(Set<String> actionStrs, final String startWith) {
		return Collections2.filter(actionStrs, new Predicate<String>() {
			@Override
			public boolean apply(String actionStr) {
				return actionStr.startsWith(startWith);
			}
		});
	}
	
	/**
	 * Keeps units whose isEnemyUnit is true.
	 */
	public static Collection<ExtendedUnit> getSublistEnemyUnit(Collection<ExtendedUnit> eunits) {
		return Collections2.filter(eunits, new Predicate<ExtendedUnit>() {
			@Override
			public boolean apply(ExtendedUnit eunit) {
				return eunit.isEnemyUnit();
			}
		});
	}
	
	/**
	 * Keeps units whose ID appears in ids. Arrays.asList wraps the array without copying it, so
	 * the view sees later writes to ids, and each test is a linear contains on boxed Integers
	 * compared with equals, e.g. an id of 7 matches a unit whose getID is 7.
	 */
	public static Collection<ExtendedUnit> getSublistIds(List<ExtendedUnit> eunits, Integer[] ids) {
		final List<Integer> idList = Arrays.asList(ids);
		return Collections2.filter(eunits, new Predicate<ExtendedUnit>() {
			@Override
			public boolean apply(ExtendedUnit eunit) {
				return idList.contains(eunit.getID());
			}
		});
	}

	/**
	 * Compares the planned action with ==, so the unit's action must be the same instance as the
	 * one passed.
	 */
	public static Collection<ExtendedUnit> getSublistPlannedAction(Collection<ExtendedUnit> eunits, final Action action) {
		return Collections2.filter(eunits, new Predicate<ExtendedUnit>() {
			@Override
			public boolean apply(ExtendedUnit eunit) {
				if (eunit.getPlannedAction() == action) {
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Keeps units whose target build type is the given UnitType by ==; a null argument keeps units
	 * whose target type is null.
	 */
	public static Collection<ExtendedUnit> getSublistTargetBuildType(Collection<ExtendedUnit> eunits, final UnitType targetBuildType) {
		return Collections2.filter(eunits, new Predicate<ExtendedUnit>() {
			@Override
			public boolean apply(ExtendedUnit eunit) {
				if (eunit.getTargetBuildType() == targetBuildType) {
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Despite sharing its name with the unit type filters, this overload selects by the base a
	 * unit is currently at; getCurrBaseId must be the same BaseId instance as currBaseId.
	 */
	public static Collection<ExtendedUnit> getSublistUnitType(Collection<ExtendedUnit> eunits, final BaseId currBaseId) {
		return Collections2.filter(eunits, new Predicate<ExtendedUnit>() {
			@Override
			public boolean apply(ExtendedUnit eunit) {
				if (eunit.getCurrBaseId() == currBaseId) {
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Keeps every unit of the type, morphing or not.
	 */
	public static Collection<ExtendedUnit> getSublistUnitType(Collection<ExtendedUnit> eunits, final UnitType unitType) {
		return getSublistUnitType(eunits, unitType, false);
	}
	
	/**
	 * With completedOnly true, units of the type that are still morphing are dropped; with false,
	 * morphing is ignored. Example: two Hydralisks, one of them morphing, give 2 results with
	 * false and 1 with true.
	 */
	public static Collection<ExtendedUnit> getSublistUnitType(Collection<ExtendedUnit> eunits, final UnitType unitType, final boolean completedOnly) {
		return Collections2.filter(eunits, new Predicate<ExtendedUnit>() {
			@Override
			public boolean apply(ExtendedUnit eunit) {
				if (eunit.getType() == unitType && !(completedOnly && eunit.isMorphing())) {
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Maps a Zerg unit type to a fixed code: 30 for Lurker, 20 for Mutalisk, 10 for the eight
	 * types listed in the third test, and 0 for any other type, including Drone and Overlord.
	 */
	public static int getTypeArmyId(UnitType unitType) {
		if (unitType == UnitType.Zerg_Lurker) {
			return 30;
		}
		if (unitType == UnitType.Zerg_Mutalisk) {
			return 20;
		}
		if (unitType == UnitType.Zerg_Zergling ||
			unitType == UnitType.Zerg_Hydralisk ||
			unitType == UnitType.Zerg_Ultralisk ||
			unitType == UnitType.Zerg_Scourge ||
			unitType == UnitType.Zerg_Guardian ||
			unitType == UnitType.Zerg_Devourer ||
			unitType == UnitType.Zerg_Defiler ||
			unitType == UnitType.Zerg_Queen) {
			return 10;
		}
		return 0;
	}
	
	/**
	 * Like the other table getters, builds the table on first use and returns a neutral default,
	 * here 0, for a type without an entry.
	 */
	public static int getTypeMaxAirHits(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).getMaxAirHits();
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Ground hits per attack as stored in the table; 0 for unmapped types.
	 */
	public static int getTypeMaxGroundHits(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).getMaxGroundHits();
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Sight range from the table, which BWAPI gives in pixels; 0 for unmapped types.
	 */
	public static int getTypeSightRange(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).getSightRange();
		}
		else {
			return 0;
		}
	}

	/**
	 * Only the two tech types tested here have names; any other, including null, throws a
	 * RuntimeException naming the value.
	 */
	public static String getTypeStr(TechType tt) {
		if (tt == TechType.Burrowing) {
			return "Burrowing";
		}
		else if (tt == TechType.Lurker_Aspect) {
			return "Lurker_Aspect";
		}
		else {
			throw new RuntimeException("Invalid TechType: " + tt);
		}
	}
	
	/**
	 * Returns the name stored in the table for the type, or null for a type with no entry, which
	 * print would then log as the text null.
	 */
	public static String getTypeStr(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}

		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).getUnitTypeStr();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Covers eleven Zerg upgrades and returns each constant's own name; any other upgrade type
	 * throws, so an upgrade added to the bot's plans needs a branch here.
	 */
	public static String getTypeStr(UpgradeType ut) {
		if (ut == UpgradeType.Muscular_Augments) {
			return "Muscular_Augments";
		}
		else if (ut == UpgradeType.Grooved_Spines) {
			return "Grooved_Spines";
		}
		else if (ut == UpgradeType.Metabolic_Boost) {
			return "Metabolic_Boost";
		}
		else if (ut == UpgradeType.Adrenal_Glands) {
			return "Adrenal_Glands";
		}
		else if (ut == UpgradeType.Pneumatized_Carapace) {
			return "Pneumatized_Carapace";
		}
		else if (ut == UpgradeType.Anabolic_Synthesis) {
			return "Anabolic_Synthesis";
		}
		else if (ut == UpgradeType.Chitinous_Plating) {
			return "Chitinous_Plating";
		}
		else if (ut == UpgradeType.Zerg_Flyer_Carapace) {
			return "Zerg_Flyer_Carapace";
		}
		else if (ut == UpgradeType.Zerg_Missile_Attacks) {
			return "Zerg_Missile_Attacks";
		}
		else if (ut == UpgradeType.Zerg_Carapace) {
			return "Zerg_Carapace";
		}
		else if (ut == UpgradeType.Zerg_Melee_Attacks) {
			return "Zerg_Melee_Attacks";
		}
		else {
			throw new RuntimeException("Invalid UpgradeType: " + ut);
		}
	}

	/**
	 * Supply cost from the table, where BWAPI counts supply in half units (Zergling 1, Hydralisk
	 * 2); the five static defense rows hold the override values from printUnitTypesProperties
	 * instead.
	 */
	public static int getTypeSupplyRequired(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).getSupplyRequired();
		}
		else {
			return 0;
		}
	}

	/**
	 * Adds one to the count for baseId and ut, creating the inner map and starting the count at 1
	 * where needed; it is the writer whose counts getFromMap, isLessThan and isTrue read.
	 */
	public static void increaseInMap(Map<BaseId, Map<UnitType, Integer>> map, BaseId baseId,
			UnitType ut) {
		if (!map.containsKey(baseId)) {
			map.put(baseId, new HashMap<UnitType, Integer>());
		}
		Map<UnitType, Integer> map2 = map.get(baseId);
		if (!map2.containsKey(ut)) {
			map2.put(ut, 1);
		}
		else {
			map2.put(ut, map2.get(ut) + 1);
		}
	}
	
	/**
	 * Answers whether the stored count is below limit. A null base or type, or a negative limit,
	 * returns true at once, as does a base with no inner map. A missing type counts as zero, so it
	 * is below any positive limit but not below 0. Example: count 3 with limit 3 gives false, with
	 * limit 4 gives true.
	 */
	public static boolean isLessThan(Map<BaseId, Map<UnitType, Integer>> unitMap, BaseId baseId,
			UnitType unitType, int limit) {
		if (baseId == null || unitType == null || limit < 0) {
			return true;
		}
		
		if (!unitMap.containsKey(baseId)) {
			return true;
		}
		if (!unitMap.get(baseId).containsKey(unitType)) {
			// Same as limit != 0: a count of zero is below every limit except 0.
			return limit == 0 ? false : true;
		}
		if (unitMap.get(baseId).get(unitType) < limit) {
			return true;
		}
		return false;
	}

	/**
	 * Answers whether the stored count has reached limit, mirroring isLessThan where a count
	 * exists: count 3 gives true for limit 3 and false for limit 4. Invalid arguments and a base
	 * with no inner map give false, while a known base lacking the type gives true only for limit
	 * 0.
	 */
	public static boolean isTrue(Map<BaseId, Map<UnitType, Integer>> unitMap, BaseId baseId,
			UnitType unitType, int limit) {
		if (baseId == null || unitType == null || limit < 0) {
			return false;
		}

		if (!unitMap.containsKey(baseId)) {
			return false;
		}
		if (!unitMap.get(baseId).containsKey(unitType)) {
			return limit == 0 ? true : false;
		}
		if (unitMap.get(baseId).get(unitType) >= limit) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike the other boolean getters, an unmapped type defaults to true here, so unknown types
	 * count as buildings.
	 */
	public static boolean isTypeBuilding(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).isBuilding();
		}
		else {
			return true;
		}
	}
	
	/**
	 * False for types with no table entry.
	 */
	public static boolean isTypeCanAttack(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).canAttack();
		}
		else {
			return false;
		}
	}
	
	/**
	 * Reads the table's canAttackAir flag; false for unmapped types.
	 */
	public static boolean isTypeCanAttackAir(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).canAttackAir();
		}
		else {
			return false;
		}
	}
	
	/**
	 * False for types with no table entry.
	 */
	public static boolean isTypeFlyer(UnitType ut) {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		if (typePropertiesMap.containsKey(ut)) {
			return typePropertiesMap.get(ut).isFlyer();
		}
		else {
			return false;
		}
	}
	
	/**
	 * Town-center types of all three races, with the Zerg morphs Lair and Hive included; only
	 * these five exact types match.
	 */
	public static boolean isTypeMainBuilding(UnitType unitType) {
		if (unitType == UnitType.Zerg_Hatchery 
				|| unitType == UnitType.Zerg_Lair
				|| unitType == UnitType.Zerg_Hive
				|| unitType == UnitType.Protoss_Nexus
				|| unitType == UnitType.Terran_Command_Center) {
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * The Zerg subset of isTypeMainBuilding.
	 */
	public static boolean isTypeProducesLarva(UnitType type) {
		if (type == UnitType.Zerg_Hatchery || type == UnitType.Zerg_Lair || type == UnitType.Zerg_Hive) {
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * One worker type per race.
	 */
	public static boolean isTypeWorker(UnitType ut) {
		if (ut == UnitType.Zerg_Drone || ut == UnitType.Terran_SCV || ut == UnitType.Protoss_Probe) {
			return true;
		}
		else {
			return false;
		}
	}	
	/**
	 * Only advances the fallback counter that mockOrFrameCount returns while no game is attached;
	 * the live count is unaffected.
	 */
	public static void mockIncreaseFrameCount() {
		mockFrameCount++;
	}
	
	/**
	 * Sets the fallback resources, elapsed time, start location, upgrade level and research flag
	 * to fixed values; mockFrameCount is left as it is, and mockOrStartLocations puts the start
	 * location set here second in its list.
	 */
	public static void mockInitVariables() {
		mockMinerals = 10000;
		mockGas = 5000;
		mockElapsedTime = 120;
		mockHeroStartLocation = new TilePosition(20, 20);
		mockUpgradeLevel = 0;
		mockHasResearched = false;
	}

	/**
	 * Without a game, returns the fixed tile (79, 82) as buildable whatever the arguments. With a
	 * game, tp is buildable only if its 3x3 block lies inside the map and the region of
	 * baseLocation, the game allows a Hatchery at tp or canBuildNearMineralOrGas is true, and the
	 * game allows wantsToBuild at tp. The input tile is passed back in the pair.
	 */
	public static Pair<TilePosition, Boolean> mockOrCanBuildHere(TilePosition tp, UnitType wantsToBuild, BaseLocation baseLocation, boolean canBuildNearMineralOrGas) {
		if (ZergBot.game == null) {
			return new Pair<TilePosition, Boolean>(new TilePosition(79, 82), true);
		}
		// isInside runs first and && short-circuits, so the canBuildHere calls are skipped for
		// tiles outside the region; isInside reads ZergBot.game itself, which is why this test
		// comes after the null check.
		boolean canBuild = isInside(baseLocation.getRegion().getPolygon(), tp) 
				&& (ZergBot.game.canBuildHere(tp, UnitType.Zerg_Hatchery) || canBuildNearMineralOrGas) 
				&& ZergBot.game.canBuildHere(tp, wantsToBuild);
		return new Pair<TilePosition, Boolean>(tp, canBuild);
	}
	
	/**
	 * The fallback is mockElapsedTime, set by mockInitVariables or mockSetElapsedTime.
	 */
	public static int mockOrElapsedTime() {
		if (ZergBot.game == null) {
			return mockElapsedTime;
		}
		return ZergBot.game.elapsedTime();
	}
	
	/**
	 * The branches use different scales: the live value is the game frame count divided by
	 * FRAME_FREQUENCY (frame 100 gives 20), while the fallback is the raw counter from
	 * mockIncreaseFrameCount with no division.
	 */
	public static Integer mockOrFrameCount() {
		if (ZergBot.game == null) {
			return mockFrameCount;
		}
		return ZergBot.game.getFrameCount() / Helper.FRAME_FREQUENCY;
	}
	
	/**
	 * The live value is the gas of the bot's own player.
	 */
	public static Integer mockOrGas() {
		if (ZergBot.game == null) {
			return mockGas;
		}
		return ZergBot.game.self().gas();
	}
	
	/**
	 * The fallback ignores techType: a single flag answers for every tech.
	 */
	public static boolean mockOrHasResearched(TechType techType) {
		if (ZergBot.game == null) {
			return mockHasResearched;
		}
		return ZergBot.game.self().hasResearched(techType);
	}
	

	/**
	 * The fallback is null until mockInitVariables runs.
	 */
	public static TilePosition mockOrHeroStartLocation() {
		if (ZergBot.game == null) {
			return mockHeroStartLocation;
		}
		return ZergBot.game.self().getStartLocation();
	}
	
	/**
	 * No fallback field: without a game nothing is researching, and the upgrading and visibility
	 * checks below also answer false.
	 */
	public static boolean mockOrIsResearching(TechType techType) {
		if (ZergBot.game == null) {
			return false;
		}
		return ZergBot.game.self().isResearching(techType);
	}
	
	public static boolean mockOrIsUpgrading(UpgradeType upgradeType) {
		if (ZergBot.game == null) {
			return false;
		}
		return ZergBot.game.self().isUpgrading(upgradeType);
	}

	public static boolean mockOrIsVisible(TilePosition tilePosition) {
		if (ZergBot.game == null) {
			return false;
		}
		return ZergBot.game.isVisible(tilePosition);
	}
	
	/**
	 * The live value turns the map height from tiles into pixels at 32 per tile, e.g. 96 tiles
	 * give 3072; the fallback returns 4096 as it stands.
	 */
	public static int mockOrMapHeight() {
		if (ZergBot.game == null) {
			return 4096;
		}
		return ZergBot.game.mapHeight() * 32;
	}
	
	/**
	 * Same tile-to-pixel conversion for the width, with the same fallback.
	 */
	public static int mockOrMapWidht() {
		if (ZergBot.game == null) {
			return 4096;
		}
		return ZergBot.game.mapWidth() * 32;
	}
	
	/**
	 * The live value is the minerals of the bot's own player.
	 */
	public static Integer mockOrMinerals() {
		if (ZergBot.game == null) {
			return mockMinerals;
		}
		return ZergBot.game.self().minerals();
	}
	/**
	 * The fallback list has four tiles: the BaseId positions of Exp4, Exp8 and Exp12, with
	 * mockHeroStartLocation second. The live branch copies the tile positions of BWTA's start
	 * locations into a new ArrayList, so the caller can change the list without affecting the
	 * source collection.
	 */
	public static List<TilePosition> mockOrStartLocations() {
		if (ZergBot.game == null) {
			List<TilePosition> mockStartLocations = new ArrayList<TilePosition>();
			mockStartLocations.add(BaseId.getTPos(BaseId.Exp4));
			mockStartLocations.add(mockHeroStartLocation);
			mockStartLocations.add(BaseId.getTPos(BaseId.Exp8));
			mockStartLocations.add(BaseId.getTPos(BaseId.Exp12));
			return mockStartLocations;
		}
		return new ArrayList<TilePosition>(Collections2.transform(BWTA.getStartLocations(), new Function<BaseLocation, TilePosition>() {
			@Override
			public TilePosition apply(BaseLocation baseLoc) {
				return baseLoc.getTilePosition();
			}
		}));
	}
	
	/**
	 * The fallback ignores upgType: one level answers for every upgrade.
	 */
	public static int mockOrUpgradeLevel(UpgradeType upgType) {
		if (ZergBot.game == null) {
			return mockUpgradeLevel;
		}
		return ZergBot.game.self().getUpgradeLevel(upgType);
	}
	
	public static void mockSetElapsedTime(int elapsedTime) {
		mockElapsedTime = elapsedTime;
	}
	
	public static void mockSetHasResearched(boolean isResearched) {
		mockHasResearched = isResearched;
	}
	
	/**
	 * Sets the fallback resources returned by mockOrMinerals and mockOrGas.
	 */
	public static void mockSetResources(int minerals, int gas) {
		mockMinerals = minerals;
		mockGas = gas;
	}

	/**
	 * Takes first as minerals and second as gas, as the assignments show.
	 */
	public static void mockSetResources(Pair<Integer, Integer> cost) {
		mockMinerals = cost.first;
		mockGas = cost.second;
	}
	
	public static void mockSetUpgradeLevel(int level) {
		mockUpgradeLevel = level;
	}
	
	/**
	 * Logs each base and, under it, each unit type name with its count. For
	 * Resource_Mineral_Field_Type_2, the stored value is also split into value / 100000 and value
	 * % 100000, e.g. 1500250 is logged as 1500250 (15, 250).
	 */
	public static void print(Map<BaseId, Map<UnitType, Integer>> numOfMorphingAndCompletedUnits,
			BotLogger logger) {
		for (BaseId baseId : numOfMorphingAndCompletedUnits.keySet()) {
			logger.infoUnitTest("  " + baseId + " => ");
			Map<UnitType, Integer> map = numOfMorphingAndCompletedUnits.get(baseId);
			for (UnitType ut : map.keySet()) {
				// Both stay empty for every other type, so only the count is printed.
				String m = "", g = "";
				if (ut == UnitType.Resource_Mineral_Field_Type_2) {
					int mg = map.get(ut);
					m = " (" + mg / 100000 + ", ";
					g = (mg % 100000) + ")";
				}
				logger.infoUnitTest("    " + getTypeStr(ut) + " => " + map.get(ut) + m + g);
			}
		}
	}
	
	/**
	 * Logs the current thread's stack frames between START and END markers, one per line as file,
	 * method and line number.
	 */
	public static void printStackTrace() {
		logger.info("  stackTrace # START");
		Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
		// Takes the current thread's entry out of the map of all threads' traces.
		StackTraceElement[] stackTraceElements = allStackTraces.get(Thread.currentThread());
		for (StackTraceElement ste : stackTraceElements) {
			logger.info("  stackTrace # " + ste.getFileName() + ", " + ste.getMethodName() + ", " +
					ste.getLineNumber());
		}
		logger.info("  stackTrace # END");
	}
	
	/**
	 * Builds one put statement per type from live BWAPI UnitType data, with arguments in the order
	 * the table uses: name, isBuilding, supplyRequired, canAttack, isFlyer, canAttackAir,
	 * sightRange, maxGroundHits, maxAirHits. Only types already keyed in typePropertiesMap are
	 * printed, and the whole text goes out in a single log call.
	 */
	public static void printUnitTypesProperties() {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}

		// A TreeMap keyed by the type's string sorts the output by name, which iterating the
		// HashMap keys would not do.
		final Map<String, UnitType> unitTypeTreeMap = new TreeMap<String, UnitType>();
		for (UnitType ut : typePropertiesMap.keySet()) { 
			unitTypeTreeMap.put(ut.toString(), ut);
		}
		
		String s = "==== UnitType - UnitTypeProperties Map creation =================\n";
		for (UnitType ut : unitTypeTreeMap.values()) {
			int supplyRequired = ut.supplyRequired();
			boolean canAttack = ut.canAttack();
			// canAttackAir comes from whether the type has any air weapon, not from a separate
			// BWAPI flag.
			boolean canAttackAir = (ut.airWeapon() != WeaponType.None);
			int maxGroundHits = ut.maxGroundHits();
			int maxAirHits = ut.maxAirHits();
			
			// Override the BWAPI values for static defenses
			if (ut == UnitType.Terran_Bunker) {
				// The Bunker gets every field overridden; the line this yields matches the table's
				// Terran_Bunker row: supply 10, attacks ground and air, one hit each.
				supplyRequired = 10;
				canAttack = true;
				canAttackAir = true;
				maxGroundHits = 1;
				maxAirHits = 1;
			}
			else if (ut == UnitType.Terran_Missile_Turret) {
				// This and the next three overrides keep BWAPI's hit counts and set only the
				// supply and attack flags.
				supplyRequired = 12;
				canAttack = true;
				canAttackAir = true;
			}
			else if (ut == UnitType.Protoss_Photon_Cannon) {
				supplyRequired = 8;
				canAttack = true;
				canAttackAir = true;
			}
			else if (ut == UnitType.Zerg_Sunken_Colony) {
				// The Sunken Colony is the only override that sets air attack to false.
				supplyRequired = 8;
				canAttack = true;
				canAttackAir = false;
			}
			else if (ut == UnitType.Zerg_Spore_Colony) {
				supplyRequired = 16;
				canAttack = true;
				canAttackAir = true;
			}
			
			// Emits the statement as Java source text with the name in quotes, so the output has
			// the same form as the rows in createTypePropertiesMap.
			s += "typePropertiesMap.put(UnitType." + ut + ", new UnitTypeProperties(" + 
					"\"" + ut + "\", " +
					ut.isBuilding() + ", " +
					supplyRequired + ", " +
					canAttack + ", " +
					ut.isFlyer() + ", " +
					canAttackAir + ", " +
					ut.sightRange() + ", " +
					maxGroundHits + ", " +
					maxAirHits + "));\n";
		}
		logger.info(s);
	}
	
	/**
	 * Without a game, the text only goes to the unit-test log; with a game, it is sent as in-game
	 * chat and also logged at info level.
	 */
	public static void sendText(String text) {
		if (ZergBot.game == null) {
			logger.infoUnitTest(text);
		}
		else {
			ZergBot.game.sendText(text);
			logger.info(text);
		}
	}
	
	/**
	 * Inverts the property table into name to UnitType, keyed by each row's stored name; for
	 * example the Zerg_Spire row stores "Zerg_Spire", so getStrType with that string gives
	 * UnitType.Zerg_Spire.
	 */
	private static void createStrTypeMap() {
		if (typePropertiesMap == null) {
			createTypePropertiesMap();
		}
		
		strTypeMap = new HashMap<String, UnitType>();
		for (UnitType ut : typePropertiesMap.keySet()) {
			strTypeMap.put(typePropertiesMap.get(ut).getUnitTypeStr(), ut);
		}
	}

	/**
	 * Hand-written property table, with arguments in the order printUnitTypesProperties emits. For
	 * example, the Zerg_Hydralisk row reads: not a building, supply 2, can attack, not a flyer,
	 * can attack air, sight 192, one ground hit and one air hit. The static defense rows carry the
	 * override values from printUnitTypesProperties.
	 */
	private static void createTypePropertiesMap() {
		// A fresh map on each call; callers reach this only while the field is null.
		typePropertiesMap = new HashMap<UnitType, UnitTypeProperties>();
		// Group and placeholder types such as AllUnits, Buildings, Men and None get all-false,
		// zero rows, so lookups on them return neutral values.
		typePropertiesMap.put(UnitType.AllUnits, new UnitTypeProperties("AllUnits", false, 0, false, false, false, 0, 0, 0));
		typePropertiesMap.put(UnitType.Buildings, new UnitTypeProperties("Buildings", false, 0, false, false, false, 0, 0, 0));
		typePropertiesMap.put(UnitType.Critter_Bengalaas, new UnitTypeProperties("Critter_Bengalaas", false, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Critter_Kakaru, new UnitTypeProperties("Critter_Kakaru", false, 0, false, true, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Critter_Ragnasaur, new UnitTypeProperties("Critter_Ragnasaur", false, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Critter_Rhynadon, new UnitTypeProperties("Critter_Rhynadon", false, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Critter_Scantid, new UnitTypeProperties("Critter_Scantid", false, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Critter_Ursadon, new UnitTypeProperties("Critter_Ursadon", false, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Factories, new UnitTypeProperties("Factories", false, 0, false, false, false, 0, 0, 0));
		// Hero and critter types have rows too, so lookups on them return table values instead of
		// the getters' defaults.
		typePropertiesMap.put(UnitType.Hero_Alan_Schezar, new UnitTypeProperties("Hero_Alan_Schezar", false, 0, true, false, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Aldaris, new UnitTypeProperties("Hero_Aldaris", false, 0, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Alexei_Stukov, new UnitTypeProperties("Hero_Alexei_Stukov", false, 0, true, false, true, 352, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Arcturus_Mengsk, new UnitTypeProperties("Hero_Arcturus_Mengsk", false, 0, true, true, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Artanis, new UnitTypeProperties("Hero_Artanis", false, 0, true, true, true, 320, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Danimoth, new UnitTypeProperties("Hero_Danimoth", false, 0, true, true, true, 288, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Dark_Templar, new UnitTypeProperties("Hero_Dark_Templar", false, 2, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Devouring_One, new UnitTypeProperties("Hero_Devouring_One", false, 0, true, false, false, 160, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Edmund_Duke_Siege_Mode, new UnitTypeProperties("Hero_Edmund_Duke_Siege_Mode", false, 0, true, false, false, 320, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Edmund_Duke_Tank_Mode, new UnitTypeProperties("Hero_Edmund_Duke_Tank_Mode", false, 0, true, false, false, 320, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Fenix_Dragoon, new UnitTypeProperties("Hero_Fenix_Dragoon", false, 0, true, false, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Fenix_Zealot, new UnitTypeProperties("Hero_Fenix_Zealot", false, 0, true, false, false, 224, 2, 0));
		typePropertiesMap.put(UnitType.Hero_Gantrithor, new UnitTypeProperties("Hero_Gantrithor", false, 0, true, true, false, 288, 0, 0));
		typePropertiesMap.put(UnitType.Hero_Gerard_DuGalle, new UnitTypeProperties("Hero_Gerard_DuGalle", false, 0, true, true, true, 352, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Gui_Montag, new UnitTypeProperties("Hero_Gui_Montag", false, 0, true, false, false, 224, 3, 0));
		typePropertiesMap.put(UnitType.Hero_Hunter_Killer, new UnitTypeProperties("Hero_Hunter_Killer", false, 0, true, false, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Hyperion, new UnitTypeProperties("Hero_Hyperion", false, 0, true, true, true, 352, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Infested_Duran, new UnitTypeProperties("Hero_Infested_Duran", false, 0, true, false, true, 352, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Infested_Kerrigan, new UnitTypeProperties("Hero_Infested_Kerrigan", false, 0, true, false, false, 288, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Jim_Raynor_Marine, new UnitTypeProperties("Hero_Jim_Raynor_Marine", false, 0, true, false, true, 224, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Jim_Raynor_Vulture, new UnitTypeProperties("Hero_Jim_Raynor_Vulture", false, 0, true, false, false, 256, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Kukulza_Guardian, new UnitTypeProperties("Hero_Kukulza_Guardian", false, 0, true, true, false, 352, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Kukulza_Mutalisk, new UnitTypeProperties("Hero_Kukulza_Mutalisk", false, 0, true, true, true, 224, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Magellan, new UnitTypeProperties("Hero_Magellan", false, 0, false, true, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Hero_Matriarch, new UnitTypeProperties("Hero_Matriarch", false, 0, false, true, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Hero_Mojo, new UnitTypeProperties("Hero_Mojo", false, 0, true, true, true, 320, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Norad_II, new UnitTypeProperties("Hero_Norad_II", false, 0, true, true, true, 352, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Raszagal, new UnitTypeProperties("Hero_Raszagal", false, 0, true, true, true, 288, 0, 1));
		typePropertiesMap.put(UnitType.Hero_Samir_Duran, new UnitTypeProperties("Hero_Samir_Duran", false, 0, true, false, true, 320, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Sarah_Kerrigan, new UnitTypeProperties("Hero_Sarah_Kerrigan", false, 0, true, false, true, 352, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Tassadar, new UnitTypeProperties("Hero_Tassadar", false, 0, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Tassadar_Zeratul_Archon, new UnitTypeProperties("Hero_Tassadar_Zeratul_Archon", false, 0, true, false, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Tom_Kazansky, new UnitTypeProperties("Hero_Tom_Kazansky", false, 0, true, true, true, 224, 1, 1));
		typePropertiesMap.put(UnitType.Hero_Torrasque, new UnitTypeProperties("Hero_Torrasque", false, 0, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Hero_Unclean_One, new UnitTypeProperties("Hero_Unclean_One", false, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Hero_Warbringer, new UnitTypeProperties("Hero_Warbringer", false, 0, true, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Hero_Yggdrasill, new UnitTypeProperties("Hero_Yggdrasill", false, 0, false, true, false, 352, 0, 0));
		typePropertiesMap.put(UnitType.Hero_Zeratul, new UnitTypeProperties("Hero_Zeratul", false, 0, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Men, new UnitTypeProperties("Men", false, 0, false, false, false, 0, 0, 0));
		typePropertiesMap.put(UnitType.None, new UnitTypeProperties("None", false, 0, false, false, false, 0, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Data_Disk, new UnitTypeProperties("Powerup_Data_Disk", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Flag, new UnitTypeProperties("Powerup_Flag", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Khalis_Crystal, new UnitTypeProperties("Powerup_Khalis_Crystal", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Khaydarin_Crystal, new UnitTypeProperties("Powerup_Khaydarin_Crystal", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Mineral_Cluster_Type_1, new UnitTypeProperties("Powerup_Mineral_Cluster_Type_1", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Mineral_Cluster_Type_2, new UnitTypeProperties("Powerup_Mineral_Cluster_Type_2", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Protoss_Gas_Orb_Type_1, new UnitTypeProperties("Powerup_Protoss_Gas_Orb_Type_1", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Protoss_Gas_Orb_Type_2, new UnitTypeProperties("Powerup_Protoss_Gas_Orb_Type_2", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Psi_Emitter, new UnitTypeProperties("Powerup_Psi_Emitter", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Terran_Gas_Tank_Type_1, new UnitTypeProperties("Powerup_Terran_Gas_Tank_Type_1", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Terran_Gas_Tank_Type_2, new UnitTypeProperties("Powerup_Terran_Gas_Tank_Type_2", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Uraj_Crystal, new UnitTypeProperties("Powerup_Uraj_Crystal", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Young_Chrysalis, new UnitTypeProperties("Powerup_Young_Chrysalis", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Zerg_Gas_Sac_Type_1, new UnitTypeProperties("Powerup_Zerg_Gas_Sac_Type_1", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Powerup_Zerg_Gas_Sac_Type_2, new UnitTypeProperties("Powerup_Zerg_Gas_Sac_Type_2", false, 0, false, false, false, 160, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Arbiter, new UnitTypeProperties("Protoss_Arbiter", false, 8, true, true, true, 288, 1, 1));
		typePropertiesMap.put(UnitType.Protoss_Arbiter_Tribunal, new UnitTypeProperties("Protoss_Arbiter_Tribunal", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Archon, new UnitTypeProperties("Protoss_Archon", false, 8, true, false, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Protoss_Assimilator, new UnitTypeProperties("Protoss_Assimilator", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Carrier, new UnitTypeProperties("Protoss_Carrier", false, 12, true, true, false, 352, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Citadel_of_Adun, new UnitTypeProperties("Protoss_Citadel_of_Adun", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Corsair, new UnitTypeProperties("Protoss_Corsair", false, 4, true, true, true, 288, 0, 1));
		typePropertiesMap.put(UnitType.Protoss_Cybernetics_Core, new UnitTypeProperties("Protoss_Cybernetics_Core", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Dark_Archon, new UnitTypeProperties("Protoss_Dark_Archon", false, 8, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Dark_Templar, new UnitTypeProperties("Protoss_Dark_Templar", false, 4, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Protoss_Dragoon, new UnitTypeProperties("Protoss_Dragoon", false, 4, true, false, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Protoss_Fleet_Beacon, new UnitTypeProperties("Protoss_Fleet_Beacon", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Forge, new UnitTypeProperties("Protoss_Forge", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Gateway, new UnitTypeProperties("Protoss_Gateway", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_High_Templar, new UnitTypeProperties("Protoss_High_Templar", false, 4, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Interceptor, new UnitTypeProperties("Protoss_Interceptor", false, 0, true, true, true, 192, 1, 1));
		typePropertiesMap.put(UnitType.Protoss_Nexus, new UnitTypeProperties("Protoss_Nexus", true, 0, false, false, false, 352, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Observatory, new UnitTypeProperties("Protoss_Observatory", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Observer, new UnitTypeProperties("Protoss_Observer", false, 2, false, true, false, 288, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Photon_Cannon, new UnitTypeProperties("Protoss_Photon_Cannon", true, 8, true, false, true, 352, 1, 1));
		typePropertiesMap.put(UnitType.Protoss_Probe, new UnitTypeProperties("Protoss_Probe", false, 2, true, false, false, 256, 1, 0));
		typePropertiesMap.put(UnitType.Protoss_Pylon, new UnitTypeProperties("Protoss_Pylon", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Reaver, new UnitTypeProperties("Protoss_Reaver", false, 8, true, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Robotics_Facility, new UnitTypeProperties("Protoss_Robotics_Facility", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Robotics_Support_Bay, new UnitTypeProperties("Protoss_Robotics_Support_Bay", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Scarab, new UnitTypeProperties("Protoss_Scarab", false, 0, true, false, false, 160, 1, 0));
		typePropertiesMap.put(UnitType.Protoss_Scout, new UnitTypeProperties("Protoss_Scout", false, 6, true, true, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Protoss_Shield_Battery, new UnitTypeProperties("Protoss_Shield_Battery", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Shuttle, new UnitTypeProperties("Protoss_Shuttle", false, 4, false, true, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Stargate, new UnitTypeProperties("Protoss_Stargate", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Templar_Archives, new UnitTypeProperties("Protoss_Templar_Archives", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Protoss_Zealot, new UnitTypeProperties("Protoss_Zealot", false, 4, true, false, false, 224, 2, 0));
		typePropertiesMap.put(UnitType.Resource_Mineral_Field, new UnitTypeProperties("Resource_Mineral_Field", true, 0, false, false, false, 288, 0, 0));
		typePropertiesMap.put(UnitType.Resource_Mineral_Field_Type_2, new UnitTypeProperties("Resource_Mineral_Field_Type_2", true, 0, false, false, false, 288, 0, 0));
		typePropertiesMap.put(UnitType.Resource_Mineral_Field_Type_3, new UnitTypeProperties("Resource_Mineral_Field_Type_3", true, 0, false, false, false, 288, 0, 0));
		typePropertiesMap.put(UnitType.Resource_Vespene_Geyser, new UnitTypeProperties("Resource_Vespene_Geyser", true, 0, false, false, false, 288, 0, 0));
		typePropertiesMap.put(UnitType.Special_Cargo_Ship, new UnitTypeProperties("Special_Cargo_Ship", false, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Cerebrate, new UnitTypeProperties("Special_Cerebrate", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Cerebrate_Daggoth, new UnitTypeProperties("Special_Cerebrate_Daggoth", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Crashed_Norad_II, new UnitTypeProperties("Special_Crashed_Norad_II", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Special_Floor_Gun_Trap, new UnitTypeProperties("Special_Floor_Gun_Trap", false, 0, true, false, false, 192, 1, 0));
		typePropertiesMap.put(UnitType.Special_Floor_Hatch, new UnitTypeProperties("Special_Floor_Hatch", false, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Special_Floor_Missile_Trap, new UnitTypeProperties("Special_Floor_Missile_Trap", false, 0, true, false, false, 192, 1, 0));
		typePropertiesMap.put(UnitType.Special_Independant_Starport, new UnitTypeProperties("Special_Independant_Starport", true, 0, false, false, false, 288, 1, 0));
		typePropertiesMap.put(UnitType.Special_Ion_Cannon, new UnitTypeProperties("Special_Ion_Cannon", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Khaydarin_Crystal_Form, new UnitTypeProperties("Special_Khaydarin_Crystal_Form", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Special_Map_Revealer, new UnitTypeProperties("Special_Map_Revealer", false, 0, false, true, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Special_Mature_Chrysalis, new UnitTypeProperties("Special_Mature_Chrysalis", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Mercenary_Gunship, new UnitTypeProperties("Special_Mercenary_Gunship", false, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Special_Overmind, new UnitTypeProperties("Special_Overmind", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Overmind_Cocoon, new UnitTypeProperties("Special_Overmind_Cocoon", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Special_Overmind_With_Shell, new UnitTypeProperties("Special_Overmind_With_Shell", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Pit_Door, new UnitTypeProperties("Special_Pit_Door", false, 0, false, false, false, 32, 0, 0));
		typePropertiesMap.put(UnitType.Special_Power_Generator, new UnitTypeProperties("Special_Power_Generator", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Protoss_Beacon, new UnitTypeProperties("Special_Protoss_Beacon", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Protoss_Flag_Beacon, new UnitTypeProperties("Special_Protoss_Flag_Beacon", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Protoss_Temple, new UnitTypeProperties("Special_Protoss_Temple", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Special_Psi_Disrupter, new UnitTypeProperties("Special_Psi_Disrupter", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Special_Right_Pit_Door, new UnitTypeProperties("Special_Right_Pit_Door", false, 0, false, false, false, 32, 0, 0));
		typePropertiesMap.put(UnitType.Special_Right_Upper_Level_Door, new UnitTypeProperties("Special_Right_Upper_Level_Door", false, 0, false, false, false, 32, 0, 0));
		typePropertiesMap.put(UnitType.Special_Right_Wall_Flame_Trap, new UnitTypeProperties("Special_Right_Wall_Flame_Trap", false, 0, true, false, false, 96, 1, 0));
		typePropertiesMap.put(UnitType.Special_Right_Wall_Missile_Trap, new UnitTypeProperties("Special_Right_Wall_Missile_Trap", false, 0, true, false, false, 192, 1, 0));
		typePropertiesMap.put(UnitType.Special_Start_Location, new UnitTypeProperties("Special_Start_Location", true, 0, false, false, false, 32, 0, 0));
		typePropertiesMap.put(UnitType.Special_Stasis_Cell_Prison, new UnitTypeProperties("Special_Stasis_Cell_Prison", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Terran_Beacon, new UnitTypeProperties("Special_Terran_Beacon", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Terran_Flag_Beacon, new UnitTypeProperties("Special_Terran_Flag_Beacon", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Upper_Level_Door, new UnitTypeProperties("Special_Upper_Level_Door", false, 0, false, false, false, 32, 0, 0));
		typePropertiesMap.put(UnitType.Special_Wall_Flame_Trap, new UnitTypeProperties("Special_Wall_Flame_Trap", false, 0, true, false, false, 96, 1, 0));
		typePropertiesMap.put(UnitType.Special_Wall_Missile_Trap, new UnitTypeProperties("Special_Wall_Missile_Trap", false, 0, true, false, false, 192, 1, 0));
		typePropertiesMap.put(UnitType.Special_Warp_Gate, new UnitTypeProperties("Special_Warp_Gate", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_XelNaga_Temple, new UnitTypeProperties("Special_XelNaga_Temple", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Special_Zerg_Beacon, new UnitTypeProperties("Special_Zerg_Beacon", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Special_Zerg_Flag_Beacon, new UnitTypeProperties("Special_Zerg_Flag_Beacon", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Spell_Dark_Swarm, new UnitTypeProperties("Spell_Dark_Swarm", false, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Spell_Disruption_Web, new UnitTypeProperties("Spell_Disruption_Web", false, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Spell_Scanner_Sweep, new UnitTypeProperties("Spell_Scanner_Sweep", false, 0, false, true, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Academy, new UnitTypeProperties("Terran_Academy", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Armory, new UnitTypeProperties("Terran_Armory", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Barracks, new UnitTypeProperties("Terran_Barracks", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Battlecruiser, new UnitTypeProperties("Terran_Battlecruiser", false, 12, true, true, true, 352, 1, 1));
		// The Bunker row carries the override values set in printUnitTypesProperties.
		typePropertiesMap.put(UnitType.Terran_Bunker, new UnitTypeProperties("Terran_Bunker", true, 10, true, false, true, 320, 1, 1));
		typePropertiesMap.put(UnitType.Terran_Civilian, new UnitTypeProperties("Terran_Civilian", false, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Command_Center, new UnitTypeProperties("Terran_Command_Center", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Comsat_Station, new UnitTypeProperties("Terran_Comsat_Station", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Control_Tower, new UnitTypeProperties("Terran_Control_Tower", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Covert_Ops, new UnitTypeProperties("Terran_Covert_Ops", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Dropship, new UnitTypeProperties("Terran_Dropship", false, 4, false, true, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Engineering_Bay, new UnitTypeProperties("Terran_Engineering_Bay", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Factory, new UnitTypeProperties("Terran_Factory", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Firebat, new UnitTypeProperties("Terran_Firebat", false, 2, true, false, false, 224, 3, 0));
		typePropertiesMap.put(UnitType.Terran_Ghost, new UnitTypeProperties("Terran_Ghost", false, 2, true, false, true, 288, 1, 1));
		typePropertiesMap.put(UnitType.Terran_Goliath, new UnitTypeProperties("Terran_Goliath", false, 4, true, false, true, 256, 1, 1));
		typePropertiesMap.put(UnitType.Terran_Machine_Shop, new UnitTypeProperties("Terran_Machine_Shop", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Marine, new UnitTypeProperties("Terran_Marine", false, 2, true, false, true, 224, 1, 1));
		typePropertiesMap.put(UnitType.Terran_Medic, new UnitTypeProperties("Terran_Medic", false, 2, false, false, false, 288, 0, 0));
		// The Missile Turret row hits air only, with supply 12 from its override.
		typePropertiesMap.put(UnitType.Terran_Missile_Turret, new UnitTypeProperties("Terran_Missile_Turret", true, 12, true, false, true, 352, 0, 1));
		typePropertiesMap.put(UnitType.Terran_Nuclear_Missile, new UnitTypeProperties("Terran_Nuclear_Missile", false, 16, true, true, false, 96, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Nuclear_Silo, new UnitTypeProperties("Terran_Nuclear_Silo", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Physics_Lab, new UnitTypeProperties("Terran_Physics_Lab", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Refinery, new UnitTypeProperties("Terran_Refinery", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_SCV, new UnitTypeProperties("Terran_SCV", false, 2, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Terran_Science_Facility, new UnitTypeProperties("Terran_Science_Facility", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Science_Vessel, new UnitTypeProperties("Terran_Science_Vessel", false, 4, false, true, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Siege_Tank_Siege_Mode, new UnitTypeProperties("Terran_Siege_Tank_Siege_Mode", false, 4, true, false, false, 320, 1, 0));
		typePropertiesMap.put(UnitType.Terran_Siege_Tank_Tank_Mode, new UnitTypeProperties("Terran_Siege_Tank_Tank_Mode", false, 4, true, false, false, 320, 1, 0));
		typePropertiesMap.put(UnitType.Terran_Starport, new UnitTypeProperties("Terran_Starport", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Supply_Depot, new UnitTypeProperties("Terran_Supply_Depot", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Terran_Valkyrie, new UnitTypeProperties("Terran_Valkyrie", false, 6, true, true, true, 256, 0, 4));
		typePropertiesMap.put(UnitType.Terran_Vulture, new UnitTypeProperties("Terran_Vulture", false, 4, true, false, false, 256, 1, 0));
		typePropertiesMap.put(UnitType.Terran_Vulture_Spider_Mine, new UnitTypeProperties("Terran_Vulture_Spider_Mine", false, 0, true, false, false, 96, 1, 0));
		typePropertiesMap.put(UnitType.Terran_Wraith, new UnitTypeProperties("Terran_Wraith", false, 4, true, true, true, 224, 1, 1));
		// Unknown is marked as able to attack ground and air with sight 0, so isTypeCanAttack and
		// isTypeCanAttackAir answer true for it.
		typePropertiesMap.put(UnitType.Unknown, new UnitTypeProperties("Unknown", false, 0, true, false, true, 0, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Broodling, new UnitTypeProperties("Zerg_Broodling", false, 0, true, false, false, 160, 1, 0));
		typePropertiesMap.put(UnitType.Zerg_Cocoon, new UnitTypeProperties("Zerg_Cocoon", false, 0, false, true, false, 128, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Creep_Colony, new UnitTypeProperties("Zerg_Creep_Colony", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Defiler, new UnitTypeProperties("Zerg_Defiler", false, 4, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Defiler_Mound, new UnitTypeProperties("Zerg_Defiler_Mound", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Devourer, new UnitTypeProperties("Zerg_Devourer", false, 4, true, true, true, 320, 0, 1));
		typePropertiesMap.put(UnitType.Zerg_Drone, new UnitTypeProperties("Zerg_Drone", false, 2, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Zerg_Egg, new UnitTypeProperties("Zerg_Egg", false, 0, false, false, false, 128, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Evolution_Chamber, new UnitTypeProperties("Zerg_Evolution_Chamber", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Extractor, new UnitTypeProperties("Zerg_Extractor", true, 0, false, false, false, 224, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Greater_Spire, new UnitTypeProperties("Zerg_Greater_Spire", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Guardian, new UnitTypeProperties("Zerg_Guardian", false, 4, true, true, false, 352, 1, 0));
		typePropertiesMap.put(UnitType.Zerg_Hatchery, new UnitTypeProperties("Zerg_Hatchery", true, 0, false, false, false, 288, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Hive, new UnitTypeProperties("Zerg_Hive", true, 0, false, false, false, 352, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Hydralisk, new UnitTypeProperties("Zerg_Hydralisk", false, 2, true, false, true, 192, 1, 1));
		typePropertiesMap.put(UnitType.Zerg_Hydralisk_Den, new UnitTypeProperties("Zerg_Hydralisk_Den", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Infested_Command_Center, new UnitTypeProperties("Zerg_Infested_Command_Center", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Infested_Terran, new UnitTypeProperties("Zerg_Infested_Terran", false, 2, true, false, false, 160, 1, 0));
		typePropertiesMap.put(UnitType.Zerg_Lair, new UnitTypeProperties("Zerg_Lair", true, 0, false, false, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Larva, new UnitTypeProperties("Zerg_Larva", false, 0, false, false, false, 128, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Lurker, new UnitTypeProperties("Zerg_Lurker", false, 4, true, false, false, 256, 1, 0));
		typePropertiesMap.put(UnitType.Zerg_Lurker_Egg, new UnitTypeProperties("Zerg_Lurker_Egg", false, 0, false, false, false, 128, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Mutalisk, new UnitTypeProperties("Zerg_Mutalisk", false, 4, true, true, true, 224, 1, 1));
		typePropertiesMap.put(UnitType.Zerg_Nydus_Canal, new UnitTypeProperties("Zerg_Nydus_Canal", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Overlord, new UnitTypeProperties("Zerg_Overlord", false, 0, false, true, false, 288, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Queen, new UnitTypeProperties("Zerg_Queen", false, 4, false, true, false, 320, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Queens_Nest, new UnitTypeProperties("Zerg_Queens_Nest", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Scourge, new UnitTypeProperties("Zerg_Scourge", false, 1, true, true, true, 160, 0, 1));
		typePropertiesMap.put(UnitType.Zerg_Spawning_Pool, new UnitTypeProperties("Zerg_Spawning_Pool", true, 0, false, false, false, 256, 0, 0));
		typePropertiesMap.put(UnitType.Zerg_Spire, new UnitTypeProperties("Zerg_Spire", true, 0, false, false, false, 256, 0, 0));
		// The Spore Colony row has supply 16 and one air hit, matching its override.
		typePropertiesMap.put(UnitType.Zerg_Spore_Colony, new UnitTypeProperties("Zerg_Spore_Colony", true, 16, true, false, true, 320, 0, 1));
		typePropertiesMap.put(UnitType.Zerg_Sunken_Colony, new UnitTypeProperties("Zerg_Sunken_Colony", true, 8, true, false, false, 320, 1, 0));
		typePropertiesMap.put(UnitType.Zerg_Ultralisk, new UnitTypeProperties("Zerg_Ultralisk", false, 8, true, false, false, 224, 1, 0));
		typePropertiesMap.put(UnitType.Zerg_Ultralisk_Cavern, new UnitTypeProperties("Zerg_Ultralisk_Cavern", true, 0, false, false, false, 256, 0, 0));
		// Last row; getStrType and the type getters know only the types put above.
		typePropertiesMap.put(UnitType.Zerg_Zergling, new UnitTypeProperties("Zerg_Zergling", false, 1, true, false, false, 160, 1, 0));
	}
	
	/**
	 * Checks the 3x3 block of tiles centered on tp. A tile on the map's edge row or column, or
	 * beyond it, fails because the bounds use <= 0 and >= the size, and so does any tile whose
	 * top-left pixel lies outside the polygon. Example: tp (1, 5) fails at once because x starts
	 * at 0, while tp (10, 10) tests tiles 9 to 11 on both axes.
	 */
	private static boolean isInside(Polygon polygon, TilePosition tp) {
		int ix = tp.getX();
		int iy = tp.getY();
		for (int x = ix - 1; x <= ix + 1; x++) {
			for (int y = iy - 1; y <= iy + 1; y++) {
				if (x <= 0 || x >= ZergBot.game.mapWidth() || y <= 0 || y >= ZergBot.game.mapHeight()) {
					return false;
				}
				TilePosition newTp = new TilePosition(x, y);
				// toPosition gives the tile's top-left pixel, tile times 32, so only that corner
				// of each tile is tested against the polygon.
				if (!polygon.isInside(newTp.toPosition())) {
					return false;
				}
			}
		}
		return true;
	}
	
}
