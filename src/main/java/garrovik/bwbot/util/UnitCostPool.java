/*
 * Gives mineral and gas costs as a Pair of (minerals, gas), looked up from fixed tables for Zerg
 * unit types, upgrades (by level) and techs; any type not in a table throws a RuntimeException.
 * Unit costs can be scaled by a float multiplier and are shifted by three pieces of shared static
 * state. The zergling modifier is applied inside getCost itself. The mineral and gas modifiers are
 * applied only by getModifiedCost. Setters change this state, and reset clears all of it.
 */
package garrovik.bwbot.util;

import bwapi.Pair;
import bwapi.TechType;
import bwapi.UnitType;
import bwapi.UpgradeType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.logger.BotLogger;

public class UnitCostPool {

	private static final BotLogger logger = BotLogger
			.getLogger(UnitCostPool.class.getName());

	/**
	 * The Action that registered the current mineral and gas modifiers. While this is null, the
	 * next setResourceModifier call from any reporter is accepted.
	 */
	private static Action reporter;
	private static int mineralModifier = 0;
	private static int gasModifier = 0;
	private static int zerglingMineralModifier = 0;

	public static Pair<Integer, Integer> getCost(UnitType ut, float multiplier) {
		Pair<Integer, Integer> res = new Pair<Integer, Integer>();
		if (ut == UnitType.Zerg_Drone) {
			res.first = 50;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Zergling) {
			// The modifier is added before the multiplier. With a modifier of 10 and a multiplier
			// of 0.5, the cost is (50 + 10) * 0.5 = 30 minerals.
			res.first = 50 + zerglingMineralModifier;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Extractor) {
			res.first = 50;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Creep_Colony) {
			res.first = 75;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Sunken_Colony) {
			res.first = 50;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Spore_Colony) {
			res.first = 50;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Evolution_Chamber) {
			res.first = 75;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Hydralisk) {
			res.first = 75;
			res.second = 25;
		} else if (ut == UnitType.Zerg_Lurker) {
			res.first = 50;
			res.second = 100;
		} else if (ut == UnitType.Zerg_Overlord) {
			res.first = 100;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Hydralisk_Den) {
			res.first = 100;
			res.second = 50;
		} else if (ut == UnitType.Zerg_Mutalisk) {
			res.first = 100;
			res.second = 100;
		} else if (ut == UnitType.Zerg_Queen) {
			res.first = 100;
			res.second = 100;
		} else if (ut == UnitType.Zerg_Queens_Nest) {
			res.first = 150;
			res.second = 100;
		} else if (ut == UnitType.Zerg_Lair) {
			res.first = 150;
			res.second = 100;
		} else if (ut == UnitType.Zerg_Ultralisk_Cavern) {
			res.first = 150;
			res.second = 200;
		} else if (ut == UnitType.Zerg_Spire) {
			res.first = 200;
			res.second = 150;
		} else if (ut == UnitType.Zerg_Hive) {
			res.first = 200;
			res.second = 150;
		} else if (ut == UnitType.Zerg_Ultralisk) {
			res.first = 200;
			res.second = 200;
		} else if (ut == UnitType.Zerg_Spawning_Pool) {
			res.first = 200;
			res.second = 0;
		} else if (ut == UnitType.Zerg_Hatchery) {
			res.first = 300;
			res.second = 0;
		} else {
			// Any unit type not listed above fails loudly, so a new unit type must be added to
			// this chain before it is priced.
			throw new RuntimeException("No cost for " + ut);
		}
		// The int cast truncates toward zero. For example, a Creep Colony at 0.5 costs 75 * 0.5 =
		// 37.5, which becomes 37.
		res.first = (int) (res.first * multiplier);
		res.second = (int) (res.second * multiplier);
		return res;
	}

	public static Pair<Integer, Integer> getModifiedCost(UnitType ut) {
		// Uses multiplier 1.0, so a zergling's cost already includes the zergling modifier here
		// and then also gets the general modifiers below.
		Pair<Integer, Integer> result = getCost(ut);
		// Buildings are returned at their base cost, without the mineral or gas modifiers.
		if (Helper.isTypeBuilding(ut)) {
			return result;
		}
		if (ut == UnitType.Zerg_Drone || ut == UnitType.Zerg_Overlord) {
			return result;
		}
		// With modifiers of 20 and 10, a Hydralisk goes from 75/25 to 95/35.
		result.first += mineralModifier;
		result.second += gasModifier;
		return result;
	}

	/**
	 * Clearing the reporter lets the next setResourceModifier call register again, whatever its
	 * Action.
	 */
	public static void reset() {
		reporter = null;
		mineralModifier = 0;
		gasModifier = 0;
		zerglingMineralModifier = 0;
	}

	public static void setZerglingMineralModifier(int modifier) {
		zerglingMineralModifier = modifier;
	}

	public static int getZerglingMineralModifier() {
		return zerglingMineralModifier;
	}

	/**
	 * The new values are accepted only when nothing is registered yet, or when an Exp report
	 * replaces a Build report. Every other call is ignored until reset, including a second call
	 * from the same reporter and a Build call after an Exp call.
	 */
	public static void setResourceModifier(Action reporter, int mineralModifier,
			int gasModifier) {
		if (UnitCostPool.reporter == null || // 신규 등록일 경우이거나.
				(UnitCostPool.reporter == Action.Build && reporter == Action.Exp)) { // 또는 Build > Exp 일 경우만 등록.
			UnitCostPool.reporter = reporter;
			UnitCostPool.mineralModifier = mineralModifier;
			UnitCostPool.gasModifier = gasModifier;
		}
	}

	public static Pair<Integer, Integer> getCost(UnitType unitType) {
		return getCost(unitType, 1.0f);
	}

	/**
	 * The level is read only for the four Zerg attack and carapace upgrades. The single-level
	 * upgrades ignore it.
	 */
	public static Pair<Integer, Integer> getCost(UpgradeType ut, int level) {
		Pair<Integer, Integer> res = new Pair<Integer, Integer>();
		if (ut == UpgradeType.Grooved_Spines) {
			res.first = 150;
			res.second = 150;
		} else if (ut == UpgradeType.Muscular_Augments) {
			res.first = 150;
			res.second = 150;
		} else if (ut == UpgradeType.Metabolic_Boost) {
			res.first = 100;
			res.second = 100;
		} else if (ut == UpgradeType.Adrenal_Glands) {
			res.first = 200;
			res.second = 200;
		} else if (ut == UpgradeType.Pneumatized_Carapace) {
			res.first = 150;
			res.second = 150;
		} else if (ut == UpgradeType.Anabolic_Synthesis) {
			res.first = 200;
			res.second = 200;
		} else if (ut == UpgradeType.Chitinous_Plating) {
			res.first = 150;
			res.second = 150;
		} else if (ut == UpgradeType.Zerg_Flyer_Carapace) {
			if (level == 1) {
				res.first = 150;
				res.second = 150;
			}
			if (level == 2) {
				res.first = 225;
				res.second = 225;
			}
			if (level == 3) {
				res.first = 300;
				res.second = 300;
			}
		} else if (ut == UpgradeType.Zerg_Missile_Attacks) {
			if (level == 1) {
				res.first = 100;
				res.second = 100;
			}
			if (level == 2) {
				res.first = 150;
				res.second = 150;
			}
			if (level == 3) {
				res.first = 200;
				res.second = 200;
			}
		} else if (ut == UpgradeType.Zerg_Melee_Attacks) {
			if (level == 1) {
				res.first = 100;
				res.second = 100;
			}
			if (level == 2) {
				res.first = 150;
				res.second = 150;
			}
			if (level == 3) {
				res.first = 200;
				res.second = 200;
			}
		} else if (ut == UpgradeType.Zerg_Carapace) {
			if (level == 1) {
				res.first = 150;
				res.second = 150;
			}
			if (level == 2) {
				res.first = 225;
				res.second = 225;
			}
			if (level == 3) {
				res.first = 300;
				res.second = 300;
			}
		} else {
			throw new RuntimeException("No cost for " + ut);
		}
		return res;
	}

	/**
	 * Only Burrowing and Lurker Aspect are priced; any other tech throws.
	 */
	public static Pair<Integer, Integer> getCost(TechType tt) {
		Pair<Integer, Integer> res = new Pair<Integer, Integer>();
		if (tt == TechType.Burrowing) {
			res.first = 100;
			res.second = 100;
		} else if (tt == TechType.Lurker_Aspect) {
			res.first = 200;
			res.second = 200;
		} else {
			throw new RuntimeException("No cost for " + tt);
		}
		return res;
	}

	/**
	 * Packs both costs into one int with minerals weighted by 100000. A Hydralisk gives 75 *
	 * 100000 + 25 = 7500025. Because every gas cost here is below 100000, comparing these values
	 * orders units by minerals first and gas second. Only the zergling modifier affects the
	 * result.
	 */
	public static int getAggregatedCost(UnitType unitType) {
		Pair<Integer, Integer> cost = getCost(unitType, 1.f);
		return cost.first * 100000 + cost.second;
	}
}
