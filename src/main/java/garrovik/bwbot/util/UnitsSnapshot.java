/*
 * Counts unit types per base for one snapshot, in separate maps for friendly units, enemy units
 * and unburrowed Lurkers. Each map is keyed by BaseId, and the constructor creates its BaseId.All
 * aggregate entry. add(ExtendedUnit) picks the base and the map for a unit. It marks that base as
 * occupied when the unit is a building, refreshes the unit's latest known type and position, then
 * increments the count both at that base and under All. Resource amounts are stored as entries
 * under resource unit types in the friendly All map, and mineral() and gas() read them back from
 * there.
 */
package garrovik.bwbot.util;

import bwapi.TilePosition;
import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitsSnapshot {

	private Map<BaseId, Map<UnitType, Integer>> numOfMorphingAndCompletedFriendlyUnits = new HashMap<>();
	private Map<BaseId, Map<UnitType, Integer>> numOfCompletedFriendlyUnits;
	private Map<BaseId, Map<UnitType, Integer>> numOfMorphingAndCompletedEnemyUnits;
	private Map<BaseId, Map<UnitType, Integer>> numOfUnburrowedLurker;

	private List<BaseId> unoccupiedBaseIds;

	public UnitsSnapshot() {
		numOfMorphingAndCompletedFriendlyUnits.put(BaseId.All,
				new HashMap<UnitType, Integer>());

		numOfCompletedFriendlyUnits = new HashMap<>();
		numOfCompletedFriendlyUnits.put(BaseId.All,
				new HashMap<UnitType, Integer>());

		numOfMorphingAndCompletedEnemyUnits = new HashMap<>();
		numOfMorphingAndCompletedEnemyUnits.put(BaseId.All,
				new HashMap<UnitType, Integer>());

		numOfUnburrowedLurker = new HashMap<>();
		numOfUnburrowedLurker.put(BaseId.All, new HashMap<UnitType, Integer>());

		// 위치가 알려진 모든 base 를 처음에는 비어있는 것으로 둔다.
		unoccupiedBaseIds = new ArrayList<BaseId>();
		// Only bases with a known tile position start in the unoccupied list. A base whose
		// position is null is never listed, even though add may still count units there.
		for (int i = 0; i <= BaseId.max(); i++) {
			BaseId baseId = BaseId.get(i);
			TilePosition baseTp = BaseId.getTPos(baseId);
			if (baseTp != null) {
				unoccupiedBaseIds.add(baseId);
			}
		}
	}

	public Map<BaseId, Map<UnitType, Integer>> getNumOfMorphingAndCompletedFriendlyUnits() {
		return numOfMorphingAndCompletedFriendlyUnits;
	}

	public Map<BaseId, Map<UnitType, Integer>> getNumOfMorphingAndCompletedEnemyUnits() {
		return numOfMorphingAndCompletedEnemyUnits;
	}

	// my base 라면 initBaseId, enemy base라면 currBaseId
	public void add(ExtendedUnit eunit) {
		BaseId baseId;
		Map<BaseId, Map<UnitType, Integer>> unitMapMap;
		boolean isFriendly = !eunit.isEnemyUnit();
		if (isFriendly) {
			baseId = eunit.getInitBaseId();
			unitMapMap = numOfMorphingAndCompletedFriendlyUnits;
		} else {
			// Enemy units are counted where they are now, and fall back to their initial base when
			// they are at no base. Friendly units are always counted at their initial base.
			baseId = eunit.getCurrBaseId();
			if (baseId == BaseId.NoBase) {
				baseId = eunit.getInitBaseId();
			}
			unitMapMap = numOfMorphingAndCompletedEnemyUnits;
		}
		if (eunit.isTypeBuilding()) {
			if (unoccupiedBaseIds.contains(baseId)) {
				unoccupiedBaseIds.remove(baseId);
			}
		}

		UnitType unitType = eunit.getType();
		// An Unknown type never overwrites the remembered type, so a unit that has been identified
		// once keeps being counted as that type.
		if (unitType != UnitType.Unknown) {
			UnitType latestKnownType = eunit.getLatestKnownType();
			if (unitType != latestKnownType) {
				eunit.setLatestKnownType(unitType);
			}
		}

		// A morphing unit is counted as what it is becoming; for example, a Hydralisk morphing
		// into a Lurker counts as a Lurker. If it has no build type, it falls back to its current
		// type, which may be Unknown.
		if (eunit.isMorphing()) {
			unitType = eunit.getBuildType();
			if (unitType == UnitType.None) {
				unitType = eunit.getType(); // 여기서 빌딩의 타입이 Unknown 일수 있음
			}
		} else {
			unitType = eunit.getLatestKnownType();
		}

		// Only x coordinates below the map width are recorded as the latest known position.
		if (eunit.getPosition().getX() < Helper.mockOrMapWidht()) {
			eunit.setLatestKnownPosition(eunit.getPosition());
		}

		addUnitType(unitMapMap, unitType, baseId);

		// A unit counted as a Lurker is counted a second time in the unburrowed map unless it is
		// burrowed.
		if (unitType == UnitType.Zerg_Lurker && !eunit.isBurrowed()) {
			addUnitType(numOfUnburrowedLurker, unitType, baseId);
		}
	}

	/**
	 * The per-base entry is created on first use. The All entry is relied on to exist already,
	 * which the constructor guarantees for all three maps passed in.
	 */
	private void addUnitType(Map<BaseId, Map<UnitType, Integer>> unitMapMap,
			UnitType unitType, BaseId baseId) {
		if (!unitMapMap.containsKey(baseId)) {
			unitMapMap.put(baseId, new HashMap<UnitType, Integer>());
		}
		Map<UnitType, Integer> utIntMap = unitMapMap.get(baseId);
		if (!utIntMap.containsKey(unitType)) {
			utIntMap.put(unitType, 1);
		} else {
			utIntMap.put(unitType, utIntMap.get(unitType) + 1);
		}

		Map<UnitType, Integer> utIntMapAll = unitMapMap.get(BaseId.All);
		if (!utIntMapAll.containsKey(unitType)) {
			utIntMapAll.put(unitType, 1);
		} else {
			utIntMapAll.put(unitType, utIntMapAll.get(unitType) + 1);
		}
	}

	/**
	 * Overwrites the count at that base rather than adding to it. It does not update the All
	 * entry.
	 */
	public void add(BaseId baseId, UnitType ut, int amount) {
		if (!numOfMorphingAndCompletedFriendlyUnits.containsKey(baseId)) {
			numOfMorphingAndCompletedFriendlyUnits.put(baseId,
					new HashMap<UnitType, Integer>());
		}
		numOfMorphingAndCompletedFriendlyUnits.get(baseId).put(ut, amount);

	}

	/**
	 * All three amounts are stored in the friendly All map under resource unit types. The third
	 * one is stored under Resource_Mineral_Field_Type_2.
	 */
	public void addResource(Integer minerals, Integer gas, int mineralsNgas) {
		numOfMorphingAndCompletedFriendlyUnits.get(BaseId.All).put(
				UnitType.Resource_Mineral_Field, minerals);
		numOfMorphingAndCompletedFriendlyUnits.get(BaseId.All).put(
				UnitType.Resource_Vespene_Geyser, gas);
		numOfMorphingAndCompletedFriendlyUnits.get(BaseId.All).put(
				UnitType.Resource_Mineral_Field_Type_2, mineralsNgas);
	}

	public List<BaseId> getUnoccupiedBaseIds() {
		return unoccupiedBaseIds;
	}

	public int gas() {
		// When no value is stored, get returns null and unboxing it to int throws a
		// NullPointerException. The catch turns that into 0, and mineral() below does the same.
		try {
			return numOfMorphingAndCompletedFriendlyUnits.get(BaseId.All).get(
					UnitType.Resource_Vespene_Geyser);
		} catch (Exception e) {
			return 0;
		}
	}

	public int mineral() {
		try {
			return numOfMorphingAndCompletedFriendlyUnits.get(BaseId.All).get(
					UnitType.Resource_Mineral_Field);
		} catch (Exception e) {
			return 0;
		}
	}
}
