/*
 * Builds the per-frame action plans, each a map from an action string or mission name to how many
 * units should take it, for workers, base larvas and buildings, overlord scouts and the armies
 * with ids 10, 20 and 30. analyze first collects the requirements of missions that need executing,
 * then computes worker and base plans for each friendly base, then the scout plan, then the army
 * plans. Every plan hands units out greedily in order, so earlier entries are served first. Base
 * analysis fills armiesMorphPlan and the per-frame overlord cache that the army and base methods
 * read, so bases must be analyzed before armies. neededArmyIdActionMap outlives a frame and keeps
 * an army's last decision.
 */
package garrovik.bwbot.flowhandlers;

import bwapi.Pair;
import bwapi.Position;
import bwapi.TilePosition;
import bwapi.UnitType;

import garrovik.bwbot.bot.ZergBot;
import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.exception.NoBuildPositionException;
import garrovik.bwbot.interfaces.IArmy;
import garrovik.bwbot.interfaces.IMission;
import garrovik.bwbot.interfaces.ITask;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.mission.MissionRequirement;
import garrovik.bwbot.strategy.ActiveStrategyHolder;
import garrovik.bwbot.strategy.ZergStrategyHydra;
import garrovik.bwbot.strategy.ZergStrategyMuta;
import garrovik.bwbot.task.Task;
import garrovik.bwbot.util.ActionParameters;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Analyzer {
    private static final BotLogger logger = BotLogger.getLogger(Analyzer.class .getName());

    /**
     * Non-main bases get this many mandatory mineral gatherers; the main base takes its count from
     * the active strategy instead.
     */
    private final int NUM_OF_MANDATORY_MINERAL_GATHERER_EXP = 0;
    
    /**
     * Rebuilt at the start of every analyze call from the missions that need executing, and read
     * by the worker, base, scout and army allocations of the same frame.
     */
    private List<MissionRequirement> missionRequirements;
    /**
     * Each entry is {UnitType, count still left, action string}, added by analyzeOwnBase for
     * Hydralisk and Mutalisk tasks and consumed by analyzeArmy0 and analyzeArmy1; reset each frame
     * before the base loop, so armies see only this frame's entries.
     */
    private List<Object[]> armiesMorphPlan;
    /**
     * Per-frame cache of the overlord morph count: -1 means not yet computed this frame;
     * analyzeOwnBase lowers it as larvas are spent so later bases morph only what is still
     * missing.
     */
    private int numberOfLarvasToMorphOverlordInThisFrame;

    /**
     * Not cleared between frames: when analyzeRallyAndAttack reaches no branch that writes an
     * army's entry, the action chosen in an earlier frame is reused.
     */
    private Map<Integer, Action> neededArmyIdActionMap = new HashMap<>();
    
    /**
     * Entry point for one frame; writes every plan into the unit database or onto the armies
     * rather than returning anything.
     */
    public void analyze(IUnitDatabase unitDatabase, List<IMission> missions) { 
        logger.infoUnitTest("");

        armiesMorphPlan = new ArrayList<>();
        numberOfLarvasToMorphOverlordInThisFrame = -1;
        UnitsSnapshot unitsSnapshot = unitDatabase.getUnitsSnapshot();

        missionRequirements = new ArrayList<>();
        
        // Only missions whose needToExecute holds for the current snapshot contribute
        // requirements; the list order sets which mission is served first in every allocation
        // below.
        for (IMission mission : missions) {
            if (mission.needToExecute(unitsSnapshot)) {
                missionRequirements.addAll(mission.getRequirements());
            }
        }
        
        for (BaseId baseId : unitDatabase.getFriendlyBaseIds()) {
            logger.infoUnitTest("== ANALYZE " + baseId);
            
            logger.infoUnitTest("  = Analyze workers (gather, build, exp, attack) on " + baseId);
            unitDatabase.setWorkersActionPlan(baseId, this.analyzeWorkerPool(
                baseId, 
                unitDatabase.getWorkers(baseId), 
                ActiveStrategyHolder.getInstance().get().getWorkerTasks(baseId),
                unitsSnapshot,
                unitDatabase
            ));
            
            logger.infoUnitTest("    ... Analyzation done!");
            this.unitTestLog("worker", unitDatabase.getWorkersActionPlan(baseId), baseId);            
            
            logger.infoUnitTest("  = Analyze base (larvas - morph, buildings - upgrade, tech) on " + baseId);
            unitDatabase.setFriendlyBaseActionPlan(baseId, new LinkedHashMap<String, Integer>());
            
            unitDatabase.setFriendlyBaseActionPlan(baseId, this.analyzeOwnBase(
                baseId, 
                ActiveStrategyHolder.getInstance().get().getBaseTasks(baseId),
                unitsSnapshot
            ));
            
            logger.infoUnitTest("    ... Analyzation done!");
            this.unitTestLog("base", unitDatabase.getFriendlyBaseActionPlan(baseId), baseId);
        }
        
        // Scouts are planned after all bases so missionRequirements is already filled; the scout
        // plan is global, not per base.
        unitDatabase.setScoutsActionPlan(this.analyzeScouts(unitDatabase));
        
        int armiesSupplySize = unitDatabase.getArmiesSupplySize();
        List<BaseId> baseIdsWithHatch = unitDatabase.getFriendlyBaseIds();
        // Fetched with the false flag for every army; army 10 under the Muta or Hydra strategy
        // re-fetches it with true, and that list then also reaches the armies handled after army
        // 10 in getArmies order.
        List<ExtendedUnit> enemyUnitsOnFriendlyBases = unitDatabase.getEnemyUnitsOn(baseIdsWithHatch, false);

        // Only set while army 10 is processed, so army 30 sees army 10's readiness only if army 10
        // comes before it in the list from getArmies.
        boolean army10ReadyForAttack = false;

        for (IArmy army : unitDatabase.getArmies()) {
            if (army.getId() == 10) {
                if (ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyMuta ||
                    ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyHydra) {
                    enemyUnitsOnFriendlyBases = unitDatabase.getEnemyUnitsOn(baseIdsWithHatch, true);
                }

                army.setActionPlan(this.analyzeArmy0(
                        army, 
                        armiesSupplySize, 
                        enemyUnitsOnFriendlyBases,
                        unitsSnapshot,
                        unitDatabase)
                );
                
                army10ReadyForAttack = army.isReadyToAttack();
            } else if (army.getId() == 20) {
                army.setActionPlan(this.analyzeArmy1(
                        army, 
                        armiesSupplySize, 
                        enemyUnitsOnFriendlyBases, 
                        unitDatabase)
                );
            } else if (army.getId() == 30) {
                army.setActionPlan(this.analyzeArmy2(
                        army, 
                        armiesSupplySize, 
                        enemyUnitsOnFriendlyBases,
                        army10ReadyForAttack,
                        enemyUnitsOnFriendlyBases, 
                        unitDatabase)
                );
            }
        }

        logger.infoUnitTest("");
    }

    /**
     * Plans army 30 one unit at a time. While army 10 is ready and the total army supply beats the
     * enemy army supply times the attack ratio, or enemies stand on friendly bases, every unit
     * rallies to the army target's last known tile. Otherwise units on Main, Exp1 or a non-geyser
     * Exp2 rally toward the enemy main, and the rest burrow.
     */
    private Map<String, Integer> analyzeArmy2(
            IArmy army, int armiesSupplySize,
            List<ExtendedUnit> enemyUnitsOnFriendlyBases, boolean army10ReadyForAttack, 
            List<ExtendedUnit> unitsOnBase, IUnitDatabase unitDatabase) {

        Map<String, Integer> actionPlan = new LinkedHashMap<>();

        int armySize = army.getUnits().size();
        // An empty army gets an empty plan, so callers never see zero-count entries for it.
        if (armySize == 0) return actionPlan;
        
        // Rally point for waiting units: the enemy main base tile once it is known, otherwise a
        // tile computed from the map size values divided by 64.
        TilePosition targetTp = unitDatabase.getEnemyMainBaseId(false) != null ? 
            BaseId.getTPos(unitDatabase.getEnemyMainBaseId(false)) : 
            new TilePosition(Helper.mockOrMapWidht() / 64, Helper.mockOrMapHeight() / 64);
            
        ExtendedUnit armyTarget = army.getTarget(new ArrayList<ExtendedUnit>());

        for (ExtendedUnit warrior : army.getUnits()) {
            // Does not depend on the warrior, so all units take the same branch; e.g. enemy army
            // supply 40 and attack ratio 0.7 give (int)28.0 = 28, and an army supply of 30 sends
            // every unit toward the target.
            if ((army10ReadyForAttack && armiesSupplySize >= (int)(unitDatabase.getEnemyArmySupplySize() * ActiveStrategyHolder.getInstance().get().getAttackRatio())) || 
                 enemyUnitsOnFriendlyBases.size() != 0) {
                // Without a target these units get no entry at all in this branch.
                if (armyTarget != null) {
                    String actionStr = ActionParameters.buildActionStrRallying(armyTarget.getLatestKnownPosition().toTilePosition());

                    // Counts units per action string; LinkedHashMap keeps first-insertion order
                    // for the consumer.
                    int c = actionPlan.containsKey(actionStr) ? actionPlan.get(actionStr) : 0;
                    actionPlan.put(actionStr, c + 1);
                }
            } else {
                if (warrior.getCurrBaseId() == BaseId.Main ||
                    warrior.getCurrBaseId() == BaseId.Exp1 || 
                    (warrior.getCurrBaseId() == BaseId.Exp2 && !BaseId.isGeyser(BaseId.Exp2))) {
                    String actionStr = ActionParameters.buildActionStrRallying(targetTp);

                    int c = actionPlan.containsKey(actionStr) ? actionPlan.get(actionStr) : 0;
                    actionPlan.put(actionStr, c + 1);
                } else {
                    // Units away from the home bases burrow while waiting
                    String actionStr = Action.Burrow.toString();

                    int c = actionPlan.containsKey(actionStr) ? actionPlan.get(actionStr) : 0;
                    actionPlan.put(actionStr, c + 1);
                }
            }
        }

        return actionPlan;
    }

    /**
     * Plans army 20: serves this frame's morph plan from the army's units first, then gives the
     * remaining count to the rally or attack action. remained starts at the whole army size, not
     * just the matching units; e.g. 6 units, a morph entry of 2 with 5 matching units gives morph
     * 2 and rally or attack 4.
     */
    private Map<String, Integer> analyzeArmy1(
            IArmy army, 
            int armiesSupplySize, 
            List<ExtendedUnit> enemyUnitsOnFriendlyBases,
            IUnitDatabase unitDatabase) {
        
        int armySize = army.getUnits().size();
        Map<String, Integer> actionPlan = new LinkedHashMap<>();
        
        int remained = armySize;
        if (remained == 0) return actionPlan;

        UnitType reqUnitTypeForTask;
        int required = 0;
        
        for (Object[] armyMorphReq : this.armiesMorphPlan) {
            reqUnitTypeForTask = (UnitType)armyMorphReq[0];
            required = (int)armyMorphReq[1];
            String actionStr = (String)armyMorphReq[2];

            // Counts the army's units matched by Helper.getSublistUnitType for the entry's type;
            // this count, not the army size, limits the morph.
            int amount = Helper.getSublistUnitType(army.getUnits(), reqUnitTypeForTask, true).size();

            // A morph of a unit type the army does not hold is skipped. Otherwise, when the army
            // has no more units of this type than required, they all go to this morph and the plan
            // ends, with no rally/attack entry and later morph entries skipped.
            if (amount == 0) continue;
            if (required >= amount) {
                actionPlan.put(actionStr, amount);
                return actionPlan;
            } else {
                actionPlan.put(actionStr, required);
                remained -= required;
            }
        }

        // Only ids 10 and 20 reach analyzeRallyAndAttack; when it returns null the remaining units
        // get no entry.
        String actionStr = this.analyzeRallyAndAttack(army, unitDatabase, armiesSupplySize, enemyUnitsOnFriendlyBases);
        if (actionStr != null) actionPlan.put(actionStr, remained);

        return actionPlan;
    }

    /**
     * Plans army 10 in four stages sharing one per-type remainder map and one overall remainder:
     * mission requirements, the morph plan, defending against a few intruders, then rally or
     * attack with whatever is left. A stage that runs out of units ends the plan early.
     */
    private Map<String, Integer> analyzeArmy0(
            IArmy army, 
            int armiesSupplySize, 
            List<ExtendedUnit> enemyUnitsOnFriendlyBases,
            UnitsSnapshot unitsSnapshot, 
            IUnitDatabase unitDatabase   
        ) { 
        
        int armySize = army.getUnits().size();

        // Per-type counts of the army; getAvailable falls back to these until a stage records a
        // per-type remainder.
        Map<UnitType, Integer> numOfArmyByType = new HashMap<>();

        for (ExtendedUnit eu : army.getUnits()) {
            UnitType euType = eu.getType();
            if (numOfArmyByType.containsKey(euType)) {
                numOfArmyByType.put(euType, numOfArmyByType.get(euType) + 1);
            } else {
                numOfArmyByType.put(euType, 1);
            } 
        }

        Map<String, Integer> actionPlan = new LinkedHashMap<>();
        Map<UnitType, Integer> remainedNumOfUnits = new HashMap<>();
        
        if (numOfArmyByType.size() == 0) return actionPlan;

        int remained = armySize;
        if (armySize == 0) return actionPlan;

        UnitType reqUnitTypeForTask;
        int available = 0;
        int required = 0;
        
        for (MissionRequirement missionRequirement : this.missionRequirements) {
            reqUnitTypeForTask = missionRequirement.getUnitType();
            // Example: 6 units of the required type and a mission needing 4 give the mission 4,
            // leave 2 of that type and reduce remained by 4.
            available = this.getAvailable(reqUnitTypeForTask, remainedNumOfUnits, numOfArmyByType);

            if (available == 0) continue;
            // Requirements are read for BaseId.All, so army 10 serves missions regardless of base.
            required = missionRequirement.getAmount(BaseId.All, reqUnitTypeForTask);
            if (required == 0) continue;

            if (required < available) {
                actionPlan.put(missionRequirement.getMissionName(), required);
                remainedNumOfUnits.put(reqUnitTypeForTask, available - required);
                remained = remained - required;
            } else {
                actionPlan.put(missionRequirement.getMissionName(), available);
                remainedNumOfUnits.put(reqUnitTypeForTask, 0);
                remained = remained - available;
            }
       }
        
       // Unlike the mission loop there is no zero check, so a morph entry whose type the army
       // lacks is written with a count of 0.
       for (Object[] armyMorphReq : this.armiesMorphPlan) {
           reqUnitTypeForTask = (UnitType)armyMorphReq[0];
           required = (int)armyMorphReq[1];
           String actionStr = (String)armyMorphReq[2];

           available = this.getAvailable(reqUnitTypeForTask, remainedNumOfUnits, numOfArmyByType);

           if (required < available) {
               actionPlan.put(actionStr, required);
               remainedNumOfUnits.put(reqUnitTypeForTask, available - required);
               remained = remained - required;
           } else {
               actionPlan.put(actionStr, available);
               remainedNumOfUnits.put(reqUnitTypeForTask, 0);
               remained = remained - available;
           }
       }

       // Defence only against fewer than 5 intruders; with 5 or more the whole remainder goes to
       // rally or attack. Each intruder gets as many units as its type's supply value; e.g.
       // remained 5 and values 2 then 4 give defend 2, then defend 3 and an early return without a
       // rally entry.
       if (enemyUnitsOnFriendlyBases.size() < 5) {
           for (ExtendedUnit eu : enemyUnitsOnFriendlyBases) {
               required = Helper.getTypeSupplyRequired(eu.getType());

               if (required < remained) {
                   actionPlan.put(ActionParameters.buildActionStrDefend(eu.getID()), required);
                   remained = remained - required;
               } else {
                   actionPlan.put(ActionParameters.buildActionStrDefend(eu.getID()), remained);
                   return actionPlan;
               }
           }
       }

       String actionStr = this.analyzeRallyAndAttack(army, unitDatabase, armiesSupplySize, enemyUnitsOnFriendlyBases);
       if (actionStr != null) actionPlan.put(actionStr, remained);


       return actionPlan;
   }
    
    /**
     * Decides army 10's or army 20's action from readiness and supply ratios, stores it in
     * neededArmyIdActionMap, shows it on screen and turns it into an action string. Any other id
     * throws, so only analyzeArmy0 and analyzeArmy1 call it.
     */
    private String analyzeRallyAndAttack(IArmy army, IUnitDatabase unitDatabase, int armiesSupplySize, List<ExtendedUnit> enemyUnitsOnFriendlyBases) {
        int armyId = army.getId();

        ExtendedUnit armyTarget = army.getTarget(new ArrayList<ExtendedUnit>());
        // A target whose type is Unknown is located by its initial base, any other by its current
        // base; the base then scopes the enemy supply lookups below.
        BaseId armyTargetBaseId = armyTarget == null ? null : (armyTarget.getType() == UnitType.Unknown ? armyTarget.getInitBaseId() : armyTarget.getCurrBaseId());

        boolean armyReadyToAttack;
        int reqSupplyOfEnemyArmy;

        // Rallying gathers on the leader's tile when the army has one, otherwise on the main base
        // tile.
        TilePosition rallyingTargetTp = army.isLeader() ? army.getLeader().getTilePosition() : BaseId.getTPos(BaseId.Main);

        if (armyId == 10) { // Ground Army
            // Ground army needs supply above 6; the Muta and Hydra strategies also require more
            // than 4 Mutalisks or more than 7 Hydralisks morphing or completed over all bases.
            armyReadyToAttack = army.getSupplySize() > 6; 

            if (armyReadyToAttack && ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyMuta) {
                try {
                    armyReadyToAttack =  unitDatabase.getUnitsSnapshot().getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Mutalisk) > 4;
                } catch (Exception e) {
                    // Also reached when the map has no entry for the type, since unboxing a null
                    // Integer throws; a missing count therefore means not ready.
                    armyReadyToAttack = false;
                }
            } else if (armyReadyToAttack && ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyHydra) {
                try {
                    armyReadyToAttack =  unitDatabase.getUnitsSnapshot().getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Hydralisk) > 7;
                } catch (Exception e) {
                    armyReadyToAttack = false;
                }
            }

            army.setReadyToAttack(armyReadyToAttack);
            reqSupplyOfEnemyArmy = unitDatabase.getEnemyGroundAttackersSupplySize(armyTargetBaseId);
        } else if (armyId == 20) { // Air Army
            armyReadyToAttack = army.getSupplySize() >= 8; 
            army.setReadyToAttack(armyReadyToAttack);               
            reqSupplyOfEnemyArmy = unitDatabase.getEnemyAirAttackersSupplySize(armyTargetBaseId);
        } else {
            throw new RuntimeException("Invalid armyId: " + armyId + ", only 10 and 20 valid");
        }

        // Intruders force Attack but only when a target exists; without one the previous frame's
        // action stays.
        if (enemyUnitsOnFriendlyBases.size() > 0) {
            if (armyTarget != null) this.neededArmyIdActionMap.put(armyId, Action.Attack);

        } else if (armyReadyToAttack) {
             // Example: enemy supply 20, attack ratio 1.5 and retire ratio 0.8 give thresholds 30
             // and 16; an army supply of 25 matches neither and keeps the earlier action. Retire
             // is written after attack, so it wins when both hold.
             boolean needToAttack = armiesSupplySize >= (int)(reqSupplyOfEnemyArmy * ActiveStrategyHolder.getInstance().get().getAttackRatio());
             boolean needToRetire = armiesSupplySize <= (int)(reqSupplyOfEnemyArmy * ActiveStrategyHolder.getInstance().get().getRetireRatio());

             if (needToAttack) {
                 if (armyTarget != null) this.neededArmyIdActionMap.put(armyId, Action.Attack);
                 else this.neededArmyIdActionMap.put(armyId, Action.Dance);
             }

             if (needToRetire) {
                 this.neededArmyIdActionMap.put(armyId, Action.Rallying);
             }

         } else {
             this.neededArmyIdActionMap.put(armyId, Action.Rallying);
         }

        // Can be null when no branch has ever written this army's entry, which leads to a null
        // return.
        Action neededArmyAction = neededArmyIdActionMap.get(armyId);
        // The y offset 40 + armyId keeps the lines of armies 10 and 20 apart on screen.
        ZergBot.screenTextMap.put(new Position(250, 40 + armyId), "Army (" + armyId + ") action : " + neededArmyAction + " (Army: " + army.getSupplySize() +", Enemy army: " + reqSupplyOfEnemyArmy + ")" );

        // An Attack kept from an earlier frame with no current target falls through and returns
        // null.
        if (neededArmyAction == Action.Attack && armyTarget != null) {
            return ActionParameters.buildActionStrAttack(armyTarget.getID(), armyTarget.getLatestKnownPosition().toTilePosition());
        } else if (neededArmyAction == Action.Rallying)  {
            return ActionParameters.buildActionStrRallying(rallyingTargetTp);
        } else if (neededArmyAction == Action.Dance)  {
            return Action.Dance.toString();
        }

        return null;
    }

    /**
     * Plans overlord scouts: mission requirements at Main first, then one follower per army
     * leader, then up to 3 overlords per friendly base, which follow enemy units when no enemy air
     * attackers are there and scout the base with the rest. Runs out of overlords means an early
     * return.
     */
    private Map<String, Integer> analyzeScouts(IUnitDatabase unitDatabase) { 
        Map<String, Integer> actionPlan = new LinkedHashMap<>();

        int availableOverlords = unitDatabase.getScouts(UnitType.Zerg_Overlord).size();

        if (availableOverlords == 0) return actionPlan;

        for (MissionRequirement missionRequirement : this.missionRequirements) {
            int amount = missionRequirement.getAmount(BaseId.Main, UnitType.Zerg_Overlord);

            if (amount == 0) continue;

            if (amount < availableOverlords) {
                actionPlan.put(missionRequirement.getMissionName(), amount);
                availableOverlords -= amount;
            } else {
                actionPlan.put(missionRequirement.getMissionName(), availableOverlords);
                return actionPlan;
            }
        }

        // Leader followers are added with count 1 each without lowering availableOverlords.
        for (IArmy army : unitDatabase.getArmies()) {
            if (army.getLeader() != null) {
                actionPlan.put(ActionParameters.buildActionStrFollow(army.getLeader().getID()), 1);
            }
        }

        for (BaseId baseId : unitDatabase.getFriendlyBaseIds()) {
            if (baseId == BaseId.NoBase || baseId == BaseId.All) continue;

            int maxScoutOverlordPerBase = 3;
            int followedEnemyOnBase = 0;

            if (!unitDatabase.isEnemyAirAttackUnitsOn(baseId)) {
                // At most maxScoutOverlordPerBase enemy units are returned, so following alone
                // never exceeds 3 per base.
                List<ExtendedUnit> dangerousUnits = unitDatabase.getEnemyUnitsOn(baseId, maxScoutOverlordPerBase);
                for (ExtendedUnit eu : dangerousUnits) {
                    actionPlan.put(ActionParameters.buildActionStrFollow(eu.getID()), 1);

                    availableOverlords--;
                    followedEnemyOnBase++;

                    if (availableOverlords == 0) return actionPlan; 
                }
            }

            if (followedEnemyOnBase == maxScoutOverlordPerBase) continue;

            // Example: 2 enemies followed with 5 overlords available leaves 3; the scout entry
            // then gets 1 and 2 overlords carry on to the next base.
            int scoutOnBase = maxScoutOverlordPerBase - followedEnemyOnBase;
            if (scoutOnBase > availableOverlords) scoutOnBase = availableOverlords;

            actionPlan.put(ActionParameters.buildActionStrScout(baseId), scoutOnBase);

            availableOverlords -= scoutOnBase;
            if (availableOverlords == 0) return actionPlan; 
        }

        return actionPlan;
    }
    
    /**
     * Plans one base's larvas and buildings in three stages on one per-type remainder map:
     * automatic overlord morphs, mission larva requirements, then the strategy's base tasks in
     * list order. A stopper task that is not done ends the plan, so tasks after it wait.
     */
    private Map<String, Integer> analyzeOwnBase(BaseId baseId, List<ITask> baseTasks, UnitsSnapshot unitsSnapshot) {
        Map<String, Integer> actionPlan = new LinkedHashMap<>();
        Map<UnitType, Integer> remainedNumOfUnits = new HashMap<>();

        Map<UnitType, Integer> numOfMACFUOnBase = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(baseId);
        // Nothing morphing or completed on this base means no plan.
        if (numOfMACFUOnBase == null || numOfMACFUOnBase.size() == 0) return actionPlan;
        
        UnitType reqUnitTypeForTask;
        int available = -1;
        int amount;

        if (ActiveStrategyHolder.getInstance().get().isAutomateOverlordGeneration(unitsSnapshot)) {
            reqUnitTypeForTask = UnitType.Zerg_Larva;
            available = this.getAvailable(reqUnitTypeForTask, remainedNumOfUnits, numOfMACFUOnBase);

            if (available != 0) {
                // The count covers all bases and is computed once per frame; the branches below
                // lower the cached value as larvas go to overlords.
                int larvasToOverlord = this.getNumOfLarvasToMorphOverlord(unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All));

                if (larvasToOverlord != 0) {
                    if (larvasToOverlord < available) {
                        actionPlan.put(ActionParameters.buildActionStrMorph(UnitType.Zerg_Overlord), larvasToOverlord);
                        // All missing overlords fit into this base's larvas, so later bases in
                        // this frame morph none.
                        this.numberOfLarvasToMorphOverlordInThisFrame = 0;
                        remainedNumOfUnits.put(reqUnitTypeForTask, available - larvasToOverlord);
                    } else {
                        actionPlan.put(ActionParameters.buildActionStrMorph(UnitType.Zerg_Overlord), available);
                        // Example: 3 overlords needed and 2 larvas here gives morph 2 and leaves 1
                        // for the next base.
                        this.numberOfLarvasToMorphOverlordInThisFrame -= available;
                        remainedNumOfUnits.put(reqUnitTypeForTask, 0);
                    }
                }
            }
        }

        for (MissionRequirement missionRequirement : this.missionRequirements) {
            reqUnitTypeForTask = UnitType.Zerg_Larva;
            available = this.getAvailable(reqUnitTypeForTask, remainedNumOfUnits, numOfMACFUOnBase);

            if (available == 0) continue;
            amount = missionRequirement.getAmount(baseId, UnitType.Zerg_Larva);
            if (amount == 0) continue;

            if (amount < available) {
                actionPlan.put(missionRequirement.getMissionName(), amount);
                remainedNumOfUnits.put(reqUnitTypeForTask, available - amount);
            } else {
                actionPlan.put(missionRequirement.getMissionName(), available);
                remainedNumOfUnits.put(reqUnitTypeForTask, 0);
            }
        }

        ITask task;
        for (int i = 0; i < baseTasks.size(); i++) {
            task = baseTasks.get(i);
            
            boolean isDone = task.isDone(unitsSnapshot);
            boolean isConditionFulfilled = task.isConditionFulfilled(unitsSnapshot);
            logger.infoUnitTest("      " + (i+1) + " isDone: " + isDone + ", " + "isConditionFulfilled: " + isConditionFulfilled + " || " + task);

            if (!isDone) {
                if (isConditionFulfilled) {
                    // Hydralisk and Mutalisk tasks only queue entries for the armies and take no
                    // base units; the continue also skips the stopper check for them.
                    reqUnitTypeForTask = task.getReqUnitTypeForTask();
                    
                    // Army units are morphed by the armies themselves
                    if (reqUnitTypeForTask == UnitType.Zerg_Hydralisk || reqUnitTypeForTask == UnitType.Zerg_Mutalisk) {
                        this.armiesMorphPlan.add(new Object[]{reqUnitTypeForTask, task.getLeft(unitsSnapshot), task.getActionStr(Helper.mockOrElapsedTime())});
                        continue;
                    }
                        
                    available = this.getAvailable(reqUnitTypeForTask, remainedNumOfUnits, numOfMACFUOnBase);

                    // No units of the required type skips the task, and the continue skips its
                    // stopper check too.
                    if (available == 0) {
                        logger.infoUnitTest("        No available unit (" + Helper.getTypeStr(reqUnitTypeForTask) + ") for the task");
                        continue;
                    }
                    
                    int needed = task.getLeft(unitsSnapshot);
                    
                    int p = 0;
                    String actionStr = task.getActionStr(Helper.mockOrElapsedTime());
                    // An earlier stage or task may already have planned this action string; only
                    // the shortfall is added on top. Example: 3 left, 1 already planned, 4
                    // available gives needed 2, entry 3 and 2 units remaining.
                    if (actionPlan.containsKey(actionStr)) {
                        p = actionPlan.get(actionStr);
                        needed = Math.max(0, needed - p);
                        
                        logger.infoUnitTest("        " + actionStr + " already planned with " + p + ", only " + needed + " plus needed");
                    } 
                        
                    logger.infoUnitTest("        " + Helper.getTypeStr(reqUnitTypeForTask) + " needed: " + needed + ", available: " + available);
                        
                    if (needed < available) {
                        actionPlan.put(actionStr, needed + p);
                        remainedNumOfUnits.put(reqUnitTypeForTask, available - needed);
                    } else {
                        actionPlan.put(actionStr, available + p);
                        remainedNumOfUnits.put(reqUnitTypeForTask, 0);
                    }
                }

                // Checked whether or not the condition held, but only for tasks not yet done.
                if (task.isStopper()) {
                    return actionPlan;
                }
            }
        }
       
        return actionPlan;
    }

    /**
     * The per-type remainder wins once written, even when it is 0, so exhausted types do not fall
     * back to the raw counts; null or missing counts give 0.
     */
    private int getAvailable(UnitType unitType, Map<UnitType, Integer> remainedNumOfUnits, Map<UnitType, Integer> numOfUnits) {
        if (remainedNumOfUnits.containsKey(unitType)) return remainedNumOfUnits.get(unitType);
        if (numOfUnits != null && numOfUnits.containsKey(unitType)) return numOfUnits.get(unitType);

        return 0;
    }
    
    /**
     * Plans one base's workers in fixed order: mandatory mineral gatherers, mission drone
     * requirements, worker tasks, a reaction to more than 2 enemy SCVs, attacks on enemy units,
     * then mineral and gas gathering with the rest. Each stage that uses up the workers returns at
     * once.
     */
    private Map<String, Integer> analyzeWorkerPool(BaseId baseId, List<ExtendedUnit> workers, List<Task> workerTasks, UnitsSnapshot unitsSnapshot, IUnitDatabase unitDatabase) {
        Map<String, Integer> actionPlan = new LinkedHashMap<>();

        int remainedWorkers = workers.size();
        logger.infoUnitTest("    Workers on " + baseId + ": " + remainedWorkers);
        
        if (remainedWorkers == 0) return actionPlan;

        int numOfMandatoryMineralGatherer = 0;

        if (baseId == BaseId.Main) {
            numOfMandatoryMineralGatherer = ActiveStrategyHolder.getInstance().get().getMandatoryMineralGathererOnMain();
        } else {
            numOfMandatoryMineralGatherer = NUM_OF_MANDATORY_MINERAL_GATHERER_EXP;
        }

        // Too few workers for the mandatory quota sends them all to mandatory mineral gathering
        // and skips every other stage.
        if (remainedWorkers <= numOfMandatoryMineralGatherer) {
            actionPlan.put(Action.GatherMineralMandatory.toString(), remainedWorkers);
            return actionPlan;
        }

        // Written even when the quota is 0, as on non-main bases.
        actionPlan.put(Action.GatherMineralMandatory.toString(), numOfMandatoryMineralGatherer);
        remainedWorkers -= numOfMandatoryMineralGatherer;

        for (MissionRequirement missionRequirement : this.missionRequirements) {
            int amount = missionRequirement.getAmount(baseId, UnitType.Zerg_Drone);

            if (amount == 0) continue;

            if (amount < remainedWorkers) {
                actionPlan.put(missionRequirement.getMissionName(), amount);
                remainedWorkers -= amount;
            } else {
                actionPlan.put(missionRequirement.getMissionName(), remainedWorkers);
                return actionPlan;
            }
        }

        logger.infoUnitTest("    Analyze worker tasks (exp, build) on " + baseId + ", size: " + workerTasks.size() + " (remainedWorkers: " + remainedWorkers + ") ... ");
        
        Task task;
        boolean isDone = false;
        Boolean isConditionFulfilled = null;
        
        // Each fulfilled task with a new action string takes exactly one worker. A repeated action
        // string stays at 1 and takes none, as the Planner gives a build to one worker.
        for (int i=0; i<workerTasks.size(); i++) {
            task = workerTasks.get(i);
            // Reset so the log line and the break below reflect only this task; done tasks leave
            // it null.
            isConditionFulfilled = null;
            
            isDone = task.isDone(unitsSnapshot);
            if (!isDone) {
                isConditionFulfilled = task.isConditionFulfilled(unitsSnapshot);
                
                if (isConditionFulfilled) {
                    try {
                        String taskActionStr = task.getActionStr(Helper.mockOrElapsedTime());
    
                        if (!actionPlan.containsKey(taskActionStr)) {
                            actionPlan.put(taskActionStr, 1);
                            remainedWorkers -= 1;
                        } else {
                            actionPlan.put(taskActionStr, 1);
                        }
                    } catch (NoBuildPositionException nbpe) {
                        logger.info("Exception during analyze workers on " + baseId + ": " + nbpe.getMessage());
                    }
                } 
            }
            
            logger.infoUnitTest("      " + (i+1) + " isDone: " + isDone + ", " + "isConditionFulfilled: " + isConditionFulfilled + " || " + task);

            if (remainedWorkers == 0) return actionPlan;
            
            // The first not-done task whose condition fails stops the task stage; done tasks never
            // stop it.
            if (isConditionFulfilled != null && !isConditionFulfilled) break;
        }

        logger.infoUnitTest("    ... Analyze workers to need attack on " + baseId + " (remainedWorkers: " + remainedWorkers + ") ... ");

        Collection<ExtendedUnit> sunkens = unitDatabase.getFriendlyUnitsOn(baseId, UnitType.Zerg_Sunken_Colony, false, true);

        List<ExtendedUnit> enemyUnits = unitDatabase.getEnemyUnitsOn(baseId, false);

        logger.infoUnitTest("      Enemy units on " + baseId);

        for (ExtendedUnit eu : enemyUnits) {
            logger.infoUnitTest("        " + eu);
        }

        Collection<ExtendedUnit> SCVs = Helper.getSublistUnitType(enemyUnits, UnitType.Terran_SCV, true);

        // More than 2 SCVs: if one is attacking or near a worker gathering a single mineral, every
        // remaining worker attacks it; otherwise, when an SCV is near the base's first mineral,
        // every remaining worker gathers that mineral. The mineral list must not be empty here.
        if (SCVs.size() > 2) {
            ExtendedUnit targetScv = this.getTargetScv(SCVs, workers);
            if (targetScv != null) {
                actionPlan.put(ActionParameters.buildActionStrAttack(targetScv.getID(), targetScv.getLatestKnownPosition().toTilePosition()), remainedWorkers);
                return actionPlan;
            } else {
                ExtendedUnit mineral = unitDatabase.getFriendlyBaseMinerals(baseId).get(0);
                if (mineral.isUnitInRadius(120, UnitType.Terran_SCV, unitDatabase)) {
                    actionPlan.put(ActionParameters.buildActionStrGatherOneMineral(mineral.getID()), remainedWorkers);
                    return actionPlan;
                }
            }
        }

        int workersNeedToAttack;

        for (ExtendedUnit eu : enemyUnits) {
            workersNeedToAttack = this.getWorkersAmountNeedToAttack(eu, enemyUnits, SCVs, sunkens);

            logger.infoUnitTest("      Workers need to attack: " + workersNeedToAttack);

            // Each enemy takes its computed share in list order; the enemy that exhausts the
            // workers gets all that remain.
            if (remainedWorkers <= workersNeedToAttack) {
                actionPlan.put(ActionParameters.buildActionStrAttack(eu.getID(), eu.getLatestKnownPosition().toTilePosition()), remainedWorkers);
                return actionPlan;
            } else {
                actionPlan.put(ActionParameters.buildActionStrAttack(eu.getID(), eu.getLatestKnownPosition().toTilePosition()), workersNeedToAttack);
                remainedWorkers -= workersNeedToAttack;
            }
        }
        
        // With an extractor the rest are split between minerals and gas; otherwise all gather
        // minerals.
        if (unitDatabase.isFriendlyExtractor(baseId)) {
            Pair<Integer, Integer> mineralAndGasGatherers = this.getMineralAndGasGatherers(remainedWorkers, unitsSnapshot);
            actionPlan.put(Action.GatherMineral.toString(), mineralAndGasGatherers.first);
            if (mineralAndGasGatherers.second != 0) {
                actionPlan.put(Action.GatherGas.toString(), mineralAndGasGatherers.second);
            }
                
        } else {
            actionPlan.put(Action.GatherMineral.toString(), remainedWorkers);
        }
            
        return actionPlan;
    }

    /**
     * Returns the first SCV in iteration order that is attacking or lies closer than 36 to a
     * worker whose current action is GatherOneMineral; null when none does.
     */
    private ExtendedUnit getTargetScv(Collection<ExtendedUnit> SCVs, List<ExtendedUnit> workers) {
        for (ExtendedUnit scv : SCVs) {
            if (scv.isAttacking()) {
                return scv;
            } else {
                for (ExtendedUnit worker : workers) {
                    if (worker.getCurrAction() == Action.GatherOneMineral && worker.getPosition().getDistance(scv.getPosition()) < 6 * 6) return scv;
                }
            }
        }

        return null; 
    }

    /**
     * Returns how many workers should attack an enemy unit: 0 when the SCV stage handles it, when
     * any sunken colony is on the base or when it flies. A worker gets 1 if it is the only enemy,
     * else its supply value; any other unit gets its supply value plus 2, e.g. a value of 2 gives
     * 4 workers.
     */
    private int getWorkersAmountNeedToAttack(ExtendedUnit eu, List<ExtendedUnit> enemyUnits, Collection<ExtendedUnit> SCVs, Collection<ExtendedUnit> sunkens) {
        if (eu.getType() == UnitType.Terran_SCV && SCVs.size() > 2 && sunkens.size() == 0) return 0;
        if (sunkens.size() != 0) return 0;
        if (Helper.isTypeFlyer(eu.getType())) return 0;

        boolean isTypeWorker = Helper.isTypeWorker(eu.getType());

        boolean attackAnyway = isTypeWorker || Helper.isTypeBuilding(eu.getType());

        if (sunkens.size() > 1 && !attackAnyway) return 0;

        if (sunkens.size() == 1 && !sunkens.iterator().next().isUnderAttack() && !attackAnyway) {
            return 0;
        }

        if (isTypeWorker) {
            if (enemyUnits.size() == 1) return 1;
            return eu.getTypeSupplyRequired();
        }

        return eu.getTypeSupplyRequired() + 2;
    }

    /**
     * Splits the remaining workers as (mineral, gas). Gas exceeding minerals by 500 or more, or at
     * most 3 workers, keeps everyone on minerals; 4 gives (3, 1), 5 gives (3, 2), and e.g. 10
     * gives (7, 3), so gas never gets more than 3.
     */
    private Pair<Integer, Integer> getMineralAndGasGatherers(int remainedWorkers, UnitsSnapshot unitsSnapshot) {
        int diff =  unitsSnapshot.gas() - unitsSnapshot.mineral();
        if (diff >= 500) return new Pair<Integer, Integer>(remainedWorkers, 0);

        if (remainedWorkers <= 3) return new Pair<Integer, Integer>(remainedWorkers, 0);
        if (remainedWorkers == 4) return new Pair<Integer, Integer>(3, 1);
        if (remainedWorkers == 5) return new Pair<Integer, Integer>(3, 2);

        return new Pair<Integer, Integer>(remainedWorkers - 3, 3);
    }

    /**
     * Returns how many overlords to morph this frame, from the supply counts of all bases, cached
     * for the frame. The limit grows with the elapsed-time value: 1 below 240, 2 below 600, 3
     * below 1080, else 4.
     */
    private int getNumOfLarvasToMorphOverlord(Map<UnitType, Integer> numOfMACUBaseIdAll) {
        if (this.numberOfLarvasToMorphOverlordInThisFrame != -1) {
            return this.numberOfLarvasToMorphOverlordInThisFrame;
        }

        int limit = 0;
        if (Helper.mockOrElapsedTime() < 240) limit = 1; 
        else if (Helper.mockOrElapsedTime() < 600) limit = 2; 
        else if (Helper.mockOrElapsedTime() < 1080) limit = 3; 
        else limit = 4;

        int supplyTotal = 0;
        // Each overlord adds 16 to the total and each hatchery, lair or hive adds 2, in the same
        // units as Helper.getTypeSupplyRequired.
        supplyTotal += numOfMACUBaseIdAll.containsKey(UnitType.Zerg_Overlord) ? numOfMACUBaseIdAll.get(UnitType.Zerg_Overlord) * 16 : 0;
        supplyTotal += numOfMACUBaseIdAll.containsKey(UnitType.Zerg_Hatchery) ? numOfMACUBaseIdAll.get(UnitType.Zerg_Hatchery) * 2 : 0;
        supplyTotal += numOfMACUBaseIdAll.containsKey(UnitType.Zerg_Lair) ? numOfMACUBaseIdAll.get(UnitType.Zerg_Lair) * 2 : 0;
        supplyTotal += numOfMACUBaseIdAll.containsKey(UnitType.Zerg_Hive) ? numOfMACUBaseIdAll.get(UnitType.Zerg_Hive) * 2 : 0;
        
        int supplyUsed = 0;

        for (UnitType ut : numOfMACUBaseIdAll.keySet()) {
            supplyUsed += numOfMACUBaseIdAll.get(ut) * Helper.getTypeSupplyRequired(ut);
        }

        int supplyReq = supplyTotal;
        // Example: limit 1, 2 overlords and 1 hatchery give total 34 and threshold 33; used 34
        // gives required 50 and (50 - 34) / 16 = 1 overlord. Below the threshold required stays at
        // total and the result is 0; the result is never negative.
        if (supplyUsed >= (supplyTotal - 1 - (limit-1)*16)) {
            supplyReq = supplyUsed + limit * 16;
        }

        int result = (supplyReq - supplyTotal) / 16;

        logger.infoUnitTest("    Number of larvas to morph Overlord: " + result + " (supplyUsed: " + supplyUsed + ", supplyTotal: " + supplyTotal + ", supplyReq: " + supplyReq + ", limit: " + limit + ")");

        this.numberOfLarvasToMorphOverlordInThisFrame = result;
        return this.numberOfLarvasToMorphOverlordInThisFrame;
    }

    /**
     * Logs each entry of a plan for unit tests, or a None line for a null or empty plan.
     */
    private void unitTestLog(String name, Map<String, Integer> actionPlan, BaseId baseId) {
        logger.infoUnitTest("    Defined '" + name + "' action plan on " + baseId);
        if (actionPlan == null || actionPlan.size() <= 0) {
            logger.infoUnitTest("      ## None");
            return;
        }
        for (String key : actionPlan.keySet()) {
            logger.infoUnitTest("      ## " + key + " => " + actionPlan.get(key));
        }
    }
}
