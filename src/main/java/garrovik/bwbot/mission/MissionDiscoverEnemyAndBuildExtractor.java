/*
 * Before the elapsed-time value passes 300, this mission sends one Main drone to find the enemy
 * main and build an extractor on its geyser, while an overlord flies to start location 0.
 * needToExecute raises the drone demand from 0 to 1 once the strategy's drone count is met,
 * returns false while any requirement is short, and returns true while the enemy main is unknown.
 * Once a friendly extractor is counted at the enemy main, isDone latches and the mission stops for
 * good. It also stops while the enemy already has a gas building there.
 */
package garrovik.bwbot.mission;

import bwapi.Color;
import bwapi.Position;
import bwapi.Race;
import bwapi.TilePosition;
import bwapi.UnitCommandType;
import bwapi.UnitType;

import garrovik.bwbot.bot.ZergBot;
import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.interfaces.IMission;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.strategy.ActiveStrategyHolder;
import garrovik.bwbot.util.BaseInfo;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MissionDiscoverEnemyAndBuildExtractor implements IMission {
	private static final BotLogger logger = BotLogger.getLogger(MissionDiscoverEnemyAndBuildExtractor.class.getName());

	private String name = "MissionDiscoverEnemyAndBuildExtractor";

	private IUnitDatabase unitDatabase;
	private BaseInfo baseInfo;

	private List<MissionRequirement> requirements;

	/**
	 * Latched to true by needToExecute and never reset here.
	 */
	private boolean isDone;

	public MissionDiscoverEnemyAndBuildExtractor(IUnitDatabase unitDatabase, BaseInfo baseInfo) {
		this.unitDatabase = unitDatabase;
		this.baseInfo = baseInfo;

		this.requirements = new ArrayList<>();
		// The drone requirement must stay at index 0 because needToExecute replaces it with set(0,
		// ...) on every call.
		this.requirements.add(new MissionRequirement(this.name, BaseId.Main, UnitType.Zerg_Drone, 0));
		this.requirements.add(new MissionRequirement(this.name, UnitType.Zerg_Overlord, 1));

		this.isDone = false;
	}

	@Override
	public boolean needToExecute(UnitsSnapshot unitsSnapshot) {
		if (this.isDone) {
			return false;
		}

		if (Helper.mockOrElapsedTime() > 300) {
			return false;
		}

		Map<BaseId, Map<UnitType, Integer>> numOfMACFU = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits();

		// Example: if the strategy requires 9 drones and 8 exist, the amount stays 0 and no drone
		// is demanded; at 9 drones, one Main drone is demanded.
		if (Helper.isLessThan(numOfMACFU, BaseId.All, UnitType.Zerg_Drone, ActiveStrategyHolder.getInstance().get().getRequiredDroneToDiscoverEnemy())) {
			this.requirements.set(0,new MissionRequirement(this.name, BaseId.Main, UnitType.Zerg_Drone, 0));
		} else {
			this.requirements.set(0,new MissionRequirement(this.name, BaseId.Main, UnitType.Zerg_Drone, 1));
		}

		// Every requirement must be covered by the morphing-plus-completed counts, or the mission
		// waits.
		for (MissionRequirement mr : this.requirements) {
			if (Helper.isLessThan(numOfMACFU, mr.getBaseId(), mr.getUnitType(), mr.getAmount())) {
				return false;
			}
		}

		// While the enemy main is unknown, the drone is still needed to scout start locations.
		if (this.unitDatabase.getEnemyMainBaseId(true) == null) {
			return true;
		}

		BaseId enemyMainBaseId = this.unitDatabase.getEnemyMainBaseId(true);
		// A friendly extractor, morphing or completed, counted at the enemy main base ends the
		// mission.
		this.isDone = !Helper.isLessThan(numOfMACFU, enemyMainBaseId, UnitType.Zerg_Extractor, 1);
		if (this.isDone) {
			return false;
		}

		Map<BaseId, Map<UnitType, Integer>> numOfMACEU = unitsSnapshot.getNumOfMorphingAndCompletedEnemyUnits();
		// True only when the enemy has none of the three races' gas buildings at its main, since
		// the geyser would otherwise be taken.
		if (Helper.isLessThan(numOfMACEU, enemyMainBaseId, UnitType.Zerg_Extractor, 1)) {
			if (Helper.isLessThan(numOfMACEU, enemyMainBaseId, UnitType.Terran_Refinery, 1)) {
				if (Helper.isLessThan(numOfMACEU, enemyMainBaseId, UnitType.Protoss_Assimilator, 1)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void execute(ExtendedUnit eunit) {
		if (eunit.getType() == UnitType.Zerg_Drone) {
			executeDroneTask(eunit);
		} else if (eunit.getType() == UnitType.Zerg_Overlord) {
			executeOverlordTask(eunit);
		} else {
			// Only drones and overlords are requested by this mission's requirements, so any other
			// type throws.
			throw new RuntimeException(eunit.getType() + " not needed to this mission: " + this.getName());
		}
	}

	private void executeDroneTask(ExtendedUnit drone) {
		// A drone carrying cargo first returns it (else branch) before scouting or building.
		if (!drone.isCarryingGas() && !drone.isCarryingMinerals()) {
			BaseId enemyMainBaseId = this.unitDatabase.getEnemyMainBaseId(true);
			if (enemyMainBaseId != null) {
				UnitType buildType = UnitType.Zerg_Extractor;
				TilePosition buildTp = BaseId.getGeyserTPos(enemyMainBaseId);

				drone.setTargetTilePosition(buildTp);
				// Within sight range the build order is given; farther away the drone moves, and
				// the move is reissued only when it has stopped or is heading elsewhere, so the
				// order is not repeated every frame.
				if (drone.getDistance(buildTp.toPosition()) < drone.getType().sightRange()) {
					if (drone.build(buildType, buildTp)) {
						logger.info("worker (#" + drone.getID() + ") sent to build " + buildType + " to " + buildTp + " successfully");
						drone.setCurrAction(drone.getPlannedAction());
					}
				} else if (!drone.isMoving() || !drone.getTargetPosition().equals(buildTp.toPosition())) {
					drone.move(buildTp.toPosition());
					drone.setCurrAction(drone.getPlannedAction());
				}
			} else if (!drone.isMoving() || drone.getLastCommand().getUnitCommandType() != UnitCommandType.Move) {
				int i = 0;
				List<TilePosition> startLocs = this.baseInfo.getStartLocations();

				if (this.baseInfo.getStartLocationsSize() > 1) {
					startLocs = this.baseInfo.getStartLocationsFrom(1);
				}
				startLocs.add(this.baseInfo.getStartLocation(0));

				for (TilePosition tp : startLocs) {
					drone.move(tp.toPosition(), i != 0);
					i++;
				}

				drone.setCurrAction(drone.getPlannedAction());
			}
		} else {
			// ReturnCargo is recorded so the return order is issued once rather than on every
			// call.
			if (drone.getCurrAction() != Action.ReturnCargo) {
				if (drone.returnCargo()) {
					drone.setCurrAction(Action.ReturnCargo);
				}
			}
		}
	}

	private void executeOverlordTask(ExtendedUnit overlord) {
	    // Against Terran the overlord is left where it is.
	    if (ZergBot.enemyRace == Race.Terran) {
	        return;
        }

	    Position target = this.baseInfo.getStartLocation(0).toPosition();

		// Under attack the overlord retreats to its initial tile position, a purple line is drawn
		// to show the path, and its current action is left unchanged.
		if (overlord.isUnderAttack()) {
			Position currPos = overlord.getPosition();
			target = overlord.getInitialTilePosition().toPosition();
			ZergBot.game.drawLineMap(currPos, target, Color.Purple);
			overlord.move(target);
		} else if (!overlord.isMoving() || !overlord.getTargetPosition().equals(target)) {
			overlord.move(target);
			overlord.setCurrAction(overlord.getPlannedAction());
		}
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
