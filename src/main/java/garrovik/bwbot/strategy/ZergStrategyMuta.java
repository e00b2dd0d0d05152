/*
 * Builds a Mutalisk-centred Zerg build order for each base and keeps the flags and hatchery count
 * that shape it. Bases without a tile position get an empty list. The other bases go through Pool,
 * Extractor, Lair and Spire into rising Mutalisk and Zergling targets. Main receives extra
 * Hatchery, expansion and early Mutalisk tasks depending on requiredHatch. A Spore Colony at one
 * corner is added only if the enemy-Mutalisk flag was set before the map is built, and automatic
 * Overlord production latches on once six Mutalisks are counted.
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

public class ZergStrategyMuta extends AbstractStrategy {
    
    /**
     * Latched flag: it starts false and is never reset once true.
     */
    private boolean isAutomateOverlordGeneration = false;
    /**
     * Read only when the map is built, so it must be set before initTaskListMap to add Main's
     * extra Hatchery or expansion tasks.
     */
    private int requiredHatch = 0;
    private boolean isEnemyHasMuta = false;

    public ZergStrategyMuta() {
        super(1);
        setRequiredDroneToDiscoverEnemy(999);
    }

    @Override
    public float getAttackRatio() {
        return 0.9f;
    }

    @Override
    public float getRetireRatio() {
        return 0.75f;
    }

    @Override
    public Map<BaseId, TaskList> initTaskListMap() {
        final Map<BaseId, TaskList> result = new TreeMap<>();
        for (int i = 0; i <= BaseId.max(); i++) {
            final BaseId baseId = BaseId.get(i);
            final TilePosition baseTp = BaseId.getTPos(baseId);
            final TaskList taskList = new TaskList(baseId);
            
            // With no tile position, the Spore Colony tile cannot be computed, so the base keeps
            // an empty list.
            if (baseTp == null) {
                result.put(baseId, taskList);
                continue;
            }
            
            // For a base at (10, 20), this tile is (14, 23).
            final TilePosition bottomRightTp = new TilePosition(baseTp.getX() + 4, baseTp.getY() + 3);

            if (baseId != BaseId.Main) {
                taskList.createTask(60, UnitType.Zerg_Drone, 4);
                taskList.createTask(80, UnitType.Zerg_Sunken_Colony, 1);
            }
            taskList.createTask(100, UnitType.Zerg_Drone, 9);
            taskList.createTask(200, UnitType.Zerg_Spawning_Pool);
            if (baseId == BaseId.Main) {
                taskList.createTask(300, UnitType.Zerg_Sunken_Colony, getRequiredCreepColony(baseId));
            } else {
                taskList.createTask(300, UnitType.Zerg_Sunken_Colony);
            }
            taskList.createTask(400, UnitType.Zerg_Extractor);
            taskList.createTask(500, UnitType.Zerg_Overlord, 2);
            if (baseId == BaseId.Main) {
                // Only Main gets these early six Zerglings.
                taskList.createTask(520, UnitType.Zerg_Zergling, 6, false);
            }
            taskList.createTask(700, UnitType.Zerg_Lair);
            // The Drone target of 12 is created with a condition of two Zerglings across all
            // bases.
            taskList.createTask(800, UnitType.Zerg_Drone, 12, Condition.create(UnitType.Zerg_Zergling, 2, BaseId.All));
            taskList.createTask(850, UnitType.Zerg_Overlord, 3);
            taskList.createTask(900, UnitType.Zerg_Spire);

            taskList.createTask(950, UnitType.Zerg_Overlord, 4);
            if (baseId == BaseId.Main) {
                // requiredHatch 0 adds neither task, 1 adds only the Hatchery, and 2 or more adds
                // the Hatchery and the expansion to the next base.
                if (this.getRequiredHatch() > 0) {
                    taskList.createTask(1000, UnitType.Zerg_Hatchery);
                }
                if (this.getRequiredHatch() > 1) {
                    taskList.createExpTask(1010, BaseId.next(baseId));
                }
                taskList.createTask(1020, UnitType.Zerg_Mutalisk, 4);
                taskList.createTask(1040, UnitType.Zerg_Drone, 13);
                taskList.createTask(1060, UnitType.Zerg_Mutalisk, 6);
                taskList.createTask(1080, UnitType.Zerg_Drone, 14);
                taskList.createTask(1180, UnitType.Zerg_Mutalisk, 8);
                // The Metabolic Boost research carries a condition of eight Mutalisks, matching
                // the Mutalisk target just before it.
                taskList.createTask(1190, ResearchType.Metabolic_Boost, true, Condition.create(UnitType.Zerg_Mutalisk, 8, BaseId.All));
                taskList.createTask(1200, UnitType.Zerg_Evolution_Chamber);
            }
 
            if (this.isEnemyHasMuta()) {
                taskList.createTask(1220, UnitType.Zerg_Spore_Colony, 1, true, null, bottomRightTp, true);
            }

            // Non-Main bases always queue their expansion here, while Main expands only through
            // the requiredHatch check above.
            if (baseId != BaseId.Main) {
                taskList.createExpTask(1250, BaseId.next(baseId));
            }
            taskList.createTask(1280, UnitType.Zerg_Zergling, 16);
            taskList.createTask(1290, UnitType.Zerg_Drone, 16);
            taskList.createTask(1300, UnitType.Zerg_Mutalisk, 12);

            if (baseId == BaseId.Main) {
                // Main adds a second Hatchery task regardless of requiredHatch.
                taskList.createTask(1310, UnitType.Zerg_Hatchery);
            }
            taskList.createTask(1350, ResearchType.Zerg_Flyer_Carapace_2);
            taskList.createTask(1400, UnitType.Zerg_Zergling, 18);
            taskList.createTask(1500, UnitType.Zerg_Mutalisk, 20);
            taskList.createTask(1600, UnitType.Zerg_Zergling, 26);
            taskList.createTask(1700, UnitType.Zerg_Mutalisk);
            
            result.put(baseId, taskList);
        }
        return result;
    }

    
    @Override
    public boolean isAutomateOverlordGeneration(UnitsSnapshot unitsSnapshot) {
        try {
            // Six morphing or completed Mutalisks across BaseId.All trip the latch; five leave it
            // unchanged.
            boolean r = unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Mutalisk) >= 6;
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
