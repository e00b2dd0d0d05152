/*
 * Builds one task list per base for a Zerg build order and keeps the latched flag for automatic
 * Overlord production. initTaskListMap picks between two plans according to the rush flag: a
 * default plan through Lair, Spire, Lurker and Mutalisk with an optional late-game block, or a
 * rush plan that places two Creep Colonies at fixed offsets around the main base. Every base index
 * from 0 to BaseId.max() gets its own entry, with Main handled apart from the others.
 * isAutomateOverlordGeneration watches a snapshot count and, once the chosen threshold is met,
 * stays true for the rest of the game.
 */
package garrovik.bwbot.strategy;

import bwapi.TilePosition;
import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.task.TaskList;
import garrovik.bwbot.util.Condition;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.Map;
import java.util.TreeMap;

public class TerranStrategy extends AbstractStrategy {
    
    private static final BotLogger logger = BotLogger.getLogger(TerranStrategy.class.getName());

    /**
     * Latched flag: it starts false and once set to true is never cleared, because each update ORs
     * the new check into it.
     */
    private boolean isAutomateOverlordGeneration = false;
    /**
     * Selects both the plan built by initTaskListMap and the unit type that
     * isAutomateOverlordGeneration watches.
     */
    private boolean isSCVRush = false;

    public TerranStrategy() {
        // The requirement passed here is 8, while both Zerg strategies pass 999.
        super(2);
        setRequiredDroneToDiscoverEnemy(8);
        // The default plan is selected unless setSCVRush(true) is called later.
        setSCVRush(false);
    }

	@Override
	public float getAttackRatio() {
	    // The attack ratio is a constant, and it stays above the retire ratio (0.9 against 0.65).
	    return 0.9f;
	}

	@Override
	public float getRetireRatio() {
	    return 0.65f;
	}
	    
	@Override
	public boolean isAutomateOverlordGeneration(UnitsSnapshot unitsSnapshot) {
	    if (this.isSCVRush) {
    	    try {
                // The count is read through two map lookups, first for BaseId.All and then for the
                // unit type; any exception thrown on the way is swallowed below.
                boolean r = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Spire) >= 1;
                this.isAutomateOverlordGeneration = this.isAutomateOverlordGeneration || r;
            } catch (Exception e) {
                // no count available yet, keep the previous value
            }
    	} else {
            try {
                boolean r = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Lurker) >= 1;
                this.isAutomateOverlordGeneration = this.isAutomateOverlordGeneration || r;
            } catch (Exception e) {
                // no count available yet, keep the previous value
            }
    	}
	    
		return this.isAutomateOverlordGeneration;
	}

	public boolean isSCVRush() {
        return isSCVRush;
    }

    /**
     * initTaskListMap reads this flag when it runs, so it must be set before that call to change
     * which plan is built; setting it later only changes which unit isAutomateOverlordGeneration
     * watches.
     */
    public void setSCVRush(boolean isSCVRush) {
        this.isSCVRush = isSCVRush;
    }
    
	@Override
	protected Map<BaseId, TaskList> initTaskListMap() {
		if (this.isSCVRush()) {
			logger.infoUnitTest("initSCVRushStrategy");
			return initSCVRushStrategy();
		} else {
			logger.infoUnitTest("initDefaultStrategy");
			return initDefaultStrategy();
		}
	}

    /**
     * The task numbers within each branch are created in ascending order, and the late-game
     * numbers 1310 to 1384 fit between the 1300 and 1400 tasks.
     */
    private Map<BaseId, TaskList> initDefaultStrategy() {
		final Map<BaseId, TaskList> result = new TreeMap<>();
        // The upper bound is inclusive, so the index BaseId.max() also gets a list.
        for (int i = 0; i <= BaseId.max(); i++) {
            final BaseId baseId = BaseId.get(i);
            final TaskList taskList = new TaskList(baseId);
            
            if (baseId == BaseId.Main) {
                taskList.createTask(115, UnitType.Zerg_Drone, 9);
                taskList.createTask(125, UnitType.Zerg_Overlord, 2);
                taskList.createTask(150, UnitType.Zerg_Drone, 12);
                // The expansion task targets the base after this one, so each base's list chains
                // to its successor.
                taskList.createExpTask(220, BaseId.next(baseId));
                
                taskList.createTask(240, UnitType.Zerg_Spawning_Pool);
                	
                taskList.createTask(450, UnitType.Zerg_Extractor);
                taskList.createTask(500, UnitType.Zerg_Lair);
                taskList.createTask(545, UnitType.Zerg_Hydralisk_Den);
                taskList.createTask(550, UnitType.Zerg_Spire);
                // The Lurker Aspect task is created with a condition of one Zerg_Spire counted
                // over BaseId.All.
                taskList.createTask(575, ResearchType.Lurker_Aspect, true, Condition.create(UnitType.Zerg_Spire, 1, BaseId.All));
                // The Hydralisk count and the Lurker count come from the same getter, so both
                // tasks ask for the same number.
                taskList.createTask(600, UnitType.Zerg_Hydralisk, getRequiredLurkerToDefenseMain());
                taskList.createTask(625, UnitType.Zerg_Overlord, 4);
                taskList.createTask(635, UnitType.Zerg_Lurker, getRequiredLurkerToDefenseMain());
                taskList.createTask(650, UnitType.Zerg_Mutalisk, 6);
                taskList.createTask(655, UnitType.Zerg_Overlord, 5);
                taskList.createTask(835, UnitType.Zerg_Hatchery);
                taskList.createTask(850, UnitType.Zerg_Mutalisk, 8, false);
                taskList.createTask(1000, ResearchType.Zerg_Flyer_Carapace_1, true);
                taskList.createTask(1300, UnitType.Zerg_Drone, 15);
                // isLateGameStrategy is read while the map is built, so the late-game tasks exist
                // only if it was already true at that moment.
                if (this.isLateGameStrategy()) {
                	taskList.createTask(1310, UnitType.Zerg_Queens_Nest);
                	taskList.createTask(1320, UnitType.Zerg_Hive);
                	taskList.createTask(1330, ResearchType.Adrenal_Glands);
                	taskList.createTask(1340, UnitType.Zerg_Ultralisk_Cavern);
                	taskList.createTask(1350, UnitType.Zerg_Ultralisk, 4, false);
                	taskList.createTask(1360, ResearchType.Anabolic_Synthesis);
                	taskList.createTask(1370, ResearchType.Chitinous_Plating);
                	taskList.createTask(1380, UnitType.Zerg_Evolution_Chamber);
                	taskList.createTask(1381, ResearchType.Zerg_Carapace_2);
                	taskList.createTask(1382, ResearchType.Zerg_Melee_Attacks_2);
                	taskList.createTask(1383, ResearchType.Zerg_Carapace_3);
                	taskList.createTask(1384, ResearchType.Zerg_Melee_Attacks_3);
                }
                taskList.createTask(1400, UnitType.Zerg_Mutalisk);
                taskList.createTask(1420, ResearchType.Metabolic_Boost);
                taskList.createTask(1425, UnitType.Zerg_Evolution_Chamber);
                taskList.createTask(1435, ResearchType.Zerg_Carapace_1);
                taskList.createTask(1450, ResearchType.Zerg_Flyer_Carapace_2);
                taskList.createTask(1500, UnitType.Zerg_Zergling);
                taskList.createTask(1550, ResearchType.Zerg_Melee_Attacks_1);
            } else {
                // Each non-Main base starts with one Drone, then as many Creep Colonies as
                // getRequiredCreepColony returns for that base.
                taskList.createTask(100, UnitType.Zerg_Drone, 1);
                taskList.createTask(105, UnitType.Zerg_Creep_Colony, getRequiredCreepColony(baseId));
                // This Drone task carries a condition of one Mutalisk across all bases.
                taskList.createTask(150, UnitType.Zerg_Drone, 6, Condition.create(UnitType.Zerg_Mutalisk, 1, BaseId.All));
                taskList.createTask(160, UnitType.Zerg_Extractor);
                taskList.createTask(165, UnitType.Zerg_Mutalisk, 6);
                taskList.createTask(200, UnitType.Zerg_Drone, 12);
                taskList.createTask(240, UnitType.Zerg_Spawning_Pool);
                taskList.createTask(550, UnitType.Zerg_Hydralisk_Den);
                taskList.createTask(600, UnitType.Zerg_Spire);
                taskList.createTask(700, ResearchType.Lurker_Aspect, true);
                taskList.createTask(850, UnitType.Zerg_Mutalisk, 8, false);
                taskList.createTask(950, UnitType.Zerg_Hatchery);
                // Non-Main bases queue their expansion at 975, much later than Main's at 220.
                taskList.createExpTask(975, BaseId.next(baseId));
                taskList.createTask(1000, ResearchType.Zerg_Flyer_Carapace_1, true);
                
                taskList.createTask(1300, UnitType.Zerg_Drone, 15);
                if (this.isLateGameStrategy()) {
                	taskList.createTask(1310, UnitType.Zerg_Queens_Nest);
                	taskList.createTask(1320, UnitType.Zerg_Hive);
                	// Non-Main bases add a Drone target of 17 and split Ultralisks into a first
                	// task of 3 and a second task of 6.
                	taskList.createTask(1325, UnitType.Zerg_Drone, 17);
                	taskList.createTask(1330, ResearchType.Adrenal_Glands);
                	taskList.createTask(1340, UnitType.Zerg_Ultralisk_Cavern);
                	taskList.createTask(1350, UnitType.Zerg_Ultralisk, 3);
                	taskList.createTask(1355, UnitType.Zerg_Ultralisk, 6, false);
                	taskList.createTask(1360, ResearchType.Anabolic_Synthesis);
                	taskList.createTask(1370, ResearchType.Chitinous_Plating);
                	taskList.createTask(1380, UnitType.Zerg_Evolution_Chamber);
                	taskList.createTask(1381, ResearchType.Zerg_Carapace_2);
                	taskList.createTask(1382, ResearchType.Zerg_Melee_Attacks_2);
                	taskList.createTask(1383, ResearchType.Zerg_Carapace_3);
                	taskList.createTask(1384, ResearchType.Zerg_Melee_Attacks_3);
                }
                taskList.createTask(1400, UnitType.Zerg_Mutalisk);
                taskList.createTask(1420, ResearchType.Metabolic_Boost);
                taskList.createTask(1425, UnitType.Zerg_Evolution_Chamber);
                taskList.createTask(1435, ResearchType.Zerg_Carapace_1);
                taskList.createTask(1450, ResearchType.Zerg_Flyer_Carapace_2);
                taskList.createTask(1500, UnitType.Zerg_Zergling);
                taskList.createTask(1550, ResearchType.Zerg_Melee_Attacks_1);
            }
            
            // The TreeMap keeps the entries ordered by BaseId.
            result.put(baseId, taskList);
        }
        return result;
	}
    
    /**
     * Main gets an early Spawning Pool, two placed Creep Colonies, seven Zerglings, and then a
     * route to Mutalisks through Lair and Spire. This plan has no late-game block.
     */
    private Map<BaseId, TaskList> initSCVRushStrategy() {
        final Map<BaseId, TaskList> result = new TreeMap<>();
        for (int i = 0; i <= BaseId.max(); i++) {
            final BaseId baseId = BaseId.get(i);
            final TaskList taskList = new TaskList(baseId);
            
            if (baseId == BaseId.Main) {
                
                // The corners are offsets from the base tile. For a base at (10, 20), the top-left
                // tile is (8, 18) and the bottom-right tile is (14, 23).
                final TilePosition baseTp = BaseId.getTPos(baseId);
                final TilePosition topLeftTp = new TilePosition(baseTp.getX() - 2, baseTp.getY() - 2);
                final TilePosition bottomRightTp = new TilePosition(baseTp.getX() + 4, baseTp.getY() + 3);
                
                taskList.createTask(115, UnitType.Zerg_Drone, 9);
                taskList.createTask(125, UnitType.Zerg_Overlord, 2);
                taskList.createTask(160, UnitType.Zerg_Drone, 14);
                taskList.createTask(180, UnitType.Zerg_Spawning_Pool);
                // Each Creep Colony task passes its own explicit tile, so the two colonies go to
                // opposite corners of the base.
                taskList.createTask(200, UnitType.Zerg_Creep_Colony, 1, true, null, topLeftTp, true);
                taskList.createTask(210, UnitType.Zerg_Creep_Colony, 1, true, null, bottomRightTp, true);
                taskList.createTask(225, UnitType.Zerg_Overlord, 3);
                taskList.createTask(400, UnitType.Zerg_Zergling, 7, false);
                taskList.createTask(450, UnitType.Zerg_Extractor);
                taskList.createTask(500, UnitType.Zerg_Lair);
                taskList.createTask(600, UnitType.Zerg_Spire);
                taskList.createTask(650, UnitType.Zerg_Overlord, 5);
                taskList.createTask(830, UnitType.Zerg_Mutalisk, 6);
                taskList.createTask(850, UnitType.Zerg_Mutalisk, 8, false);
                taskList.createTask(900, UnitType.Zerg_Overlord, 8);
                
                // Main's expansion comes at 950, after the Mutalisk tasks.
                taskList.createExpTask(950, BaseId.next(baseId));
                taskList.createTask(1000, ResearchType.Zerg_Flyer_Carapace_1, true);
                taskList.createTask(1300, UnitType.Zerg_Drone, 15);
                taskList.createTask(1400, UnitType.Zerg_Mutalisk);
                taskList.createTask(1420, ResearchType.Metabolic_Boost);
                taskList.createTask(1450, ResearchType.Zerg_Flyer_Carapace_2);
                taskList.createTask(1500, UnitType.Zerg_Zergling);
            } else {
                // Other bases build Lair and Spire before the Extractor and queue their expansion
                // at 1480, near the end of their list.
                taskList.createTask(100, UnitType.Zerg_Drone, 1);
                taskList.createTask(105, UnitType.Zerg_Creep_Colony, getRequiredCreepColony(baseId));
                taskList.createTask(150, UnitType.Zerg_Drone, 12);
                taskList.createTask(240, UnitType.Zerg_Spawning_Pool);
                taskList.createTask(500, UnitType.Zerg_Lair);
                taskList.createTask(600, UnitType.Zerg_Spire);
                taskList.createTask(650, UnitType.Zerg_Extractor);
                
                taskList.createTask(830, UnitType.Zerg_Mutalisk, 6);
                taskList.createTask(850, UnitType.Zerg_Mutalisk, 8, false);
                taskList.createTask(950, UnitType.Zerg_Hatchery);
                taskList.createTask(1000, ResearchType.Zerg_Flyer_Carapace_1, true);
                taskList.createTask(1300, UnitType.Zerg_Drone, 15);
                taskList.createTask(1400, UnitType.Zerg_Mutalisk);
                taskList.createTask(1420, ResearchType.Metabolic_Boost);
                taskList.createTask(1450, ResearchType.Zerg_Flyer_Carapace_2);
                taskList.createExpTask(1480, BaseId.next(baseId));
                taskList.createTask(1500, UnitType.Zerg_Zergling);
            }
            result.put(baseId, taskList);
        }
        return result;
    }
}
