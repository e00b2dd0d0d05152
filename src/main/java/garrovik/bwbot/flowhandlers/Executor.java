/*
 * Turns the action planned for each unit into a game command and marks that action as current once
 * the game accepts the command. execute works in order: for each friendly base it handles the
 * workers and then the other base units; after that it handles the scouts, and last the units of
 * every army. Each unit goes to a small helper chosen by its planned action, and those helpers
 * issue bwapi orders through ExtendedUnit. Most helpers compare the planned action with the
 * current one, or check the frame when the last action was recorded, so that an order still in
 * progress is not sent again. Morphs are first checked against the player's minerals and gas, and
 * several helpers share rally and the checks for enemies within a radius.
 */
package garrovik.bwbot.flowhandlers;

import bwapi.Color;
import bwapi.Game;
import bwapi.Pair;
import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitCommandType;
import bwapi.UnitType;

import garrovik.bwbot.bot.ZergBot;
import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.interfaces.IArmy;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.strategy.ActiveStrategyHolder;
import garrovik.bwbot.strategy.ZergStrategyMuta;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitCostPool;

import java.util.List;
import java.util.Random;

public class Executor {
  private static final BotLogger logger = BotLogger.getLogger( Executor.class.getName() );

  private Game game;
  /**
   * Lurker attack reach in pixels. rally uses it to decide whether a lurker should stay burrowed,
   * burrow, or move on.
   */
  private int lurkerWeaponRange;

  public Executor(Game game) {
    this.game = game;
    this.lurkerWeaponRange = 32 * 6; // six tiles in pixels
  }

  /**
   * A unit whose planned action matches no branch gets no command during this call, and its
   * current action stays as it was.
   */
  public void execute(IUnitDatabase unitDatabase) {
    for (BaseId baseId : unitDatabase.getFriendlyBaseIds() ) {
      for (ExtendedUnit worker : unitDatabase.getWorkers(baseId)) {
        Action plannedAction = worker.getPlannedAction();

        if (plannedAction == Action.GatherMineral || plannedAction == Action.GatherMineralMandatory) {
          gatherMineral(worker, unitDatabase.getNextMineralOn(baseId), false);
        } else if (plannedAction == Action.GatherOneMineral) {
          // meg nem tudom hogy hasznalom, egy mineralert kuldom az egyik workert bekenunitnal
          gatherOneMineral(worker, unitDatabase.getMineral(worker.getTargetUnitId()).getUnit());
        } else if (plannedAction == Action.GatherGas) {
          gatherGas(worker, unitDatabase.getExtractor(baseId));
        } else if (plannedAction == Action.Attack) {
          attack(worker, unitDatabase.getEUnit(worker.getTargetUnitId()));
        } else if (plannedAction == Action.Build || plannedAction == Action.Exp) {
          build(worker);
        } else if (plannedAction == Action.Mission) {
          mission(worker);
        }
      }

      // Creep colonies always get the Morph action, whatever was planned for them. The morph type
      // falls back to a sunken when no colony target type is set.
      for (ExtendedUnit eunit : unitDatabase.getFriendlyBaseUnits(baseId)) {
        if (eunit.getType() == UnitType.Zerg_Creep_Colony) {
          eunit.setPlannedAction(Action.Morph);
          UnitType morphWhat = eunit.getColonyTargetType();
          if (morphWhat == UnitType.None) {
            morphWhat = UnitType.Zerg_Sunken_Colony;
            // Under the mutalisk strategy, a spore replaces the sunken when more than one enemy
            // mutalisk is morphing or complete and this colony's base already has at least one
            // sunken. For example, 2 enemy mutas and 1 sunken gives a spore, while 1 enemy muta
            // gives a sunken. Any exception thrown while reading these counts keeps the sunken.
            if (ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyMuta) {
              // bomb fix... lenne szebb megoldas is, de ez is jobb mint semmi
              try {
                if (unitDatabase.getUnitsSnapshot().getNumOfMorphingAndCompletedEnemyUnits().get(BaseId.All).get(UnitType.Zerg_Mutalisk) > 1
                    && unitDatabase.getUnitsSnapshot().getNumOfMorphingAndCompletedFriendlyUnits().get(eunit.getCurrBaseId()).get(UnitType.Zerg_Sunken_Colony) >= 1) {
                  morphWhat = UnitType.Zerg_Spore_Colony;
                }
              } catch (Exception e) {}
            }
          }

          morph(eunit, morphWhat);
          // The colony is already handled, so the planned-action dispatch below is skipped for it.
          continue;
        }

        if (eunit.getPlannedAction() == Action.None) {
          // Clearing the current action lets later planned-versus-current comparisons treat the
          // unit as free.
          eunit.setCurrAction(Action.None);
        } else if (eunit.getPlannedAction() == Action.Morph && eunit.getTargetBuildType() != UnitType.None && eunit.getTargetBuildType() != null) {
          morph(eunit, eunit.getTargetBuildType());
        } else if (eunit.getPlannedAction() == Action.Research && eunit.getResearchType() != null) {
          research(eunit, eunit.getResearchType());
        } else if (eunit.getPlannedAction() == Action.Mission) {
          mission(eunit);
        }
      }
    }

    for (ExtendedUnit scout : unitDatabase.getScoutUnits()) {
      Action plannedAction = scout.getPlannedAction();
      if (plannedAction == Action.Mission) {
        mission(scout);
      } else if (plannedAction == Action.Follow) {
        followEnemy(scout, unitDatabase.getEUnit(scout.getTargetUnitId()));
      } else if (plannedAction == Action.Scout) {
        scoutOnBase(scout);
      }
    }

    for (IArmy army : unitDatabase.getArmies()) {
      for (ExtendedUnit warrior : army.getUnits()) {
        Action plannedAction = warrior.getPlannedAction();

        // An irradiated unit is sent to position (0,0) instead of carrying out its planned action.
        if (warrior.isIrradiated() ) {
          warrior.move(new Position(0,0));
          continue;
        }

        if (plannedAction == Action.Mission) {
          mission(warrior);
        } else if (plannedAction == Action.Morph) {
          morph(warrior, warrior.getTargetBuildType());
        } else if (plannedAction == Action.Burrow) {
          burrow(warrior);
        } else if (plannedAction == Action.Defend) {
          defendWarrior(warrior, unitDatabase.getEUnit(warrior.getTargetUnitId()));
        } else if (plannedAction == Action.MoveToLeader) {
          moveToLeader(warrior);
        } else if (plannedAction == Action.Rallying) {
          rally(warrior);
        } else if (plannedAction == Action.Attack) {
          // Units in armies of type id 20 use the group logic in attackArmy1, which is also given
          // every enemy unit seen on friendly bases.
          if (warrior.getTypeArmyId() == 20) {
            ExtendedUnit target = unitDatabase.getEUnit(warrior.getTargetUnitId());
            attackArmy1(warrior, target, unitDatabase.getEnemyUnitsOn(unitDatabase.getFriendlyBaseIds(), false), army);
          } else {
            attack(warrior, unitDatabase.getEUnit(warrior.getTargetUnitId()));
          }
        } else if (plannedAction == Action.Dance) {
          danceWarrior(warrior);
        }
      }
    }
  }

  /**
   * The current action is set only when the burrow is accepted, so a refused burrow is tried again
   * on the next call.
   */
  private void burrow(ExtendedUnit warrior) {
    if (warrior.burrow()) {
      warrior.setCurrAction(Action.Burrow);
    }
  }

  private void moveToLeader(ExtendedUnit warrior) {
    // The target tile position must be non-null here because it is dereferenced directly.
    Position target = warrior.getTargetTilePosition().toPosition();
    if (warrior.move(target)) {
      warrior.setCurrAction(Action.MoveToLeader);
    }
  }

  private void gatherOneMineral(ExtendedUnit worker, Unit mineral) {
    worker.gather(mineral);
    // The current action is recorded even when the gather order is refused.
    worker.setCurrAction(worker.getPlannedAction());
  }

  private void danceWarrior(ExtendedUnit warrior) {
    // A new random point on the map is picked only when the unit has stopped, has no target, or is
    // within 10 pixels of its target. A unit still travelling keeps its destination.
    if (!warrior.isMoving()
        || warrior.getTargetPosition() == null
        || warrior.getDistance(warrior.getTargetPosition()) < 10 ) {
      Random xRand = new Random();
      Random yRand = new Random();
      int x = xRand.nextInt(Helper.mockOrMapWidht());
      int y = yRand.nextInt(Helper.mockOrMapHeight());

      if (warrior.move(new Position(x, y))) {
        warrior.setCurrAction(warrior.getPlannedAction());
      }
    }
  }

  private void morph(ExtendedUnit eunit, UnitType unitType) {
    // The morph needs a real type, enough minerals and gas for the modified cost, and the game's
    // acceptance. Only then is the current action updated.
    if (unitType != UnitType.None
        && isEnoughResourceToMorph(unitType)
        && eunit.morph(unitType)) {
      eunit.setCurrAction(eunit.getPlannedAction());
    }
  }

  private void defendWarrior(ExtendedUnit eunit, ExtendedUnit target) {
    attack(eunit, target);
  }

  private void research(ExtendedUnit eunit, ResearchType researchType) {
    if (researchType == null) {
      return;
    }

    // Upgrades and techs are sent only while not already in progress. A research type that is
    // neither an upgrade nor a tech gets no command.
    if (researchType.isUpgrade() && !researchType.isOngoing()) {
      if (eunit.upgrade(researchType.getUpgradeType())) {
        eunit.setCurrAction(eunit.getPlannedAction());
      }
    } else if (researchType.isTech() && !researchType.isOngoing()) {
      if (eunit.research(researchType.getTechType())) {
        eunit.setCurrAction(eunit.getPlannedAction());
      }
    }
  }

  private boolean isPointTargetUnit(UnitType ut) {
    if (ut == UnitType.Zerg_Mutalisk
        || ut == UnitType.Zerg_Hydralisk
        || ut == UnitType.Zerg_Drone) {
      return true;
    }
    return false;
  }

  /**
   * Returns true when the warrior is within the target's ground range plus 90 pixels, and the
   * friendly attackers within 220 pixels add up to less than twice the target's supply. An
   * exception while reading the target type returns false. The test runs after each unit is
   * counted: with a target supply of 4, the method returns false as soon as the summed supply
   * reaches 8. A target supply of 0 returns false on the first unit counted.
   */
  private boolean isAlone(ExtendedUnit warrior, ExtendedUnit target) {
    int range = 0;
    int attackedUnitSupply = 0;
    try {
      range = target.getLatestKnownType().groundWeapon().maxRange() + 3 * 30;
      attackedUnitSupply = Helper.getTypeSupplyRequired(target.getLatestKnownType());
    } catch (Exception e) {
      return false;
    }

    if (warrior.getDistance(target.getLatestKnownPosition()) > range) {
      return false;
    }

    // Debug circles on the map, one for the engagement range and one for the 220-pixel supply
    // radius.
    ZergBot.game.drawCircleMap(warrior.getPosition(), range, Color.Teal);
    ZergBot.game.drawCircleMap(warrior.getPosition(), 220, Color.Yellow);

    // targethez kozel eso masodpercnyi supply elerhetoseg
    int supply = 0;
    for (Unit u : warrior.getUnitsInRadius(220)) {
      if (u.getPlayer() == ZergBot.game.self() && u.canAttack()) {
        supply += u.getType().supplyRequired();
      }
      logger.info("supply: " + supply + ", attackedUnitSupply: " + attackedUnitSupply + " (" + target.getLatestKnownType() + ")");
      if (supply >= 2 * attackedUnitSupply) {
        return false;
      }
    }
    return true;
  }

  private void rally(ExtendedUnit warrior) {
    // With no other destination, units rally to the main base position.
    rally(warrior, BaseId.getTPos(BaseId.Main).toPosition());
  }

  private void rally(ExtendedUnit warrior, Position defaultTarget) {
    // A lurker stays burrowed while a ground enemy is within 85% of the 6-tile range (192 × 0.85 =
    // 163 pixels), and unburrows otherwise. An unburrowed lurker burrows and stops there when such
    // an enemy appears. Any other burrowed unit unburrows before it moves.
    if (warrior.getType() == UnitType.Zerg_Lurker) {
      if (warrior.isBurrowed()) {
        if (isGroundEnemyInRadius(warrior, lurkerWeaponRange)) {
          return;
        }
        warrior.unburrow();
      } else {
        if (isGroundEnemyInRadius(warrior, lurkerWeaponRange)) {
          burrow(warrior);
          return;
        }
      }
    } else if (warrior.isBurrowed()) {
      warrior.unburrow();
    }

    // The unit's own target tile overrides the default destination when it is set.
    TilePosition targetTp = warrior.getTargetTilePosition();
    Position target = defaultTarget;
    if (targetTp != null) {
      target = targetTp.toPosition();
    }

    // A non-lurker army leader holds its place unless a dangerous enemy is within twice its sight
    // range. In that case it retreats to the default target rather than its own tile.
    if (warrior.isArmyLeader()
        && warrior.getType() != UnitType.Zerg_Lurker) { // lurker-on nem hasznalun a vezetoi roledat
      if (isDangerousEnemyInRadius(warrior, (int) (2.0F * Helper.getTypeSightRange(warrior.getType())))) {
        target = defaultTarget;
      } else {
        if (warrior.isMoving()) {
          warrior.stop();
        }
        return;
      }
    }

    int distanceToTarget = warrior.getDistance(target);

    // The move is sent only when the unit is more than 50 pixels away and not already heading to
    // that same position. This keeps an identical move from being repeated on every call.
    final int minDistance = 50;
    if (distanceToTarget > minDistance
        && (warrior.getTargetPosition() == null || !warrior.getTargetPosition().equals(target) ) ) {
      if (warrior.move(target) ) {
          warrior.setCurrAction(Action.Rallying);
        }
      }
    }

  /**
   * Flyers look for enemies that can hit air, and all other units look for enemies that can hit
   * ground. The first such enemy within the radius returns true.
   */
  private boolean isDangerousEnemyInRadius(ExtendedUnit warrior, int radius) {
    List<Unit> warriorsInRadius = warrior.getUnitsInRadius(radius);
    boolean checkGroundWeapon = true;
    boolean checkAirWeapon = false;
    if (warrior.isTypeFlyer()) {
      checkGroundWeapon = false;
      checkAirWeapon = true;
    }

    for (Unit unit : warriorsInRadius) {
      if (unit.getPlayer() != ZergBot.game.enemy()) {
        continue;
      }
      if (checkGroundWeapon) {
        if (Helper.getTypeMaxGroundHits(unit.getType()) <= 0) {
          continue;
        }
        return true;
      } else if (checkAirWeapon) {
        if (Helper.getTypeMaxAirHits(unit.getType()) <= 0) {
          continue;
        }
        return true;
      }
    }
    return false;
  }

  private boolean isGroundEnemyInRadius(ExtendedUnit warrior, int warriorWeaponRange) {
    // Only 85% of the given range is searched, so enemies near the edge of the weapon range are
    // ignored.
    List<Unit> warriorsInRadius = warrior.getUnitsInRadius((int) (warriorWeaponRange * 0.85F) );
    for (Unit unit : warriorsInRadius) {
      // TODO: sunken ne legyen benne
      if (unit.getType().isFlyer()
          || unit.getPlayer() != ZergBot.game.enemy()) {
        continue;
      }
      return true;
    }
    return false;
  }

  private void scoutOnBase(ExtendedUnit scout) {
    if (scout.getTargetBaseId() == BaseId.NoBase) {
      return;
    }
    // A random vertex of the target base's region polygon is chosen on every call. The move is
    // sent only when the scout is idle or its current action differs from the planned one, so a
    // scout already moving keeps its earlier point.
    List<Position> points = BaseId.getBaseLocation(scout.getTargetBaseId()).getRegion().getPolygon().getPoints();
    Random rand = new Random();
    Position target = points.get(rand.nextInt(points.size()) );

    if ((scout.isIdle()
        || scout.getCurrAction() != scout.getPlannedAction())
        && scout.move(target)) {
      scout.setCurrAction(scout.getPlannedAction());
    }
  }

  private void followEnemy(ExtendedUnit scout, ExtendedUnit targetEunit) {
    Unit target = null;
    if (targetEunit != null) {
      target = targetEunit.getUnit();
    }

    if (target == null) {
      return;
    }

    // The follow order is sent again only when the last command was not Follow, or when it
    // followed a different unit.
    if ( (scout.getLastCommand().getUnitCommandType() != UnitCommandType.Follow
         || scout.getTarget() == null
         || scout.getTarget().getID() != target.getID() )
        && scout.follow(target) ) {
      scout.setCurrAction(scout.getPlannedAction());
    }
  }

  private void mission(ExtendedUnit eunit) {
    // Missions clear the army-leader flag before they run, so a unit on a mission never keeps the
    // leader role.
    eunit.setArmyLeader(false);
    eunit.executeMission();
  }

  private void attackArmy1(ExtendedUnit eunit, ExtendedUnit target, List<ExtendedUnit> enemyUnitsOnBases, IArmy army) {
    // Without a leader, no unit in the army gets a command. A non-leader farther from the leader
    // than the grouping distance regroups at the leader's position first.
    if ( !army.isLeader() ) {
      return;
    }
    ExtendedUnit leader = army.getLeader();

    if (eunit.getID() != leader.getID()
        && eunit.getDistance(leader) > Helper.MUTA_GROUPING_DISTANCE) {
      eunit.move(leader.getPosition());
      eunit.setCurrAction(Action.None); // fontos, nem vesz ki mikor lerakja
      return;
    }

    // TODO: ha ossze gyullnek mar a tamadas elott es csak utana kezd el menni mindenki
    // ez hozhat be egy bugot
    int currFrame = Helper.mockOrFrameCount();
    // The last attack frame is recorded while the unit is attacking. Otherwise the current action
    // is cleared so that the attack below can be issued again.
    if (eunit.isAttacking()) {
      eunit.setLastAttackingFrame(currFrame);
    } else {
      eunit.setCurrAction(Action.None); // fontos, nem vesz ki mikor lerakja
    }

    // At frame 1000, seenAgo is 995, so an army under attack pulls back the units whose last
    // attack frame is 996 to 1000. The army also pulls back when it is not grouped and no enemy is
    // on a friendly base.
    int seenAgo = currFrame - 5;
    if ((!army.isTogether()
        && enemyUnitsOnBases.size() == 0)
        || (army.isUnderAttack() && seenAgo < eunit.getLastAttackingFrame())
        ) {
      Position targetPos = leader.getPosition();
      // While pulling back, the leader stops unless it is in danger, in which case it heads for
      // the main base. Every other unit moves to the leader's position.
      if (eunit.getID() == leader.getID()) {
        if (!isDangerousEnemyInRadius(eunit, (int) (2.0F * Helper.getTypeSightRange(eunit.getType())))) {
          logger.info("No isDangerousEnemy..........");
          if (eunit.isMoving()) {
            eunit.stop();
          }
          return;
        } else {
          targetPos = BaseId.getTPos(BaseId.Main).toPosition();
          logger.info("isDangerousEnemy..........");
        }
      }
      eunit.move(targetPos);
      eunit.setCurrAction(Action.None); // fontos, nem vesz ki mikor lerakja
      return;
    }
    Pair<Integer, String> actionStr = eunit.getActionStrWithFrameNumber();
    if (eunit.getCurrAction() == Action.Attack
      // an attack ordered in an earlier frame is not reissued
        && !actionStr.first.equals(Helper.mockOrFrameCount())) {
      return;
    }

    // The visible unit is attacked directly, with the last known position as the fallback.
    if (target != null
        && ((target.getUnit() != null && eunit.attack(target.getUnit()) )
            || eunit.attack(target.getLatestKnownPosition() ) ) ) {
        eunit.setCurrAction(Action.Attack);
      }
  }

  private void attack(ExtendedUnit eunit, ExtendedUnit target) {
    // A hydralisk with an enemy zealot, dark templar, archon or zergling within 56 pixels drops
    // its target tile and rallies to the main base instead of fighting.
    if (eunit.getType() == UnitType.Zerg_Hydralisk) {
      List<Unit> unitsInRange = eunit.getUnitsInRadius(56);
      for (Unit unit : unitsInRange) {
        if ((unit.getType() != UnitType.Protoss_Zealot
            && unit.getType() != UnitType.Protoss_Dark_Templar
            && unit.getType() != UnitType.Protoss_Archon
            && unit.getType() != UnitType.Zerg_Zergling)
            || unit.getPlayer() != ZergBot.game.enemy()) {
          continue;
        }
        // kihagyom a kamikaze lower range targetet
        eunit.setTargetTilePosition(null);
        rally(eunit);
        return;
      }
    }
    Pair<Integer, String> actionStr = eunit.getActionStrWithFrameNumber();
    if (eunit.getCurrAction() != Action.Attack
        // an attack ordered in an earlier frame is not reissued
        || actionStr.first.equals(Helper.mockOrFrameCount())) {

      // The current action is cleared before the attempt, so a failed attack leaves None and is
      // tried again on the next call.
      eunit.setCurrAction(Action.None); // fontos, nem vesz ki mikor lerakja

      if (target != null && target.getUnit() != null) {
        boolean isAttackOk = false;
        // Zerglings prefer attacking toward the last known position, while other units target the
        // unit itself; each falls back to the other order.
        if (eunit.getType() == UnitType.Zerg_Zergling) {
          isAttackOk = eunit.attack(target.getLatestKnownPosition()) || eunit.attack(target.getUnit());
        } else {
          isAttackOk = eunit.attack(target.getUnit()) || eunit.attack(target.getLatestKnownPosition());
        }

        if (isAttackOk) {
          // Units ordered to defend keep Defend as their current action, so they stay separate
          // from ordinary attackers.
          if (eunit.getPlannedAction() == Action.Defend) {
            eunit.setCurrAction(Action.Defend);
          } else {
            eunit.setCurrAction(Action.Attack);
          }
        }
      }
    }
  }

  private boolean targetAlreadyAttacked(ExtendedUnit warrior) {
    // TODO: nézze meg hogy a target körül milyen enemyUnit repked
    return false;
  }

  private void build(ExtendedUnit worker) {
    // A worker carrying cargo returns it before building, and the return order is not repeated
    // while it is in progress.
    if (worker.isCarryingGas() || worker.isCarryingMinerals() ) {
      if (worker.getCurrAction() != Action.ReturnCargo && worker.returnCargo()) {
        worker.setCurrAction(Action.ReturnCargo);
      }
      return;
    }
    UnitType buildType = worker.getTargetBuildType();
    TilePosition buildTp = worker.getTargetTilePosition();
    // A tile at (0,0) is treated the same as a missing build tile.
    if (buildTp == null
        || (buildTp.getX() == 0 && buildTp.getY() == 0) ) {
      logger.info("Nincs buildTp, ez hogy lehet?");
      return;
    }

    worker.setTargetTilePosition(buildTp);
    // The build order is sent only when the worker is within its sight range, in pixels, of the
    // tile. Farther away, the worker moves there first, and the move is sent again only if the
    // worker stopped or is heading somewhere else.
    if (worker.getDistance(buildTp.toPosition() ) < worker.getType().sightRange()) {
      if (worker.build(buildType, buildTp)) {
        logger.info("worker (#" + worker.getID() + ") sent to build " + buildType + " to " + buildTp + " successfully");
        worker.setCurrAction(worker.getPlannedAction());
      }
    } else if (!worker.isMoving()
                || !worker.getTargetPosition().equals(buildTp.toPosition()) ) {
      worker.move(buildTp.toPosition());
      worker.setCurrAction(worker.getPlannedAction());
    }
  }

  private boolean isEnoughResourceToMorph(UnitType unitType) {
    // The cost pair holds minerals first and gas second. The modified cost from UnitCostPool is
    // used rather than the base unit cost.
    Pair<Integer, Integer> cost = UnitCostPool.getModifiedCost(unitType);
    if (this.game.self().minerals() < (int) cost.first) {
      return false;
    } else if (this.game.self().gas() < (int) cost.second) {
      return false;
    }

    return true;
  }

  private void gatherMineral(ExtendedUnit worker, ExtendedUnit mineral, boolean onNextBase) {
    // Gas cargo is returned first, while mineral cargo is kept since it goes to the same drop-off.
    if (worker.isCarryingGas() ) {
      if (worker.getCurrAction() != Action.ReturnCargo && worker.returnCargo()) {
        worker.setCurrAction(Action.ReturnCargo);
      }
      return;
    }
    // TODO: ide jön egy sanity check a plannel, van maja nem kell vegigmenni a dolgokon
    if (worker.getPlannedAction() == worker.getCurrAction()) {
      return;
    }

    // TODO:[3] ne legyen holding position-nal x loop alatt gather-ing minerals
    if (mineral != null
        && mineral.getUnit() != null
        && ! worker.isGatheringMinerals()
        && worker.gather(mineral.getUnit()) ) {
      logger.info("worker (#" + worker.getID() + ") sent to gather mineral successfully" );
      worker.setCurrAction(worker.getPlannedAction());
    }
  }

  private void gatherGas(ExtendedUnit worker, ExtendedUnit extractor) {
    if (worker.isCarryingMinerals() ) {
      if (worker.getCurrAction() != Action.ReturnCargo && worker.returnCargo()) {
        worker.setCurrAction(Action.ReturnCargo);
      }
      return;
    }
    // TODO: ide jön egy sanity check a plannel, van maja nem kell vegigmenni a dolgokon
    if (worker.getPlannedAction() == worker.getCurrAction()) {
      return;
    }

    // The extractor must be non-null here because its unit is read directly. The gather order is
    // sent when the worker is not gathering gas or its recorded action is not GatherGas.
    if ( (!worker.isGatheringGas()
          || worker.getCurrAction() != Action.GatherGas)
        && worker.gather(extractor.getUnit()) ) {
      logger.info("worker (#" + worker.getID() + ") sent to gather gas successfully" );
      worker.setCurrAction(worker.getPlannedAction());
    }
  }
}
