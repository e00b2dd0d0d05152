/*
 * Assigns planned actions to the bot's units on each planning pass, using per-group action plans
 * that map an action string to the number of units wanted for it. plan walks every base's workers
 * and base units, then the scouts, then each army, and hands each group, its plan and a
 * priority-ordered action list to planEUnits or planOwnBase. Units are changed in place: their
 * planned action, action string, targets, research type and mission are overwritten. planEUnits
 * keeps current assignments where the plan still lists them, releases surplus units and fills
 * shortfalls by taking units from actions later in the priority list, while planOwnBase clears
 * every base unit and reassigns from scratch through canDo.
 */
package garrovik.bwbot.flowhandlers;

import bwapi.Pair;
import bwapi.TilePosition;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.interfaces.IArmy;
import garrovik.bwbot.interfaces.IMission;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.mission.MissionRequirement;
import garrovik.bwbot.util.ActionParameters;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Planner
{
	private static final BotLogger logger = BotLogger.getLogger(Planner.class.getName());


	/**
	 * Each base is planned on its own, and scouts and armies come after all bases; only armies
	 * pass a leader, the other groups pass null, and the missions list is passed down so mission
	 * actions can be resolved by name.
	 */
	public void plan(IUnitDatabase unitDatabase, List<IMission> missions)
	{
		// The bound is inclusive, so BaseId.max() must itself be a valid index for BaseId.get.
		for (int i = 0; i <= BaseId.max(); i++)
		{
			BaseId baseId = BaseId.get(i);
			planEUnits(baseId.toString(), unitDatabase.getWorkers(baseId), unitDatabase.getWorkersActionPlan(baseId), Action.getPrioritiezedWorkerActions(), null, missions, unitDatabase);
			planOwnBase(unitDatabase.getFriendlyBaseUnits(baseId), unitDatabase.getFriendlyBaseActionPlan(baseId), missions);
		}
		planEUnits("Scout", unitDatabase.getScoutUnits(), unitDatabase.getScoutsActionPlan(), Action.getPrioritiezedScoutActions(), null, missions, unitDatabase);
		for (IArmy army : unitDatabase.getArmies())
		{
			planEUnits("Army", army.getUnits(), army.getActionPlan(), Action.getPrioritiezedArmyActions(), army.getLeader(), missions, unitDatabase);
		}
	}


	/**
	 * Compares with String.equals against each key of an action plan; a unit whose action string
	 * is still a key keeps its assignment in planEUnits.
	 */
	private boolean isIn(String actionStr, Set<String> actionStrSet)
	{
		for (String as : actionStrSet)
		{
			if (actionStr.equals(as))
				return true;
		}
		return false;
	}


	/**
	 * Every unit on the base is reset first, so nothing carries over from the previous pass, then
	 * each action string takes up to its required count of still unassigned units that canDo
	 * accepts. The map's iteration order decides which action gets first pick when units are
	 * scarce: with a plan asking for two larva morphs and three larvae present, the first two
	 * larvae iterated get Morph and the third stays None.
	 */
	private void planOwnBase(List<ExtendedUnit> eunitsOnBase, Map<String, Integer> actionPlanOnBase, List<IMission> missions)
	{
		// On an empty unit list or a missing or empty plan it returns before the reset, so last
		// pass's assignments stay on the units.
		if (eunitsOnBase.size()==0 || actionPlanOnBase==null || actionPlanOnBase.size()==0) return;
		//Kezdeti default-ba allitas
		for (ExtendedUnit eunit : eunitsOnBase)
		{
			eunit.setPlannedAction(Action.None);
			eunit.setActionStr(Helper.mockOrFrameCount(), Action.None.toString());
			eunit.setTargetBaseId(BaseId.NoBase);
			eunit.setTargetBuildType(UnitType.None);
			eunit.setTargetTilePosition(null);
			eunit.setTargetUnitId(-1);
			eunit.setTargetEnemyType(null);
			eunit.setResearchType(null);
		}
		for (String actionStr : actionPlanOnBase.keySet())
		{
			int required = actionPlanOnBase.get(actionStr);
			logger.infoUnitTest(required + ", " + actionStr);
			int planned = 0;
			ActionParameters ap = ActionParameters.parse(actionStr);
			//Elinditott Moprhot-ot kell nezni
			for (ExtendedUnit eunit : eunitsOnBase)
			{
				// Units already taken by an earlier action string in this pass are skipped, so
				// each unit gets at most one action.
				if (eunit.getPlannedAction()!=Action.None || !canDo(eunit, ap))
					continue;
				eunit.setPlannedAction(ap.getAction());
				eunit.setActionStr(Helper.mockOrFrameCount(), ap.getActionStr());
				eunit.setTargetBuildType(ap.getBuildType());
				eunit.setColonyTargetType(ap.getColonyTargetType());
				eunit.setResearchType(ap.getResearchType());
				// getMission throws a RuntimeException if the plan names a mission that is not in
				// the missions list.
				if (ap.getAction()==Action.Mission) 
				{
					eunit.setArmyLeader(false);
					eunit.setMission(getMission(ap.getActionStr(), missions));
				}
				planned++;
				if (planned==required)
					break;
			}
		}
	}


	/**
	 * Morphing units never qualify. A research type that accepts the unit type wins before the
	 * action is looked at. For Morph a larva may become any non-building, and other units only
	 * along the listed upgrade pairs. For Mission only that one named mission with a larva
	 * qualifies; every other action returns false, so planOwnBase assigns nothing else.
	 */
	private boolean canDo(ExtendedUnit eunit, ActionParameters ap)
	{
		if (eunit.isMorphing())
			return false;
		
		UnitType unitType = eunit.getType();

		ResearchType researchType = ap.getResearchType();
		if (researchType!=null && researchType.canDo(unitType))
			return true;

		Action action = ap.getAction();
		UnitType buildType = ap.getBuildType();
		if (action==Action.Morph)
		{
			if (unitType==UnitType.Zerg_Larva && !Helper.isTypeBuilding(buildType))	return true;
			if (unitType==UnitType.Zerg_Hatchery && buildType==UnitType.Zerg_Lair)	return true;
			if (unitType==UnitType.Zerg_Lair && buildType==UnitType.Zerg_Hive)	return true;
			if (unitType==UnitType.Zerg_Spire && buildType==UnitType.Zerg_Greater_Spire)	return true;
			if (unitType==UnitType.Zerg_Creep_Colony && (buildType==UnitType.Zerg_Sunken_Colony || buildType==UnitType.Zerg_Spore_Colony))	return true;
			if (unitType==UnitType.Zerg_Hydralisk && buildType==UnitType.Zerg_Lurker)	return true;
			if (unitType==UnitType.Zerg_Mutalisk && (buildType==UnitType.Zerg_Guardian || buildType==UnitType.Zerg_Devourer))	return true;
		}
		else if (action==Action.Mission &&  "Mission2LingsScoutingAfter10mins".equals(ap.getActionStr()) && unitType==UnitType.Zerg_Larva)	return true;  
		return false;
	}


	private void planEUnits(String id, Collection<ExtendedUnit> eunitsForPlan, Map<String, Integer> actionPlan, List<Action> actionsPrioList, ExtendedUnit armyLeader, List<IMission> missions, IUnitDatabase unitDatabase)
	{
		if (eunitsForPlan.size()==0 || actionPlan==null || actionPlan.size()==0) return;
		//Reseteljuk azokat, akiknek az elozo action-je mar nem szerepel az akcio-sor-ban
		for (ExtendedUnit eunit : eunitsForPlan)
		{
			// Keeping these units avoids interrupting work the plan still wants done.
			if (isIn(eunit.getActionStr(), actionPlan.keySet()))
				continue;
			eunit.setPlannedAction(Action.None);
			eunit.setActionStr(Helper.mockOrFrameCount(), Action.None.toString());
			eunit.setTargetBaseId(BaseId.NoBase);
			eunit.setTargetBuildType(UnitType.None);
			eunit.setTargetTilePosition(null);
			eunit.setTargetUnitId(-1);
			eunit.setTargetEnemyType(null);
			eunit.setResearchType(null);
		}

		Map<String, Integer> needToPlanMap = new HashMap<String, Integer>();
		
		//Ellenorizzuk, hogy az egyes akciokbol mennyi lenne, es mennyi kell meg
		for (String actionStr : actionPlan.keySet())
		{
			Collection<ExtendedUnit> actionStrEunits = Helper.getSublistActionStr(eunitsForPlan, actionStr);
			int planSize = actionPlan.get(actionStr);
			int currSize = actionStrEunits.size();
			logger.infoUnitTest("["+id+"] "+"actionStr: "+actionStr+", planSize: "+planSize+", currSize: "+currSize);
			// Example: a plan of 5 for an action string with 3 units already on it gives 2 to
			// plan; with 7 units on it gives -2, and two units are released below.
			int needToPlan = planSize - currSize;
			if (needToPlan>0)
			{
				needToPlanMap.put(actionStr, needToPlan);
			}
			else
			if (needToPlan<0)
			{
				int needToRaiseUp = Math.abs(needToPlan);
				// The first units in the sublist's iteration order are released to None, which
				// makes them candidates for other actions in the priority loop that follows.
				Iterator<ExtendedUnit> iterator = actionStrEunits.iterator();
				for (int i=0;i<needToRaiseUp;i++)
				{
					ExtendedUnit eunit = iterator.next();
					eunit.setPlannedAction(Action.None);
					eunit.setActionStr(Helper.mockOrFrameCount(), Action.None.toString());
					eunit.setTargetBuildType(UnitType.None);
					eunit.setTargetTilePosition(null);
					eunit.setTargetUnitId(-1);
					eunit.setTargetEnemyType(null);
				}
			}
		}
		
		//Ha meg mindig kell foglalkozni akciokkal
		logger.infoUnitTest("Need to plan: "); 
		// Actions are visited in list order, so earlier entries claim units first, and because
		// getActionPrioSubList only offers units whose planned action comes later in the list, a
		// unit can only move towards the front of the list.
		for (Action action : actionsPrioList)
		{
			List<String> reqActionStrs = new ArrayList<String>();
			for (String actionStr : needToPlanMap.keySet())
			{
				// Mission matches any needed string starting with the mission action's name, while
				// every other action matches its exact name or its name followed by "__" and
				// parameters.
				if (action==Action.Mission && actionStr.startsWith(action.toString()))
					reqActionStrs.add(actionStr);
				else
				if (actionStr.equals(action.toString()))
					reqActionStrs.add(actionStr);
				else
				if (actionStr.startsWith(action+"__"))
					reqActionStrs.add(actionStr);
			}
			if (reqActionStrs.size()==0)
				continue;
			
			for (String reqActionStr : reqActionStrs)
			{
				logger.infoUnitTest("  "+reqActionStr+" => "+needToPlanMap.get(reqActionStr));
				//Tobb lepesben van a Build akcio vegrehajtasa! Eloszor mindig a legkozelebbi AVAILABLE Worker-ek kuldunk
				//Terkepen, megmondjuk nekimuk, hova kimenjenek, majd megmondjuk nekik, mit csinaljanak az adott helyen
				if (reqActionStr.startsWith("Build__"))
				{
					// The chosen builder leaves its old action, so that action string's need rises
					// by one; as the builder was taken from an action later in the list, its turn
					// still comes and a replacement can be planned there. A returned None means no
					// builder moved, or the builder was idle, and the map is left unchanged.
					String plannedActStr = planEUnitsForBuild(eunitsForPlan, actionsPrioList, ActionParameters.parse(reqActionStr), needToPlanMap.get(reqActionStr));
					if (!plannedActStr.equals(Action.None.toString()))
					{
						if (needToPlanMap.containsKey(plannedActStr))
							needToPlanMap.put(plannedActStr, needToPlanMap.get(plannedActStr)+1);
						else
							needToPlanMap.put(plannedActStr, 1);
					}
				}
				else
					planEUnitsForAction(eunitsForPlan, actionsPrioList, ActionParameters.parse(reqActionStr), needToPlanMap.get(reqActionStr), armyLeader, missions, unitDatabase);
			}
		}
	}


	/**
	 * Exactly one unit may take a Build string; any other count throws. The nearest worker is
	 * sought among units whose planned action comes after the build action in the priority list,
	 * and the return value is that worker's previous action string, or None if no worker was
	 * chosen.
	 */
	private String planEUnitsForBuild(Collection<ExtendedUnit> eunitsForPlan, List<Action> actionsPrioList, ActionParameters actParams, int requiredToPlan)
	{
		if (requiredToPlan!=1)
			throw new RuntimeException("Ilyen nem lehetseges, igaz? Build actionStr-t, mindig 1 vki csinalja");
		Action action = actParams.getAction();
		TilePosition buildPosition = actParams.getTilePosition();
		if (buildPosition.getX()==0 && buildPosition.getY()==0)		//Ezt azert, hgy a debug hivasok ne szamits bele
			return Action.None.toString();

		// 99999.0 acts as the starting best distance, so a worker farther than that is never
		// chosen.
		Pair<Double, ExtendedUnit> closestWorkerToBuild = new Pair<Double, ExtendedUnit>(99999.0, null);
		//Elso korben csak azok az eunit-ok, akik pont az eppen tervezett akcioban szerepelnek (None-nak mondjuk)
		//Lepesrol lepesre elore haladunk, csak addig megyunk, amig pont az elotte tervezett akcio van
		List<Action> actionsPrioSubList = getActionPrioSubList(actionsPrioList, action);
		for (int i=0; i<actionsPrioSubList.size(); i++)
		{
			Collection<ExtendedUnit> actionEUnits = Helper.getSublistPlannedAction(eunitsForPlan, actionsPrioSubList.get(i));

			logger.infoUnitTest("   "+actionsPrioSubList.get(i)+": " + actionEUnits.size());
			for (ExtendedUnit eunit : actionEUnits)
			{
				if (Helper.isTypeWorker(eunit.getType()))
				{
					double storedDistance = closestWorkerToBuild.first;
					double currDistance = eunit.getPosition().getDistance(buildPosition.toPosition());
					// The strict comparison keeps the first worker found on a tie, which comes
					// from the action nearest the end of the list.
					if (currDistance < storedDistance)
						closestWorkerToBuild = new Pair<Double, ExtendedUnit>(currDistance, eunit);
				}
			}
		}
		//Csak akkor foglalom le Worker-t, ha kell neki
		if (closestWorkerToBuild.second!=null)
		{
			ExtendedUnit builderWorker = closestWorkerToBuild.second;
			Action prevPlannedAction = builderWorker.getPlannedAction();
			String prevActionStr = builderWorker.getActionStr();

			builderWorker.setPlannedAction(actParams.getAction());
			builderWorker.setActionStr(Helper.mockOrFrameCount(), actParams.getActionStr());
			builderWorker.setTargetBaseId(actParams.getBaseId());
			builderWorker.setTargetBuildType(actParams.getBuildType());
			builderWorker.setColonyTargetType(actParams.getColonyTargetType());
			builderWorker.setTargetTilePosition(actParams.getTilePosition());
			builderWorker.setTargetUnitId(actParams.getUnitId());
			builderWorker.setTargetEnemyType(null);
			builderWorker.setResearchType(actParams.getResearchType());

			logger.infoUnitTest("    planned with: #"+builderWorker.getID()+" "+builderWorker.getTypeStr()+" ("+prevPlannedAction+" => "+builderWorker.getPlannedAction()+"), ");
			// Taking the builder out of the group keeps any later step of this pass from
			// reassigning it.
			eunitsForPlan.remove(builderWorker);
			return prevActionStr;
		}
		return Action.None.toString();
	}


	/**
	 * Walks back from the last entry and stops at belowThis, without including it. Example:
	 * [Defend, Build, Morph, None] with Build gives [None, Morph]. belowThis must be in the list,
	 * otherwise the index drops below zero and get throws IndexOutOfBoundsException; if it is the
	 * last entry the result is empty.
	 */
	private List<Action> getActionPrioSubList(List<Action> actionsPrioList, Action belowThis)
	{
		List<Action> result = new ArrayList<Action>();
		for (int j=actionsPrioList.size()-1; actionsPrioList.get(j)!=belowThis; j--)
		{
			result.add(actionsPrioList.get(j));
		}
		return result;
	}


	/**
	 * Assigns up to requiredToPlan units, scanning groups from the end of the priority list back
	 * towards the action, after checking filters that depend on the action.
	 */
	private void planEUnitsForAction(Collection<ExtendedUnit> eunitsForPlan, List<Action> actionsPrioList, ActionParameters actParams, int requiredToPlan, ExtendedUnit armyLeader, List<IMission> missions, IUnitDatabase unitDatabase)
	{
		int planned = 0;
		Action action = actParams.getAction();
		String actionStr = actParams.getActionStr();
		// The mission is looked up once per call, and an unknown name throws before any unit is
		// changed.
		IMission mission = action==Action.Mission ? getMission(actionStr, missions) : null;
		String eunitIdsStr = "";
		//Lepesrol lepesre elore haladunk, csak addig megyunk, amig pont az elotte tervezett akcio van
		List<Action> actionsPrioSubList = getActionPrioSubList(actionsPrioList, action);
		for (int i=0; i<actionsPrioSubList.size(); i++)
		{
			Collection<ExtendedUnit> actionEUnits = Helper.getSublistPlannedAction(eunitsForPlan, actionsPrioSubList.get(i));

			for (ExtendedUnit eunit : actionEUnits)
			{
				if (action==Action.Mission)
				{
					boolean isMissionSet = false;
					// A unit qualifies if its type equals any requirement's type; how many of each
					// type are taken is not checked here, only the total against requiredToPlan.
					for (MissionRequirement mr : mission.getRequirements())
					{
						if (mr.getUnitType()==eunit.getType())
						{
							eunit.setArmyLeader(false);
							eunit.setMission(mission);
							isMissionSet = true;
							break;
						}
					}
					if (!isMissionSet)
						continue;
				}
				//Ellenorzunk, hogy milyen tipusu action-t akarunk csinalni (eppen melyiket tervezzuk az action-sor-bol)
				//Ha Defend, akkor ellenorizzuk az ellenseg tipusat is
				else
				if (action==Action.Defend && !Helper.isTypeCanAttackAir(eunit.getType()) && Helper.isTypeFlyer(unitDatabase.getEUnit(actParams.getUnitId()).getType()))
					continue;
				//Idelis csak, ha nem katonaval csinaljuk
				else
				if (action==Action.Defend && eunit.isArmyLeader())
					continue;
				//Morpholast vizsgalunk
				else
				if (action==Action.Morph && !canDo(eunit, actParams))
					continue;
					
				// The previous action is kept only for the log line.
				Action prevPlannedAction = eunit.getPlannedAction();

				eunit.setPlannedAction(actParams.getAction());
				eunit.setActionStr(Helper.mockOrFrameCount(), actParams.getActionStr());
				eunit.setTargetBaseId(actParams.getBaseId());
				eunit.setTargetBuildType(actParams.getBuildType());
				eunit.setColonyTargetType(actParams.getColonyTargetType());
				eunit.setTargetTilePosition(actParams.getTilePosition());
				eunit.setTargetUnitId(actParams.getUnitId());
				eunit.setTargetEnemyType(null);
				eunit.setResearchType(actParams.getResearchType());

				eunitIdsStr += "#"+eunit.getID()+" "+eunit.getTypeStr()+" ("+prevPlannedAction+" => "+eunit.getPlannedAction()+"), ";
				planned++;
				// Returns once the count is met; if too few units qualify, it assigns all that do
				// and the summary line is never logged.
				if (planned==requiredToPlan)
				{
					logger.infoUnitTest("    planned with: "+eunitIdsStr);
					return;
				}
			}
		}
	}


	/**
	 * Linear search by exact name that returns the first match and throws a RuntimeException when
	 * nothing matches, so callers never receive null.
	 */
	private IMission getMission(String missionName, List<IMission> missions)
	{
		for (IMission mission : missions)
		{
			if (mission.getName().equals(missionName))
				return mission;
		}
		//Ha idaig eljut, akkor nem talaltuk meg a mission-t
		throw new RuntimeException("No such mission: "+missionName);
	}
	
	
}
