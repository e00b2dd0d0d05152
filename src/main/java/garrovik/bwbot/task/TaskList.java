package garrovik.bwbot.task;

import bwapi.TilePosition;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.interfaces.ITask;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.util.Condition;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitCostPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the tasks of one base in baseTaskList and buildTaskList.
 * buildTaskList
 *   #build and expansion tasks (incl. Extractor)
 * baseTaskList
 *   #morph and research tasks
 *
 */
public class TaskList {
	
	private static final BotLogger logger = BotLogger.getLogger(TaskList.class.getName());
	private BaseId baseId;
	private TilePosition baseIdTp;
	private Map<Integer, Task> buildTaskList;				// key = priority
	private Map<Integer, ITask> baseTaskList;				// key = priority
	private List<List<Condition>> conditionLists;
		
	/**
	 * No base is set. Only createExpTask and research tasks work on this instance.
	 */
	public TaskList() {
		this(null);
	}
	
	public TaskList(BaseId baseId) {
		this.baseId = baseId;
		baseIdTp = BaseId.getTPos(baseId);
		buildTaskList = new TreeMap<Integer, Task>();
		baseTaskList = new TreeMap<Integer, ITask>();
		conditionLists = new ArrayList<List<Condition>>();
	}
	

	
	// build 1 Hatchery at expBase
	public void createExpTask (int id, BaseId expBase) {
		// The expansion task is added to buildTaskList, so later build tasks for expBase count the
		// Hatchery it promises. Its stop limit is 1 Hatchery at expBase.
		Task t = Task.createExpTask(expBase).until(1, expBase).stopper();
		setTaskConditionsByClonedConditionList(t, null);
		
		// add exp task for expBase for next lower priority exp tasks:
		updateConditionLists(UnitType.Zerg_Hatchery, 1, expBase, null);
		buildTaskList.put(id, t);
	}
	
	

	public void createTask(int id, ResearchType what) {
		createTask(id, what, false, null);
	}
	
	public void createTask(int id, ResearchType what, boolean isStopper) {
		createTask(id, what, isStopper, null);
	}
		
	public void createTask(int id, ResearchType what, boolean isStopper, Condition plusCondition) {
		Task t = Task.create(what).until(1, BaseId.All);
		// isStopper true keeps the stopper, so the research task stops once it is done. false
		// removes the stopper.
		if (!isStopper)
			t = t.noStopper();
		
		setTaskConditionsByClonedConditionList(t, plusCondition);
		baseTaskList.put(id, t);
	}
	
	public void createTask(int id, UnitType what) {
		createTask(id, what, 0);
	}

	public void createTask(int id, UnitType what, int wantedAmount) {
		createTask(id, what, wantedAmount, true, null, baseIdTp, false);
	}
	
	public void createTask(int id, UnitType what, int wantedAmount, boolean storePreCondition) {
		createTask(id, what, wantedAmount, storePreCondition, null, baseIdTp, false);
	}
	
	public void createTask(int id, UnitType what, int wantedAmount, Condition plusCondition) {
		createTask(id, what, wantedAmount, true, plusCondition, baseIdTp, false);
	}
	
	public void createTask(int id, UnitType what, int wantedAmount, boolean storePreCondition, Condition plusCondition, TilePosition buildAroundTp, boolean isMineralNearbyNeeded) {		
		if (!Helper.isTypeBuilding(what)) {
			createMorphTask(id, what, wantedAmount, storePreCondition, plusCondition);
		} else if (what == UnitType.Zerg_Lair || what == UnitType.Zerg_Hive || what == UnitType.Zerg_Greater_Spire) {
			// Lair, Hive and Greater Spire are buildings reached by morphing, so they become morph
			// tasks. Their amount is raised to at least 1.
			createMorphTask(id, what, wantedAmount < 1 ? 1 : wantedAmount, storePreCondition, plusCondition);
		} else if (what == UnitType.Zerg_Extractor && !BaseId.isGeyser(baseId)) {
			// no extractor task for bases without geyser
		} else {
			// A wantedAmount of 0 or less is raised to 1, so a build task always asks for at least
			// one unit.
			createBuildTask(id, what, wantedAmount < 1 ? 1 : wantedAmount, plusCondition, buildAroundTp, isMineralNearbyNeeded);
		}
	}
	
	public Map<Integer, ITask> getBaseTaskList() {
		return this.baseTaskList;
	}
	
	public Map<Integer, Task> getBuildTaskList() {
		return this.buildTaskList;
	}
	
	public void print() {
		logger.info("buildTaskList =>");
		for (int i : buildTaskList.keySet())
			logger.info("  " + i + ": " + buildTaskList.get(i));
		logger.info("baseTaskList =>");
		for (int i : baseTaskList.keySet())
			logger.info("  " + i + ": " + baseTaskList.get(i));		
	}
	
	
	private int calculateSumAmount (int wantedAmount, Map<Integer, Task> buildTaskList, UnitType what, BaseId whichBase) {
		int oldAmountFromOtherTasks = 0;
		for (Task t : buildTaskList.values()) {
			if (t.getWhat() == what && t.getWhichBase() == whichBase) {
				// the limit of the last matching task is taken, not a sum
				oldAmountFromOtherTasks = t.getLimit();
			}
		}		
		// a Hatchery count starts at 1
		if (oldAmountFromOtherTasks == 0 && what == UnitType.Zerg_Hatchery)
			oldAmountFromOtherTasks = 1;		
		
		return oldAmountFromOtherTasks + wantedAmount;
	}
	
	
	private void createBuildTask(int id, UnitType what, int wantedAmount, Condition plusCondition, TilePosition buildAroundTp, boolean isMineralNearbyNeeded) {
		// Build and morph tasks need a base. A TaskList created without a BaseId can only hold
		// expansion tasks.
		if (baseId == null)
			throw new NullPointerException ("baseId is null. Build task cannot be created if baseId is null, only Exp or Scout task possible.");
		// set colonyTargetType for Colony and build Colony
		UnitType realWhat = what;
		UnitType colonyTargetType = UnitType.None;
		if (realWhat == UnitType.Zerg_Sunken_Colony || realWhat == UnitType.Zerg_Spore_Colony)
		{
			colonyTargetType = realWhat;
			realWhat = UnitType.Zerg_Creep_Colony;
		}
				
		// Other building types are counted over all bases, so their limits add up across bases.
		BaseId whichBase = BaseId.All; // whichBase is only relevant for UnitTypes Hatchery, Colony, Extractor			
		if (realWhat == UnitType.Zerg_Hatchery || realWhat == UnitType.Zerg_Creep_Colony || realWhat == UnitType.Zerg_Extractor)
			whichBase = baseId;

		
		// calculate new Task-unitType-amount by adding the limit of existing Tasks to current wantedAmount
		int sumAmount = calculateSumAmount(wantedAmount, buildTaskList, realWhat, whichBase);
		
		Task t = Task.createBuildTask(baseId, realWhat, colonyTargetType, buildAroundTp, isMineralNearbyNeeded).until(sumAmount, whichBase).stopper();
		
		setTaskConditionsByClonedConditionList(t, plusCondition);
		
		updateConditionLists(realWhat, sumAmount, whichBase, plusCondition);
		
		buildTaskList.put(id, t);
	}
	
	private void createMorphTask(int id, UnitType what, int wantedAmount, boolean storePreCondition, Condition plusCondition) {
		if (baseId == null)
			throw new NullPointerException ("baseId is null. Morph task cannot be created if baseId is null, only Exp or Scout task possible.");
		Task t = Task.create(Action.Morph, what).noStopper();
		setTaskConditionsByClonedConditionList(t, plusCondition);
		// A morph task with an amount of 0 or less gets no until limit and stores no precondition.
		if (wantedAmount > 0) {
			// Only Drones are counted per base. All other morph types are counted across all
			// bases.
			BaseId whichBase = UnitType.Zerg_Drone.equals(what) ? baseId : BaseId.All;
			t = t.until(wantedAmount, whichBase);
			if (storePreCondition)
				updateConditionLists(what, wantedAmount, whichBase, plusCondition);
		}
			
		baseTaskList.put(id, t);
	}
	
	
	
	private void setTaskConditionsByClonedConditionList(Task t, Condition plusCondition) {
		int accumulatedMineralCosts = 0;
		
		if (baseId == BaseId.Exp1) {
			logger.infoUnitTest("");
			logger.infoUnitTest(" # # # # # # # # # # # # # # # # # # ");
			logger.infoUnitTest("");
			logger.infoUnitTest("Task: " + t);
			for (List<Condition> cl : conditionLists) {
				logger.infoUnitTest ("Cond");
				for (Condition c : cl)
					logger.infoUnitTest("c: " + c);
			}			
		}
		
		for (List<Condition> cl : conditionLists) {
			List<Condition> newCL = new ArrayList<Condition>(cl.size());
			for (Condition c : cl) {
				int limit = c.getLimit();
				if (c.getUnitType() == UnitType.Resource_Mineral_Field_Type_2) {
					// research tasks keep the mineral limit unchanged
					if (t.getAction() != Action.Research) {
						// For build and morph tasks, the mineral condition is recomputed. The new
						// limit is the mineral cost of all unit conditions earlier in this list,
						// plus the cost of this task's own type. Example: if earlier conditions
						// cost 150 and 75 and the task costs 50, the limit becomes 275.
						limit = accumulatedMineralCosts + UnitCostPool.getAggregatedCost(t.getWhat());
					}
				} else
					accumulatedMineralCosts += UnitCostPool.getAggregatedCost(c.getUnitType());
				
				newCL.add(Condition.create(c.getUnitType(), limit, c.getWhichBase()));
			}
			// Every stored list is copied into a new Condition list before it is attached. Later
			// setLimit calls in updateConditionLists therefore change only the stored lists, not
			// conditions already given to tasks.
			t = t.when(newCL);
		}
		// add plusCondition as an extra condition list
		if (plusCondition != null) {
			List<Condition> cl = new ArrayList<Condition>();
			logger.infoUnitTest("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa3 plusCondition: " + plusCondition);
			cl.add(plusCondition);
			// The result of when is not assigned here, unlike the call inside the loop. This only
			// has an effect if when changes t in place.
			t.when(cl);
		}
		
		if (baseId == BaseId.Exp1) {
			logger.infoUnitTest("");
			logger.infoUnitTest("tas w cond: " + t);
			logger.infoUnitTest("");
			logger.infoUnitTest(" # # # # # # # # # # # # # # # # # # ");
			logger.infoUnitTest("");			
		}
	}
	
	// updates the limit of the first matching previous condition; otherwise adds a new condition list with its mineral cost
	private void updateConditionLists(UnitType what, int amount, BaseId whichBase, Condition plusCondition) {
		if (plusCondition != null) {
			logger.infoUnitTest("ssssssbbbbbbbnnnnnnnnnnnnnnnnnnnnnnnsssssssssssssssssssssssssssss: " + plusCondition);
			conditionLists.add(plusCondition.getConditionList());
		}
				
			// set up to new limit values for previous clLists
		for (List<Condition> cl : conditionLists) {
			// Lists with a single condition are skipped, so a plusCondition list of one entry is
			// never raised to a new limit.
			if (cl.size() > 1)	// if single it is relevant only for the actual Todo (Artificial Condition: y Miner)
			  for (Condition c : cl) {
				  if (c.getUnitType() == what && c.getWhichBase() == whichBase) {
					  logger.infoUnitTest ("ccccccccccccc set limit from " + c.getLimit() + " to " + amount + " (" + c + ")");
					  c.setLimit(amount);
					  // Only the first matching condition is raised, and the method then returns.
					  // In that case no new condition list or mineral entry is added.
					  return;
				  }
			  }
		}
			
		// add minimum costs as mineral:
		int sumMc = UnitCostPool.getAggregatedCost(what);
		
		// add new item	
		Condition c = Condition.create(what, amount, whichBase);
		c.add(UnitType.Resource_Mineral_Field_Type_2, sumMc, BaseId.All);
		conditionLists.add(c.getConditionList());
	}
}
