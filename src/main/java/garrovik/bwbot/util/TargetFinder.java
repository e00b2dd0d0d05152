/*
 * Chooses an attack target for one reference unit from a list of known enemy units. Each candidate
 * first passes filters: it is skipped if alone, an undetected non-building, a geyser, egg, larva
 * or corsair, or a flyer when onGroundOnly is set. It is then offered to one or more ClosestEnemy
 * trackers, one per category, which each keep the nearest unit seen. The result walks the
 * categories in priority order twice, first accepting only a unit closer than 333.0 and then at
 * any distance, and marks the pick on the map with a category colour.
 */
package garrovik.bwbot.util;

import bwapi.Color;
import bwapi.Position;
import bwapi.UnitType;

import garrovik.bwbot.logger.BotLogger;

import java.util.List;

/**
 * Finds the best target for our unit.
 */
public class TargetFinder {

    private static final BotLogger logger = BotLogger.getLogger(TargetFinder.class.getName());

    /**
     * Tracks the nearest unit offered to check(), measured from one fixed reference unit.
     */
    private static class ClosestEnemy {

        private ExtendedUnit refUnit;
        private int closestDistance;
        private ExtendedUnit closestUnit;

        private ClosestEnemy(ExtendedUnit refUnit) {
            this.refUnit = refUnit;
            // Starts above any expected distance, so the first candidate offered always replaces
            // the empty state.
            this.closestDistance = 99999;
            this.closestUnit = null;
        }

        private void check(ExtendedUnit possibleClosestUnit) {
            // Measures from the reference unit's current position to the candidate's latest known
            // position, truncated to int (120.9 becomes 120). The strict comparison keeps the
            // earlier candidate on a tie.
            int distance = (int) refUnit.getPosition().getDistance(possibleClosestUnit.getLatestKnownPosition());

            if(distance < closestDistance) {
                closestDistance = distance;
                closestUnit = possibleClosestUnit;
            }
        }

        private boolean exists() {
            if(closestUnit != null) {
                return true;
            }

            return false;
        }

        private ExtendedUnit getUnit() {
            return closestUnit;
        }
    }

    /**
     * Picks the closest enemy by category priority: dangerous, worker, attacking,
     * visible warrior, visible building, unvisible building.
     */
    public static ExtendedUnit getClosestEnemyEUnit(ExtendedUnit refEunit, List<ExtendedUnit> enemyWarriors, boolean onGroundOnly) {

        // The six trackers are independent, so one enemy can be the nearest in several categories
        // at once.
        ClosestEnemy closestDangerousUnit = new ClosestEnemy(refEunit);
        ClosestEnemy closestWorkerUnit = new ClosestEnemy(refEunit);
        ClosestEnemy closestAttackingUnit = new ClosestEnemy(refEunit);
        ClosestEnemy closestVisibleWarrior = new ClosestEnemy(refEunit);
        ClosestEnemy closestVisibleBuilding = new ClosestEnemy(refEunit);
        ClosestEnemy closestUnvisibleBuilding = new ClosestEnemy(refEunit);

        for(ExtendedUnit eunit: enemyWarriors) {

            UnitType eunitType = eunit.getLatestKnownType();

            if(eunit.isAlone()) {
                continue;
            }

            // Buildings stay candidates even when undetected; other units must be detected.
            if(!(eunit.isDetected() || eunit.isTypeBuilding())) {
                continue;
            }

            if(eunitType == UnitType.Resource_Vespene_Geyser) {
                continue;
            }

            if(eunitType == UnitType.Zerg_Egg
                    || eunitType == UnitType.Zerg_Larva) {
                continue;
            }

            if(eunitType == UnitType.Protoss_Corsair) {
                continue;
            }

            if(onGroundOnly && Helper.isTypeFlyer(eunitType)) {
                continue;
            }

            // The visibility test uses getPosition(), while the distance checks use
            // latestKnownPosition.
            Position p = eunit.getPosition();

            if(eunit.isTypeBuilding()) {

                // Buildings whose x lies beyond Helper.mockOrMapWidht() fall into the
                // lowest-priority unvisible category. Buildings within it can also rank as
                // dangerous or attacking.
                if(p.getX() <= Helper.mockOrMapWidht()) {
                    // latod most is

                    closestVisibleBuilding.check(eunit);

                    if(isDangerousUnit(eunit, refEunit)) {
                        closestDangerousUnit.check(eunit);
                    }

                    if(Helper.isTypeCanAttack(eunit.getType())) {
                        closestAttackingUnit.check(eunit);
                    }
                } else {
                    closestUnvisibleBuilding.check(eunit);
                }

                continue;
            }

            // A non-building whose x lies beyond Helper.mockOrMapWidht() enters no category at
            // all.
            if(p.getX() <= Helper.mockOrMapWidht()
                    && eunit.isDetected()) {
                // latod most is

                closestVisibleWarrior.check(eunit);

                if(isDangerousUnit(eunit, refEunit)) {
                    closestDangerousUnit.check(eunit);
                }

                if(Helper.isTypeWorker(eunitType)) {
                    closestWorkerUnit.check(eunit);
                }

                if(Helper.isTypeCanAttack(eunitType)) {
                    closestAttackingUnit.check(eunit);
                }
            }

        }

        // nearby targets (closer than 333.0) first, then the same priority order at any distance
        ExtendedUnit closestUnit = null;
        // Example: a dangerous unit at 500 and a worker at 200 give the worker in this first pass.
        // A lone dangerous unit at 500 is still chosen in the fallback pass below. The last
        // drawCircleMap argument is true in this pass and false in the fallback.
        if(closestDangerousUnit.exists()
                && refEunit.getPosition().getDistance(closestDangerousUnit.getUnit().getLatestKnownPosition()) < 333.0) {

            closestUnit = closestDangerousUnit.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Black, true);
        } else if(closestWorkerUnit.exists()
                && refEunit.getPosition().getDistance(closestWorkerUnit.getUnit().getLatestKnownPosition()) < 333.0) {

            closestUnit = closestWorkerUnit.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Green, true);
        } else if(closestAttackingUnit.exists()
                && refEunit.getPosition().getDistance(closestAttackingUnit.getUnit().getLatestKnownPosition()) < 333.0) {

            closestUnit = closestAttackingUnit.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Red, true);
        } else if(closestVisibleWarrior.exists()
                && refEunit.getPosition().getDistance(closestVisibleWarrior.getUnit().getLatestKnownPosition()) < 333.0) {

            closestUnit = closestVisibleWarrior.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Orange, true);
        } else if(closestVisibleBuilding.exists()
                && refEunit.getPosition().getDistance(closestVisibleBuilding.getUnit().getLatestKnownPosition()) < 333.0) {

            closestUnit = closestVisibleBuilding.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Yellow, true);
        } else if(closestUnvisibleBuilding.exists()
                && refEunit.getPosition().getDistance(closestUnvisibleBuilding.getUnit().getLatestKnownPosition()) < 333.0) {

            closestUnit = closestUnvisibleBuilding.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Brown, true);
        } else if(closestDangerousUnit.exists()) {
            closestUnit = closestDangerousUnit.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Black, false);
        } else if(closestWorkerUnit.exists()) {
            closestUnit = closestWorkerUnit.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Green, false);
        } else if(closestAttackingUnit.exists()) {
            closestUnit = closestAttackingUnit.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Red, false);
        } else if(closestVisibleWarrior.exists()) {
            closestUnit = closestVisibleWarrior.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Orange, false);
        } else if(closestVisibleBuilding.exists()) {
            closestUnit = closestVisibleBuilding.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Yellow, false);
        } else if(closestUnvisibleBuilding.exists()) {
            closestUnit = closestUnvisibleBuilding.getUnit();
            logger.drawCircleMap(closestUnit.getLatestKnownPosition(), 10, Color.Brown, false);
        }

        // Null when every category is empty.
        return closestUnit;
    }

    /**
     * Uses the enemy's live-aware type and the reference unit's cached flyer type; only
     * non-workers that can hit the reference unit's layer (air or ground) count.
     */
    private static boolean isDangerousUnit(ExtendedUnit enemyEunit, ExtendedUnit refEunit) {
        UnitType enemyUnitType = enemyEunit.getType();

        if (Helper.isTypeWorker(enemyUnitType)) {
            // workers are not counted as dangerous
            return false;
        }

        if (refEunit.isTypeFlyer() && Helper.getTypeMaxAirHits(enemyUnitType) == 0) {
            // we fly and it cannot hit air
            return false;
        }

        if (!refEunit.isTypeFlyer() && Helper.getTypeMaxGroundHits(enemyUnitType) == 0) {
            // we are on the ground and it cannot hit ground
            return false;
        }

        return true;
    }
}
