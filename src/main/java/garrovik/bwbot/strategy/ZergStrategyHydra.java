/*
 * Builds a Hydralisk-centred Zerg build order for each base and keeps the flags that shape it.
 * Bases without a tile position get an empty list, while each other base gets a shared sequence of
 * Drones, Pool, Extractor, Hydralisk Den, Lair and upgrades. Main and the other bases differ only
 * in their early defence tasks. Spore Colonies are added at two corner tiles only if the
 * enemy-Mutalisk flag was set before the map is built. Automatic Overlord production latches on
 * once four Overlords are counted.
 */
package garrovik.bwbot.strategy;

import bwapi.TilePosition;
import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.task.TaskList;
import garrovik.bwbot.util.Condition;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.Map;
import java.util.TreeMap;

public class ZergStrategyHydra extends AbstractStrategy {
    
    /**
     * Latched flag: it starts false and, once true, stays true.
     */
    private boolean isAutomateOverlordGeneration = false;
    private int requiredHatch = 0;
    /**
     * Read only by initTaskListMap, so it must be set before that call to add the Spore Colony
     * tasks.
     */
    private boolean isEnemyHasMuta = false;

    public ZergStrategyHydra() {
        super(1);
        setRequiredDroneToDiscoverEnemy(999);
    }

    @Override
    public float getAttackRatio() {
        return 0.6f;
    }

    @Override
    public float getRetireRatio() {
        return 0.35f;
    }
    
    @Override
    public Map<BaseId, TaskList> initTaskListMap() {
        final Map<BaseId, TaskList> result = new TreeMap<>();
        for (int i = 0; i <= BaseId.max(); i++) {
            final BaseId baseId = BaseId.get(i);
            final TilePosition baseTp = BaseId.getTPos(baseId);
            final TaskList taskList = new TaskList(baseId);
            
            // With no tile position, the corner tiles below cannot be computed, so the base keeps
            // an empty list.
            if (baseTp == null) {
                result.put(baseId, taskList);
                continue;
            }
            
            // For a base at (10, 20), the corners come out as (8, 18) and (14, 23).
            final TilePosition topLeftTp = new TilePosition(baseTp.getX() - 2, baseTp.getY() - 2);
            final TilePosition bottomRightTp = new TilePosition(baseTp.getX() + 4, baseTp.getY() + 3);

            if (baseId != BaseId.Main) {
                // Non-Main bases open with four Drones and one Sunken Colony before the shared
                // sequence starts.
                taskList.createTask(60, UnitType.Zerg_Drone, 4);
                taskList.createTask(80, UnitType.Zerg_Sunken_Colony, 1);
            }
            taskList.createTask(100, UnitType.Zerg_Drone, 9);
            taskList.createTask(200, UnitType.Zerg_Spawning_Pool);
            taskList.createTask(250, UnitType.Zerg_Overlord, 2);
            if (baseId == BaseId.Main) {
                // Main's Sunken Colony count comes from getRequiredCreepColony, and Main adds six
                // Zerglings; other bases use the task's default count.
                taskList.createTask(300, UnitType.Zerg_Sunken_Colony, getRequiredCreepColony(baseId));
                taskList.createTask(400, UnitType.Zerg_Zergling, 6);
            } else {
                taskList.createTask(300, UnitType.Zerg_Sunken_Colony);
            }
            taskList.createTask(500, UnitType.Zerg_Drone, 12);
            taskList.createTask(600, UnitType.Zerg_Hatchery);
            taskList.createTask(700, UnitType.Zerg_Extractor);
            taskList.createTask(800, UnitType.Zerg_Hydralisk_Den);
            taskList.createTask(850, UnitType.Zerg_Overlord, 3);
            taskList.createTask(900, UnitType.Zerg_Evolution_Chamber);
            // The hydralisk upgrades below need a Lair.
            taskList.createTask(950, UnitType.Zerg_Lair);
            taskList.createTask(1000, ResearchType.Muscular_Augments, true, Condition.create(UnitType.Zerg_Evolution_Chamber, 1, BaseId.All));
            taskList.createTask(1100, UnitType.Zerg_Hydralisk, 4);
            taskList.createTask(1200, ResearchType.Zerg_Missile_Attacks_1, true, Condition.create(UnitType.Zerg_Evolution_Chamber, 1, BaseId.All));
            taskList.createTask(1300, UnitType.Zerg_Hydralisk, 6);
            
            taskList.createTask(1350, UnitType.Zerg_Overlord, 4);
            taskList.createTask(1380, UnitType.Zerg_Hydralisk, 10);
            
            if (this.isEnemyHasMuta()) {
                // The two Spore Colonies use opposite corner tiles around the base.
                taskList.createTask(1600, UnitType.Zerg_Spore_Colony, 1, true, null, topLeftTp, true);
                taskList.createTask(1650, UnitType.Zerg_Spore_Colony, 1, true, null, bottomRightTp, true);
            }
    
            taskList.createTask(1700, UnitType.Zerg_Drone, 18);
            // Each base queues an expansion to its successor BaseId.
            taskList.createExpTask(1750, BaseId.next(baseId));
            taskList.createTask(1800, ResearchType.Grooved_Spines, true, Condition.create(UnitType.Zerg_Evolution_Chamber, 1, BaseId.All));
            taskList.createTask(1900, UnitType.Zerg_Hydralisk, 20);
            // The Carapace research is created with a condition of ten Hydralisks counted across
            // all bases.
            taskList.createTask(2000, ResearchType.Zerg_Carapace_1, true, Condition.create(UnitType.Zerg_Hydralisk, 10, BaseId.All));
            taskList.createTask(2200, UnitType.Zerg_Hydralisk);
            
            result.put(baseId, taskList);
        }
        return result;
    }
    
    @Override
    public boolean isAutomateOverlordGeneration(UnitsSnapshot unitsSnapshot) {
        try {
            // The threshold counts morphing and completed Overlords over BaseId.All. A count of 3
            // leaves the flag false; a count of 4 sets it for good.
            boolean r = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Overlord) >= 4;
            this.isAutomateOverlordGeneration = this.isAutomateOverlordGeneration || r;
        } catch (Exception e) {
            // no count available yet, keep the previous value
        }
        return this.isAutomateOverlordGeneration;
    }

    public int getRequiredHatch() {
        return this.requiredHatch;
    }

    public void setRequiredHatch(int requiredHatch) {
        this.requiredHatch = requiredHatch;
    }

    private boolean isEnemyHasMuta() {
        return isEnemyHasMuta;
    }

    public void setEnemyHasMuta(boolean isEnemyHasMuta) {
        this.isEnemyHasMuta = isEnemyHasMuta;
    }
}
