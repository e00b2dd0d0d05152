/*
 * Models one step of a Zerg bot's build order: build, expand, morph or research. The factory
 * methods choose the action, and the constructor works out the tile to build around and which unit
 * type must perform the step. The fluent until, when, noStopper and stopper calls add a count
 * limit, the base to count on, and an AND of OR condition groups. A caller checks
 * isConditionFulfilled (conditions, then resources), getLeft and isDone against a UnitsSnapshot,
 * and takes the command text from getActionStr, which for Build runs a spiral tile search.
 * Counting treats morphed forms such as Lair, Hive and Sunken Colony as instances of the type they
 * came from.
 */
package garrovik.bwbot.task;

import bwapi.Pair;
import bwapi.TilePosition;
import bwapi.UnitType;

import garrovik.bwbot.bot.ZergBot;
import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.exception.NoBuildPositionException;
import garrovik.bwbot.interfaces.ITask;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.strategy.ActiveStrategyHolder;
import garrovik.bwbot.util.ActionParameters;
import garrovik.bwbot.util.Condition;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitCostPool;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Task implements ITask {
	private static final BotLogger logger = BotLogger.getLogger(Task.class.getName());

	/**
	 * The outer list is AND-ed and each inner list is OR-ed; when() appends one inner group per
	 * call.
	 */
	private List<List<Condition>> conditions;
	private Action action;
	/**
	 * Cached command string; getActionStr clears it on a new second divisible by 6.
	 */
	private String actionStr;
	private UnitType what;
	private UnitType colonyTargetType;
	/**
	 * 999999 means unlimited, and isDone treats that exact value as never done.
	 */
	private int limit;
	private boolean isStopper;
	private UnitType reqUnitTypeForTask;
	/**
	 * Starts at -1 so that the first call on a multiple of 6 clears the cache.
	 */
	private int storedElapsedTimeInSec;
	private boolean canBuildNearMineralOrGas;
	private BaseId buildBase;
	private TilePosition buildAroundTp;
	/**
	 * The base whose counts getLeft and isDone read; it stays null until until() sets it.
	 */
	private BaseId conditionBase;
	private ResearchType researchWhat;

	/**
	 * Passes no base and no tile, so only what and the action are set, which is all a Morph task
	 * reads.
	 */
	public static Task create(Action action, UnitType what) {
		return new Task(null, action, what, UnitType.None, null, null, false);
	}

	/**
	 * An expansion is always a Hatchery; the constructor resolves buildAroundTp to the base's own
	 * tile.
	 */
	public static Task createExpTask(BaseId buildBase) {
		return new Task(buildBase, Action.Exp, UnitType.Zerg_Hatchery, UnitType.None, null, null, false);
	}

	/**
	 * what stays null here, so toString prints researchWhat instead.
	 */
	public static Task create(ResearchType researchWhat) {
		return new Task(null, Action.Research, null, UnitType.None, researchWhat, null, false);
	}

	/**
	 * A null buildAroundTp, or one equal to the base tile, is replaced by the constructor's
	 * default tile.
	 */
	public static Task createBuildTask(BaseId buildBase, UnitType what, UnitType colonyTargetType,
			TilePosition buildAroundTp, boolean canBuildNearMineralOrGas) {
		return new Task(buildBase, Action.Build, what, colonyTargetType, null, buildAroundTp,
				canBuildNearMineralOrGas);
	}

	private Task(BaseId buildBase, Action action, UnitType what, UnitType colonyTargetType, ResearchType researchWhat,
			TilePosition buildAroundTp, boolean canBuildNearMineralOrGas) {
		// Only Build, Exp, Morph and Research pass; any other action throws.
		if (action != Action.Build && action != Action.Exp && action != Action.Morph && action != Action.Research)
			throw new RuntimeException(
					"Invalid action in Task class: " + action + " (Build, Exp and Morph are valid.)");

		this.conditions = new ArrayList<>();
		this.buildBase = buildBase;
		this.action = action;
		this.what = what;
		this.colonyTargetType = colonyTargetType;
		this.limit = 999999;
		this.isStopper = true;
		this.researchWhat = researchWhat;
		this.storedElapsedTimeInSec = -1;
		this.canBuildNearMineralOrGas = canBuildNearMineralOrGas;
		this.buildAroundTp = buildAroundTp;

		// A tile that differs from the base tile is kept as given. Otherwise a creep colony in
		// Main is centred on the buildable tile closest to the choke and may sit near resources,
		// and everything else is centred on the base tile.
		if (this.buildBase != null
				&& (this.buildAroundTp == null || this.buildAroundTp.equals(BaseId.getTPos(buildBase)))) {
			if (what == UnitType.Zerg_Creep_Colony && this.buildBase == BaseId.Main) {
				// creep colonies in the main are placed towards the choke
				this.buildAroundTp = BaseId.getClosestBuildTPosToChoke(buildBase);
				this.canBuildNearMineralOrGas = true;
			} else {
				this.buildAroundTp = BaseId.getTPos(buildBase);
			}
		}

		// Drones perform builds and expansions. A morph needs its predecessor, for example a
		// Lurker needs a Hydralisk, and any type not listed, such as a Zergling, falls back to
		// Larva.
		if (action == Action.Build || action == Action.Exp) {
			this.reqUnitTypeForTask = UnitType.Zerg_Drone;
		} else if (action == Action.Morph) {
			if (what == UnitType.Zerg_Lair)
				this.reqUnitTypeForTask = UnitType.Zerg_Hatchery;
			else if (what == UnitType.Zerg_Hive)
				this.reqUnitTypeForTask = UnitType.Zerg_Lair;
			else if (what == UnitType.Zerg_Greater_Spire)
				this.reqUnitTypeForTask = UnitType.Zerg_Spire;
			else if (what == UnitType.Zerg_Sunken_Colony || what == UnitType.Zerg_Spore_Colony)
				this.reqUnitTypeForTask = UnitType.Zerg_Creep_Colony;
			else if (what == UnitType.Zerg_Lurker)
				this.reqUnitTypeForTask = UnitType.Zerg_Hydralisk;
			else if (what == UnitType.Zerg_Guardian || what == UnitType.Zerg_Devourer)
				this.reqUnitTypeForTask = UnitType.Zerg_Mutalisk;
			else
				this.reqUnitTypeForTask = UnitType.Zerg_Larva;
		} else if (action == Action.Research) {
			this.reqUnitTypeForTask = researchWhat.getUnitTypeCanDo();
		}
	}

	public Action getAction() {
		return action;
	}

	@Override
	public String getActionStr(int elapsedTimeInSec) {
		// Calls at seconds 12, 13 and 17 reuse the string built at 12; at 18 it is rebuilt, so a
		// Build task re-runs its tile search every sixth second. A repeat call within second 12
		// does not clear the cache again.
		if (storedElapsedTimeInSec != elapsedTimeInSec && elapsedTimeInSec % 6 == 0) {
			actionStr = null;
			storedElapsedTimeInSec = elapsedTimeInSec;
		}
		if (actionStr != null)
			return actionStr;

		if (action == Action.Research) {
			actionStr = ActionParameters.buildActionStrResearch(researchWhat);
		} else if (action == Action.Exp) {
			actionStr = ActionParameters.buildActionStrExp(BaseId.getTPos(buildBase));
		} else if (action == Action.Morph) {
			// The Morph string is returned without being stored, so it is rebuilt on every call.
			return ActionParameters.buildActionStrMorph(what);
		} else if (action == Action.Build) {
			// If getBuildPos throws NoBuildPositionException, actionStr stays null and the next
			// call searches again.
			actionStr = ActionParameters.buildActionStrBuild(what, colonyTargetType,
					getBuildPos(what, buildAroundTp, canBuildNearMineralOrGas));
		} else {
			throw new RuntimeException(
					"Invalid action in Task class (getActionStr()): " + action + " (Build, Exp and Morph are valid.)");
		}
		return actionStr;
	}

	@Override
	public int getLeft(UnitsSnapshot unitsSnapshot) {
		if (action == Action.Research) {
			// A research step always counts as one left, whatever the snapshot holds.
			return 1;
		}

		Map<BaseId, Map<UnitType, Integer>> numOfMACFU = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits();

		int result = limit;
		try {
			// A missing base entry throws and is swallowed, and a missing unit entry counts 0, so
			// either leaves the full limit as the count left. Morphed descendants count, as in
			// isDone.
			result = limit - getAmountOfUnit(numOfMACFU.get(conditionBase), what);
		} catch (NullPointerException e) {
		}
		// Counts above the limit are clamped, so callers never see a negative value.
		if (result < 0) {
			logger.info("Ez meg hogy lehet? result < 0");
			result = 0;
		}

		return result;
	}

	public int getLimit() {
		return limit;
	}

	public UnitType getWhat() {
		return what;
	}

	public BaseId getWhichBase() {
		return conditionBase;
	}

	@Override
	public boolean isConditionFulfilled(UnitsSnapshot unitsSnapshot) {
		Map<BaseId, Map<UnitType, Integer>> numOfMACFU = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits();

		// OR RULE RESULTS WILL BE AND-ED
		for (List<Condition> orConditions : conditions) {
			// OR RULES CHECKED HERE
			boolean orCondResult = false;
			for (Condition condition : orConditions) {
				int condLimit = condition.getLimit();
				BaseId whichBase = condition.getWhichBase();
				UnitType condUnitType = condition.getUnitType();
				// A missing base map makes getAmountOfUnit throw NullPointerException; it is
				// caught here and the amount counts as 0.
				int amount = 0;
				try {
					amount = getAmountOfUnit(numOfMACFU.get(whichBase), condUnitType);
				} catch (NullPointerException e) {
				}
				// For the groups [(Drone>=12 or Pool>=1)] and [(Overlord>=2)], a single met
				// condition settles each group, and every group must pass. An empty inner group
				// stays false and fails the whole check, while an empty outer list skips straight
				// to the resource test.
				orCondResult = (amount >= condLimit);

				if (orCondResult)
					break;
			}

			if (!orCondResult)
				return false;
		}

		// Expects the snapshot to hold mineral and gas stock under BaseId.All, keyed by the
		// resource unit types; unboxing throws if either entry is absent.
		int mineral = numOfMACFU.get(BaseId.All).get(UnitType.Resource_Mineral_Field);
		int gas = numOfMACFU.get(BaseId.All).get(UnitType.Resource_Vespene_Geyser);
		Pair<Integer, Integer> cost = getCost();

		// The cost is registered with UnitCostPool, and the stock is then scaled by the strategy
		// ratio. For example, 300 minerals at a ratio of 0.5 become 150 (the compound assignment
		// truncates the float), so a 300-mineral Hatchery would not start yet.
		if (action == Action.Build) {
			UnitCostPool.setResourceModifier(this.action, cost.first, cost.second);
			float ratio = ActiveStrategyHolder.getInstance().get().getStartToBuildRatio();
			mineral *= ratio;
			gas *= ratio;
		} else if (action == Action.Exp) {
			UnitCostPool.setResourceModifier(this.action, cost.first, cost.second);
			float ratio = ActiveStrategyHolder.getInstance().get().getStartToExpRatio();
			mineral *= ratio;
			gas *= ratio;
		}

		// Morph and Research compare the stock unscaled.
		if (mineral >= cost.first && gas >= cost.second)
			return true;

		return false;
	}

	@Override
	public boolean isDone(UnitsSnapshot unitsSnapshot) {
		if (researchWhat != null) {
			// Research counts as done as soon as it starts, not only when it finishes.
			if (researchWhat.isOngoing() || researchWhat.isDone())
				return true;
			return false;
		}

		if (limit == 999999)
			return false;

		Map<BaseId, Map<UnitType, Integer>> numOfMACFU = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits();
		// With no entry for conditionBase, including when until() was never called, the step is
		// not done.
		if (!numOfMACFU.containsKey(conditionBase))
			return false;

		if (getAmountOfUnit(numOfMACFU.get(conditionBase), what) >= limit)
			return true;

		return false;
	}

	@Override
	public boolean isStopper() {
		return isStopper;
	}

	public Task noStopper() {
		this.isStopper = false;
		return this;
	}

	public Task stopper() {
		this.isStopper = true;
		return this;
	}

	@Override
	public String toString() {
		String s = "Action: " + action
				+ ((what != null)
						? (", what: " + Helper.getTypeStr(what) + ", " + buildAroundTp + ", "
								+ canBuildNearMineralOrGas)
						: (", researchWhat: " + researchWhat))
				+ ", reqUnitTypeForTask: " + Helper.getTypeStr(reqUnitTypeForTask) + ", limit: "
				+ limit + ", buildBase: " + buildBase + ", conditionBase: " + conditionBase
				+ ", stopper: " + isStopper;

		s += ", When conditions:";
		// Renders groups as "(a or b) and (c)", trimming the trailing " or " and " and"; an empty
		// group prints as "()".
		for (List<Condition> orConditions : conditions) {
			s += " (";
			for (Condition condition : orConditions) {
				s += condition + " or ";
			}
			if (s.endsWith(" or ")) {
				s = s.substring(0, s.length() - 4);
			}
			s += ") and";
		}

		if (s.endsWith(" and")) {
			s = s.substring(0, s.length() - 4);
		}

		return s;
	}

	/**
	 * getLeft returns limit minus the count of what at whichBase, and isDone becomes true once
	 * that count reaches the limit.
	 */
	public Task until(int limit, BaseId whichBase) {
		this.limit = limit;
		this.conditionBase = whichBase;
		return this;
	}

	/**
	 * Each call adds one OR group that is AND-ed with the groups added earlier.
	 */
	public Task when(List<Condition> orConditions) {
		this.conditions.add(orConditions);
		return this;
	}

	/**
	 * Sums the type and its morphed forms, so Hatchery 2 plus Lair 1 gives 3 when asked for
	 * Hatchery. A null map throws; getLeft and isConditionFulfilled catch this, while isDone
	 * checks containsKey first.
	 */
	private int getAmountOfUnit(Map<UnitType, Integer> amountOfUnits, UnitType what) {
		UnitType[] units;
		if (what == UnitType.Zerg_Creep_Colony) {
			units = new UnitType[] { what, UnitType.Zerg_Sunken_Colony, UnitType.Zerg_Spore_Colony };
		} else if (what == UnitType.Zerg_Hatchery) {
			units = new UnitType[] { what, UnitType.Zerg_Lair, UnitType.Zerg_Hive };
		} else if (what == UnitType.Zerg_Lair) {
			units = new UnitType[] { what, UnitType.Zerg_Hive };
		} else if (what == UnitType.Zerg_Spire) {
			units = new UnitType[] { what, UnitType.Zerg_Greater_Spire };
		} else {
			units = new UnitType[] { what };
		}
		int result = 0;
		for (UnitType ut : units) {
			if (amountOfUnits.containsKey(ut))
				result += amountOfUnits.get(ut);
		}
		return result;
	}

	@Override
	public UnitType getReqUnitTypeForTask() {
		return reqUnitTypeForTask;
	}

	@Override
	public Pair<Integer, Integer> getCost() {
		Pair<Integer, Integer> cost;
		// A Morph uses UnitCostPool's modified cost, a Research uses its own cost, and Build and
		// Exp use the plain unit cost.
		if (action == Action.Morph) {
			cost = UnitCostPool.getModifiedCost(what);
		} else if (action == Action.Research) {
			cost = researchWhat.getCost();
		} else {
			cost = UnitCostPool.getCost(what);
		}

		return cost;
	}

	/**
	 * Counts failed searches across calls and is never reset here; from 25 failures on, tiles near
	 * minerals or gas are allowed.
	 */
	private int buildTPosFailCount = 0;

	private TilePosition getBuildPos(UnitType unitType, TilePosition aroundTp, boolean canBuildNearMineralOrGas) {
		// An Extractor goes on the base's geyser tile, with no search.
		if (unitType == UnitType.Zerg_Extractor) {
			return BaseId.getGeyserTPos(buildBase);
		}

		if (buildTPosFailCount >= 25) {
			canBuildNearMineralOrGas = true;
		}

		// spiral search outwards from aroundTp
		int x = 0, y = 0, dx = 0, dy = -1, maxX = 18, maxY = 18;
		for (int i = 0; i < maxX * maxX; i++) {
			logger.infoUnitTest("#  " + i + "  #");
			if (-maxX / 2 <= x && x <= maxX / 2 && -maxY / 2 <= y && y <= maxY / 2) {
				logger.infoUnitTest("  " + i + ": " + x + ", " + y);
				int newX = aroundTp.getX() + x, newY = aroundTp.getY() + y;
				TilePosition tp = new TilePosition(newX, newY);
				// The first pass asks Helper.mockOrCanBuildHere, and it is the tile that call
				// returns, not tp, that is used.
				Pair<TilePosition, Boolean> canBuildHere = Helper.mockOrCanBuildHere(tp, unitType,
						BaseId.getBaseLocation(buildBase), canBuildNearMineralOrGas);
				if (canBuildHere.second)
					return canBuildHere.first;
			}
			// flip dx and dy
			if (x == y
					|| (x < 0 && x == -y) /* \ */
					|| (x > 0 && x == 1 - y) /* / */
			) {
				int t = dx;
				dx = -dy;
				dy = t;
			}
			// move
			x += dx;
			y += dy;
		}

		// The second pass repeats the same spiral with direct game checks instead.
		x = 0;
		y = 0;
		dx = 0;
		dy = -1;
		for (int i = 0; i < maxX * maxX; i++) {
			logger.infoUnitTest("## " + i + " ##");
			if (-maxX / 2 <= x && x <= maxX / 2 && -maxY / 2 <= y && y <= maxY / 2) {
				logger.infoUnitTest("  " + i + ": " + x + ", " + y);
				int newX = aroundTp.getX() + x, newY = aroundTp.getY() + y;
				TilePosition tp = new TilePosition(newX, newY);
				// The tile must lie inside the base region's polygon and accept the unit. It must
				// also pass the Hatchery placement test unless building near minerals or gas is
				// allowed.
				boolean canBuildHere = BaseId.getBaseLocation(buildBase).getRegion().getPolygon().isInside(tp.toPosition())
						&& ((ZergBot.game.canBuildHere(tp, UnitType.Zerg_Hatchery) || canBuildNearMineralOrGas)
						&& ZergBot.game.canBuildHere(tp, unitType)
					);
				if (canBuildHere)
					return tp;
			}
			// flip dx and dy
			if (x == y
					|| (x < 0 && x == -y) /* \ */
					|| (x > 0 && x == 1 - y) /* / */
			) {
				int t = dx;
				dx = -dy;
				dy = t;
			}
			// move
			x += dx;
			y += dy;
		}

		// Both passes failed: the counter is raised, and the exception reaches the caller through
		// getActionStr.
		buildTPosFailCount++;

		throw new NoBuildPositionException("Could not find buildTPos on " + buildBase + " for " + unitType
				+ ", failCount: " + buildTPosFailCount + " (aroundTp: " + aroundTp + ", canBuildNearMineralOrGas: "
				+ canBuildNearMineralOrGas + ")");
	}
}
