/*
 * Lists the unit actions stored for each unit and supplies, for workers, scouts and army units,
 * the order in which candidate actions are ranked.
 */
package garrovik.bwbot.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * Constant names are the stored text that UnitInfo.parse reads back with valueOf, so renaming a
 * constant breaks existing rows.
 */
public enum Action {
    Mission,
    GatherMineralMandatory,
    Exp,
    Build,
    GatherOneMineral,
    Attack,
    GatherMineral,
    GatherGas,
    ReturnCargo,
    None,
    Morph,
    Follow,
    Scout,
    Burrow,
    Defend,
    MoveToLeader,
    Rallying,
    Dance,
    Research,
    Group,
    Move;

    /**
     * Each call returns a fresh mutable list, so a caller may reorder or trim it without affecting
     * later calls. List order is the ranking, and None comes last here, as it does in the other
     * two lists.
     */
    static public List<Action> getPrioritiezedWorkerActions() {
        List<Action> result = new ArrayList<Action>();
        result.add(Action.GatherMineralMandatory);
        result.add(Action.Mission);
        result.add(Action.Exp);
        result.add(Action.Build);
        result.add(Action.GatherOneMineral);
        result.add(Action.Attack);
        result.add(Action.GatherMineral);
        result.add(Action.GatherGas);
        result.add(Action.None);
        return result;
    }

    static public List<Action> getPrioritiezedScoutActions() {
        List<Action> result = new ArrayList<Action>();
        result.add(Action.Mission);
        result.add(Action.Follow);
        result.add(Action.Scout);
        result.add(Action.None);
        return result;
    }

    static public List<Action> getPrioritiezedArmyActions() {
        List<Action> result = new ArrayList<Action>();
        result.add(Action.Mission);
        result.add(Action.Morph);
        result.add(Action.Burrow);
        result.add(Action.Defend);
        result.add(Action.MoveToLeader);
        result.add(Action.Attack);
        result.add(Action.Rallying);
        result.add(Action.Dance);
        result.add(Action.None);
        return result;
    }

}
