/*
 * Holds the tuning values every strategy shares, plus per-base worker and base task tables built
 * from the task lists a subclass supplies. The constructor stores the default creep colony count
 * and then calls reInitTasks. reInitTasks drops the cached task lists and rebuilds both tables
 * from one fresh initTaskListMap call. Creep colony counts come from per-base overrides that fall
 * back to the default. A subclass that reads getRequiredCreepColony while building its lists
 * therefore picks up a changed override only on the next reInitTasks.
 */
package garrovik.bwbot.strategy;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.interfaces.IStrategy;
import garrovik.bwbot.interfaces.ITask;
import garrovik.bwbot.task.Task;
import garrovik.bwbot.task.TaskList;
import garrovik.bwbot.util.UnitCostPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the abstract {@link IStrategy} class. 
 *
 */
public abstract class AbstractStrategy implements IStrategy
{
	private float startToBuildRatio = 1.33f;
	private float startToExpRatio = 1.5f;
	private int mandatoryMineralGathererOnMain = 3;
	private int requiredLurkerToDefenseMain = 1;
	/**
	 * Subclasses lower this; the ling rush and protoss strategies both set it to 9.
	 */
	private int requiredDroneToDiscoverEnemy = 999;
	private boolean lateGameStrategy = false;
	/**
	 * Fallback for getRequiredCreepColony on any base without an entry in requiredCreepColonyMap.
	 */
	private int defaultAmountOfCreepColony;

	// overrides of the default creep colony amount per base, used to modify the strategy.
	private Map<BaseId, Integer> requiredCreepColonyMap;
	
	/**
	 * Cache of the subclass task lists; reInitTasks nulls it so the next table build calls
	 * initTaskListMap again.
	 */
	private Map<BaseId,TaskList> taskListMap;
	private Map<BaseId,Map<Integer, Task>> workerTasksMap;
	private Map<BaseId,Map<Integer, ITask>> baseTasksMap;
	
	protected AbstractStrategy(int defaultAmountOfCreepColony)
	{
		UnitCostPool.setZerglingMineralModifier(0);
		// Replaces the field initializer, so every strategy starts out requiring 4 lurkers until a
		// setter changes it.
		this.requiredLurkerToDefenseMain = 4;
		// Must be created before reInitTasks below, because subclass task list builders call
		// getRequiredCreepColony, which reads this map.
		this.requiredCreepColonyMap = new HashMap<BaseId, Integer>();
		this.defaultAmountOfCreepColony = defaultAmountOfCreepColony;
		reInitTasks();
	}
	
	abstract protected Map<BaseId,TaskList> initTaskListMap(); 
	
	@Override
	public void reInitTasks()
	{
		// The worker table is built first and fills the cache; the base table then reuses it, so
		// both tables come from the same TaskList objects.
		this.taskListMap = null;
		this.workerTasksMap = initWorkerTasksMap();
		this.baseTasksMap = initBaseTasksMap();
	}
	
	@Override
	public void setRequiredLurkerToDefenseMain(int requiredLurker)
	{
		this.requiredLurkerToDefenseMain = requiredLurker;
	}
	
	@Override
	public int getRequiredLurkerToDefenseMain()
	{
		return this.requiredLurkerToDefenseMain;
	}

	@Override
	public List<ITask> getBaseTasks(BaseId baseId)
	{
		// Returns a new list, so callers can reorder or trim it without changing the table; an
		// unknown base gives an empty list.
		return this.baseTasksMap.containsKey(baseId) ? new ArrayList<>(this.baseTasksMap.get(baseId).values())
																: new ArrayList<>();
	}
	
	@Override
	public List<Task> getWorkerTasks(BaseId baseId)
	{
		return this.workerTasksMap.containsKey(baseId) ? new ArrayList<>(this.workerTasksMap.get(baseId).values())
																 : new ArrayList<>();
	}

	private Map<BaseId,Map<Integer, ITask>> initBaseTasksMap()
	{
		if (taskListMap == null)
		{
			taskListMap = initTaskListMap();
		}
		
		Map<BaseId,Map<Integer, ITask>> result = new HashMap<BaseId, Map<Integer,ITask>>();
		
		// Visits every base index from 0 through max inclusive, so initTaskListMap must return an
		// entry for each BaseId, or getBaseTaskList is called on null.
		for (int i = 0; i <= BaseId.max(); i++)
		{
			BaseId baseId = BaseId.get(i);
			
			result.put(baseId, taskListMap.get(baseId).getBaseTaskList());
		}
		
		return result;
	}
	
	private Map<BaseId,Map<Integer, Task>> initWorkerTasksMap()
	{

		if (taskListMap == null)
		{
			taskListMap = initTaskListMap();
		}
		
		Map<BaseId,Map<Integer, Task>> result = new HashMap<BaseId, Map<Integer,Task>>();
		
		for (int i = 0; i <= BaseId.max(); i++)
		{
			BaseId baseId = BaseId.get(i);
			
			result.put(baseId, taskListMap.get(baseId).getBuildTaskList());
		}
		
		return result;
	}

	@Override
	public float getStartToBuildRatio()
	{
		return this.startToBuildRatio;
	}

	@Override
	public void setStartToBuildRatio(float startToBuildRatio)
	{
		this.startToBuildRatio = startToBuildRatio;
	}
	
	@Override
	public float getStartToExpRatio()
	{
		return this.startToExpRatio;
	}
	
	@Override
	public void setStartToExpRatio(float startToExpRatio)
	{
		this.startToExpRatio = startToExpRatio;
	}

	@Override
	public int getMandatoryMineralGathererOnMain()
	{
		return this.mandatoryMineralGathererOnMain;
	}

	@Override
	public void setMandatoryMineralGathererOnMain(int mandatoryMineralGatherer)
	{
		this.mandatoryMineralGathererOnMain = mandatoryMineralGatherer;
	}

	@Override
	public int getRequiredDroneToDiscoverEnemy()
	{
		return this.requiredDroneToDiscoverEnemy;
	}

	@Override
	public void setRequiredDroneToDiscoverEnemy(int requiredDroneToDiscoverEnemy)
	{
		this.requiredDroneToDiscoverEnemy = requiredDroneToDiscoverEnemy;
	}

	@Override
	public boolean isLateGameStrategy()
	{
		return this.lateGameStrategy;
	}
	
	@Override
	public void setLateGameStrategy(boolean lateGameStrategy)
	{
		this.lateGameStrategy = lateGameStrategy;
	}

	@Override
	public void setRequiredCreepColony(BaseId baseId, int requiredSunken)
	{
		this.requiredCreepColonyMap.put(baseId, requiredSunken);
	}

	/**
	 * With a default of 2 and an override of Main to 4, Main returns 4 and every other base
	 * returns 2.
	 */
	@Override
	public int getRequiredCreepColony(BaseId baseId)
	{
		if (this.requiredCreepColonyMap.containsKey(baseId))
		{
			return this.requiredCreepColonyMap.get(baseId);
		}
		
		return this.defaultAmountOfCreepColony;
	}
}
