/*
 * For the Muta and Hydra strategies, before the elapsed-time value passes 900, one zergling walks
 * the start locations in a rotated cycle until the enemy main is known and then heads there. Each
 * execute call recomputes the target, falling back to the own Main base when an enemy ground
 * attacker is close. The ling's nearness to a start location advances targetStartLocation for the
 * next call.
 */
package garrovik.bwbot.mission;

import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import garrovik.bwbot.bot.ZergBot;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.interfaces.IMission;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.strategy.ActiveStrategyHolder;
import garrovik.bwbot.strategy.ZergStrategyHydra;
import garrovik.bwbot.strategy.ZergStrategyMuta;
import garrovik.bwbot.util.BaseInfo;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MissionDiscoverEnemyByLing implements IMission {
	private static final BotLogger logger = BotLogger.getLogger(MissionDiscoverEnemyByLing.class.getName());

	private String name = "MissionDiscoverEnemyByLing";

	private IUnitDatabase unitDatabase;

	private List<MissionRequirement> requirements;

	private List<TilePosition> startLocations;
	private TilePosition targetStartLocation;
	private Position target;

	public MissionDiscoverEnemyByLing(IUnitDatabase unitDatabase, BaseInfo baseInfo) {
		this.unitDatabase = unitDatabase;

		// Rotation moves the first start location to the end, so [A, B, C] becomes [B, C, A] and
		// the first target is B.
		this.startLocations = baseInfo.getStartLocations();
		this.startLocations.add(this.startLocations.get(0));
		this.startLocations.remove(0);
		this.targetStartLocation = this.startLocations.get(0);

		this.requirements = new ArrayList<>();

		this.requirements.add(new MissionRequirement(this.name, UnitType.Zerg_Zergling, 1));
	}

	@Override
	public boolean needToExecute(UnitsSnapshot unitsSnapshot) {
		if (!(ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyMuta) && !(ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyHydra)) {
			return false;
		}

		if (Helper.mockOrElapsedTime() > 900) {
			return false;
		}

		Map<BaseId, Map<UnitType, Integer>> numOfMACFU = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits();

		for (MissionRequirement mr : this.requirements) {
			if (Helper.isLessThan(numOfMACFU, mr.getBaseId(), mr.getUnitType(), mr.getAmount())) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void execute(ExtendedUnit zergling) {
		// Target priority on each call: retreat to Main, then the known enemy main, then the
		// current start location.
		calculateTarget(zergling);

		// The move is issued on every call; the action is only marked when the command is
		// accepted.
		if (zergling.move(target)) {
			zergling.setCurrAction(zergling.getPlannedAction());
		}

		// Within 20 pixels of start location i, the target becomes i + 1, wrapping to 0; with [B,
		// C, A], reaching A sets the target back to B for the next call.
		for (int i = 0; i < this.startLocations.size(); i++) {
			TilePosition sl = this.startLocations.get(i);

			if (zergling.getDistance(sl.toPosition()) < 20) {
				int n = i + 1;
				if (n == this.startLocations.size()) {
					this.targetStartLocation = this.startLocations.get(0);
				} else {
					this.targetStartLocation = this.startLocations.get(n);
				}
			}
		}
	}

	private void calculateTarget(ExtendedUnit zergling) {
		if (isGroundAttackerEnemyInSightRangeRadius(zergling)) {
			this.target = BaseId.getTPos(BaseId.Main).toPosition();
			return;
		}

		BaseId enemyMainBaseId = this.unitDatabase.getEnemyMainBaseId(true);
		if (enemyMainBaseId != null) {
			this.target = BaseId.getTPos(enemyMainBaseId).toPosition();
			return;
		}

		this.target = targetStartLocation.toPosition();
	}

	private boolean isGroundAttackerEnemyInSightRangeRadius(ExtendedUnit zergling) {
		// The radius is two thirds of sight range, so a sight range of 160 gives 106.
		int radius = (int)(zergling.getType().sightRange() / 1.5f);

		List<Unit> warriorsInRadius = zergling.getUnitsInRadius(radius);

		for (Unit u : warriorsInRadius) {
			if (u.getPlayer() == ZergBot.game.enemy()) {
				// Any enemy unit whose type can hit ground units triggers the retreat.
				if (u.getType().maxGroundHits() > 0) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public List<MissionRequirement> getRequirements() {
		return this.requirements;
	}
}
