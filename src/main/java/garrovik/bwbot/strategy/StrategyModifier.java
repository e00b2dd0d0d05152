/*
 * Adapts a running strategy to the current unit snapshot. It reads friendly and enemy
 * morphing-plus-completed counts per base once, then runs the branch matching the strategy's
 * concrete type. Each branch changes strategy parameters and calls reInitTasks so the task tables
 * are rebuilt with them. Most changes first compare against the current value, so tasks are
 * rebuilt only when a setting actually moves.
 */
package garrovik.bwbot.strategy;

import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.interfaces.IStrategy;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitCostPool;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.Map;

public class StrategyModifier
{
	private final static BotLogger logger = BotLogger.getLogger(StrategyModifier.class.getName());
	
	public void modify(IStrategy strategy, IUnitDatabase unitDatabase)
	{
		final Map<BaseId, Map<UnitType, Integer>> numOfMACFU = unitDatabase.getUnitsSnapshot().getNumOfMorphingAndCompletedFriendlyUnits();
		final Map<BaseId, Map<UnitType, Integer>> numOfMACEU = unitDatabase.getUnitsSnapshot().getNumOfMorphingAndCompletedEnemyUnits();
		
		if (strategy instanceof TerranStrategy)
		{
			modifyTerranStrategy((TerranStrategy) strategy, numOfMACFU, numOfMACEU, unitDatabase);
		}
		
		if (strategy instanceof ZergStrategyHydra)
		{
			modifyZergStrategyHydra((ZergStrategyHydra)strategy, numOfMACFU, numOfMACEU, unitDatabase.getUnitsSnapshot());
		}
		
		if (strategy instanceof ZergStrategyMuta)
		{
			modifyZergStrategyMuta((ZergStrategyMuta)strategy, numOfMACFU, numOfMACEU, unitDatabase.getUnitsSnapshot());
		}
		
		if (strategy instanceof ProtossStrategy)
		{
			modifyProtossStrategy((ProtossStrategy)strategy, numOfMACFU, numOfMACEU);
		}
	}

	private void modifyProtossStrategy(ProtossStrategy strategy, Map<BaseId, Map<UnitType, Integer>> numOfMACFU,
			Map<BaseId, Map<UnitType, Integer>> numOfMACEU)
	{
		// Fewer than 10 own hydralisks and more than 2 zealots counted at Main: for example, 3
		// zealots and 5 hydralisks set Main to 4 creep colonies and rebuild, and the next call
		// sees 4 and does nothing; this branch never lowers the count.
		if (Helper.getFromMap(numOfMACFU,BaseId.All, UnitType.Zerg_Hydralisk) < 10
				&& Helper.getFromMap(numOfMACEU,BaseId.Main, UnitType.Protoss_Zealot) > 2)
		{
			int requiredCreepColOnMain = 4;
			if (strategy.getRequiredCreepColony(BaseId.Main) != requiredCreepColOnMain)
			{
				strategy.setRequiredCreepColony(BaseId.Main, requiredCreepColOnMain);
				strategy.reInitTasks();
			}
		}
	}

	private void modifyZergStrategyHydra(ZergStrategyHydra strategy
			, Map<BaseId, Map<UnitType, Integer>> numOfMACFU
			, Map<BaseId, Map<UnitType, Integer>> numOfMACEU
			, UnitsSnapshot unitsSnapshot)
	{
		// Only resets the zergling mineral modifier to 0 below 30 zerglings; nothing in this class
		// raises it.
		if (Helper.getFromMap(numOfMACFU,BaseId.All, UnitType.Zerg_Zergling) < 30)
		{
			UnitCostPool.setZerglingMineralModifier(0);
		}
		
		if (Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Zerg_Mutalisk) > 0
				|| Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Zerg_Spire) > 0)
		{
			// Not guarded by the current flag, so tasks are rebuilt on every call while an enemy
			// mutalisk or spire is counted.
			strategy.setEnemyHasMuta(true);
			strategy.reInitTasks();
		}
		
		// second hatchery dies
		if (Helper.getFromMap(numOfMACFU,BaseId.Exp1, UnitType.Zerg_Hatchery) == 0)
		{
			// One colony plus one per 8 enemy zerglings, using integer division: 20 zerglings give
			// 1 + 2 = 3, and 40 give 6, which is capped to 4. The value is applied only when it
			// exceeds the current one, so it never drops.
			int requiredCreepColOnMain = 1 + (Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Zerg_Zergling) / 8);
			
			if (requiredCreepColOnMain > 4)
			{
				requiredCreepColOnMain = 4;
			}
			
			if (strategy.getRequiredCreepColony(BaseId.Main) < requiredCreepColOnMain)
			{
				strategy.setRequiredCreepColony(BaseId.Main, requiredCreepColOnMain);
				strategy.reInitTasks();
			}
				
		}
	}
	
	private void modifyZergStrategyMuta(ZergStrategyMuta strategy
			, Map<BaseId, Map<UnitType, Integer>> numOfMACFU
			, Map<BaseId, Map<UnitType, Integer>> numOfMACEU
			, UnitsSnapshot unitsSnapshot)
	{
		if (Helper.getFromMap(numOfMACFU,BaseId.All, UnitType.Zerg_Zergling) < 30)
		{
			UnitCostPool.setZerglingMineralModifier(0);
		}
		
		if (Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Zerg_Mutalisk) > 0
				|| Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Zerg_Spire) > 0)
		{
			strategy.setEnemyHasMuta(true);
			strategy.reInitTasks();
		}
		
		// adjust the number of additional hatcheries to the mutalisk count and spare minerals
		if (Helper.getFromMap(numOfMACFU,BaseId.All, UnitType.Zerg_Mutalisk) <= 2)
		{
			// With 2 or fewer own mutalisks, no additional hatcheries are requested.
			if (strategy.getRequiredHatch() != 0)
			{
				strategy.setRequiredHatch(0);
				strategy.reInitTasks();
			}
		}
		else
		{
			// Spare minerals: for example, 500 minerals and 100 gas differ by 400, which exceeds
			// 320 and qualifies, as does any mineral count above 650.
			if ((unitsSnapshot.mineral() - unitsSnapshot.gas() > 320
						|| unitsSnapshot.mineral() > 650)
				)
			{
				// Counts hatcheries, lairs and hives on Main: exactly one requests 1 extra
				// hatchery, more than one requests 2, and zero leaves the setting unchanged.
				int numOfMainBuildingsOnMain = Helper.getFromMap(numOfMACFU,BaseId.Main, UnitType.Zerg_Hatchery)
						+ Helper.getFromMap(numOfMACFU,BaseId.Main, UnitType.Zerg_Lair)
						+ Helper.getFromMap(numOfMACFU,BaseId.Main, UnitType.Zerg_Hive);
				
				if (numOfMainBuildingsOnMain == 1 && strategy.getRequiredHatch() != 1)
				{
					strategy.setRequiredHatch(1);
					strategy.reInitTasks();
				}
				
				if (numOfMainBuildingsOnMain > 1 && strategy.getRequiredHatch() != 2)
				{
					strategy.setRequiredHatch(2);
					strategy.reInitTasks();
				}
			}
		}
		
		// second hatchery dies
		if (Helper.getFromMap(numOfMACFU,BaseId.Exp1, UnitType.Zerg_Hatchery) == 0)
		{
			int requiredCreepColOnMain = 1 + (Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Zerg_Zergling) / 8);
			
			if (requiredCreepColOnMain > 4)
			{
				requiredCreepColOnMain = 4;
			}
			
			if (strategy.getRequiredCreepColony(BaseId.Main) < requiredCreepColOnMain)
			{
				strategy.setRequiredCreepColony(BaseId.Main, requiredCreepColOnMain);
				strategy.reInitTasks();
			}
				
		}
	}
	
	private void modifyTerranStrategy(TerranStrategy strategy, Map<BaseId, Map<UnitType, Integer>> numOfMACFU,
			Map<BaseId, Map<UnitType, Integer>> numOfMACEU, IUnitDatabase unitDatabase)
	{
		int numOfScvOnMain = Helper.getFromMap(numOfMACEU,BaseId.Main, UnitType.Terran_SCV);
		int numOfSunkensCreepsOnBase = Helper.getFromMap(numOfMACFU,BaseId.Main, UnitType.Zerg_Sunken_Colony)
										+ Helper.getFromMap(numOfMACFU,BaseId.Main, UnitType.Zerg_Creep_Colony);
		
		int numOfEnemyMarines = Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Terran_Marine);
		int numOfEnemyVultures = Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Terran_Vulture);
		
		// Fires at most once, since it sets the flag it checks: more than 2 enemy SCVs counted at
		// Main, time below 300, and no own sunken or creep colony on Main.
		if (!strategy.isSCVRush() // not scv rush strategy
				&& Helper.mockOrElapsedTime() < 300 // early game only
				&& numOfScvOnMain > 2 // enemy has at least 3 scvs on main
				&& numOfSunkensCreepsOnBase == 0) // no sunkens or creep colony
		{
			strategy.setSCVRush(true);
			// start building earlier
			strategy.setStartToBuildRatio(0.9f);
			strategy.setMandatoryMineralGathererOnMain(2);
			// setup tasks
			strategy.reInitTasks();
		}
		
		// More than 6 marines and no lurker: Exp1 gets 3 creep colonies, or 4 with more than one
		// medic. Because the check uses not-equal, it can drop back from 4 to 3 when the medic
		// count falls.
		if (numOfEnemyMarines > 6
				&& Helper.getFromMap(numOfMACFU,BaseId.All, UnitType.Zerg_Lurker) < 1)
		{
			
			int requiredCreepColExp1 = 3;
			// medics found
			if (Helper.getFromMap(numOfMACEU,BaseId.All, UnitType.Terran_Medic) > 1)
			{
				requiredCreepColExp1 = 4;
			}
			
			if (strategy.getRequiredCreepColony(BaseId.Exp1) != requiredCreepColExp1)
			{
				strategy.setRequiredCreepColony(BaseId.Exp1, requiredCreepColExp1);
				strategy.reInitTasks();
			}
		}
		
		// When vultures outnumber marines, the lurker requirement drops from the constructor's 4
		// to 1.
		if (numOfEnemyVultures > numOfEnemyMarines)
		{
			int requiredLurkers = 1;
			
			if (strategy.getRequiredLurkerToDefenseMain() != requiredLurkers)
			{
				strategy.setRequiredLurkerToDefenseMain(requiredLurkers);
				strategy.reInitTasks();
			}			
		}
		
		// More than 2 own extractors switch on the late game flag once; the flag check prevents
		// repeated rebuilds.
		if (Helper.getFromMap(numOfMACFU,BaseId.All,UnitType.Zerg_Extractor) > 2
				&& !strategy.isLateGameStrategy())
		{
			Helper.sendText("Activate late game strategy...");
			strategy.setLateGameStrategy(true);
			strategy.reInitTasks();
			Helper.sendText("... activated.");
		}
	}
	
	
}
