/*
 * Builds a snapshot of one army from a given list of friendly warriors and enemies. The
 * constructor keeps or picks a leader. It then counts the supply of ready warriors, the ground
 * units and the anti-air units, notes whether any warrior is under attack, and decides from
 * distances to the leader whether the group is together. These counts are fixed once construction
 * ends; only the action plan and the ready flag change afterward. Targeting measures from the
 * leader, so an army without one yields no target.
 */
package garrovik.bwbot.db;

import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.interfaces.IArmy;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.TargetFinder;

import java.util.List;
import java.util.Map;

public class Army2 implements IArmy {
	
	private static final BotLogger logger = BotLogger.getLogger(Army2.class.getName());
	
	private int armyId;
	private List<ExtendedUnit> warriors;
	private List<ExtendedUnit> enemyWarriors;
	private ExtendedUnit leader;
	/**
	 * Starts null and holds only what setActionPlan stores.
	 */
	private Map<String, Integer> actionPlan;
	
	private int groundWarriors = 0;
	private int airAttackers = 0;
	private int supplySize = 0;
	private boolean isTogether;
	private boolean isBunkerInRadius;
	private boolean isUnderAttack;
	private boolean readyToAttack;
	
	public Army2(int armyId, List<ExtendedUnit> warriors, ExtendedUnit leader, List<ExtendedUnit> enemyWarriors) {
		this.armyId = armyId;
		this.warriors = warriors;
		this.enemyWarriors = enemyWarriors;
		this.leader = leader;
		
		// The leader's existence is not checked here; isLeader treats a leader whose unit no
		// longer exists as missing, so the search below may still replace it.
		if (this.leader != null) {
			this.leader.setArmyLeader(true);
		}
		
		this.isTogether = false;
		this.isBunkerInRadius = false;
		this.isUnderAttack = false;
		this.readyToAttack = false;
		
		// pick the first suitable warrior as leader if none was given; a flying one leads only
		// until a suitable ground warrior turns up
		if (!this.isLeader()) {
			// groundWarriors is still 0 during this search because counting happens afterward, so
			// a Mutalisk or Scourge qualifies here whenever it comes before any ground candidate.
			for (ExtendedUnit warrior : warriors) {
				this.setLeaderIfNotExists(warrior);
				if (this.isLeader() && !Helper.isTypeFlyer(this.leader.getType())) break;
			}
		}
		
		// When warriors is empty the else branch still runs with no loop passes, so c=0 satisfies
		// 0 >= -2 and an empty army counts as together.
		if (!this.isLeader() && warriors.size() > 0) {
			logger.info("Cannot set leader in army: " + this);
		} else {
			int c = 0;
			this.supplySize = 0;
			for (ExtendedUnit warrior : warriors) {
				// Only warriors ready for attack add supply, while the ground and anti-air counts
				// include every warrior.
				if (warrior.isReadyForAttack()) this.supplySize += Helper.getTypeSupplyRequired(warrior.getType());
				if (!Helper.isTypeFlyer(warrior.getType())) this.groundWarriors++;
				if (Helper.isTypeCanAttackAir(warrior.getType())) this.airAttackers++;
				this.isUnderAttack = this.isUnderAttack || warrior.isUnderAttack();
				// TODO: may be BWTA.getGroundDistance is better
				if (warrior.getID() != this.leader.getID() && warrior.getPosition().getDistance(this.leader.getPosition()) < 140) c++;
			}
			// All but at most two, or at least five, of the other warriors must be within 140 of
			// the leader: with 4 warriors including the leader c must reach 2, with 12 reaching 5
			// is enough.
			if (c >= warriors.size() - 2 || c >= 5) this.isTogether = true;
		}
	}
	
	@Override
	public int getSupplySize() {
		return this.supplySize;
	}
	
	@Override
	public ExtendedUnit getLeader() {
		return this.leader;
	}
	
	/**
	 * A unit qualifies only when neither its planned nor its current action is Mission; Mutalisk
	 * and Scourge qualify only while groundWarriors is 0, and of the rest only the four listed
	 * Zerg ground types do.
	 */
	private boolean isGoodToLeader(ExtendedUnit warrior) {
		UnitType ut = warrior.getType();
		boolean result = false;
		if (warrior.getPlannedAction() != Action.Mission && warrior.getCurrAction() != Action.Mission) {
			if (
						  (this.groundWarriors == 0 && ut == UnitType.Zerg_Mutalisk) || 
						  (this.groundWarriors == 0 && ut == UnitType.Zerg_Scourge) || 
						  ut == UnitType.Zerg_Hydralisk || 
						  ut == UnitType.Zerg_Lurker ||
						  ut == UnitType.Zerg_Ultralisk ||
						  ut == UnitType.Zerg_Zergling
					) result = true;
		}
		return result;
	}
	
	@Override
	public boolean isLeader() {
		boolean result = false;
		if (this.leader != null && this.leader.exists()) result = true;
		return result;
	}
	
	/**
	 * Drops a leader whose unit no longer exists without clearing its leader flag, swaps a flying
	 * leader for a qualifying ground unit while unflagging the old one, and otherwise fills an
	 * empty slot with eunit if it qualifies.
	 */
	private void setLeaderIfNotExists(ExtendedUnit eunit) {
		if (!this.isLeader()) this.leader = null;
		
		if (!Helper.isTypeFlyer(eunit.getType()) && this.leader != null && Helper.isTypeFlyer(this.leader.getType())
				&& this.isGoodToLeader(eunit)) {
			this.leader.setArmyLeader(false);
			this.leader = null;
		}
		
		if (this.leader == null && this.isGoodToLeader(eunit)) {
			this.leader = eunit;
			this.leader.setArmyLeader(true);
		}
	}
	
	/**
	 * True when no warrior can attack air, which getTarget passes on to restrict the enemies it
	 * picks from.
	 */
	public boolean groundOnly() {
		if (this.airAttackers == 0) return true;
		return false;
	}
	
	@Override
	public ExtendedUnit getTarget(List<ExtendedUnit> excludedList) {
		// Without a leader there is no reference point, so no target is returned; otherwise the
		// enemy closest to the leader is chosen.
		if (this.leader == null) return null;
		return TargetFinder.getClosestEnemyEUnit(this.leader, this.enemyWarriors, this.groundOnly());
	}
	
	@Override
	public int getId() {
		return this.armyId;
	}
	
	public String getName() {
		return "Army_" + this.getId();
	}
	
	@Override
	public String toString() {
		return "armyId: " + this.armyId + ", army size: " + this.getUnits().size() + ", airAttackers: " + this.airAttackers + ", groundWarriors: " + this.groundWarriors + ", isTogether:" + this.isTogether;
	}
	
	@Override
	public boolean isTogether() {
		return this.isTogether;
	}
	
	public boolean isBunkerInRadius() {
		return this.isBunkerInRadius;
	}
	
	@Override
	public boolean isUnderAttack() {
		return this.isUnderAttack;
	}

	@Override
	public List<ExtendedUnit> getUnits() {
		return this.warriors;
	}
	
	@Override
	public void setActionPlan(Map<String, Integer> actionPlan) {
		this.actionPlan = actionPlan;
	}
	@Override
	public Map<String, Integer> getActionPlan() {
		return this.actionPlan;
	}
	/**
	 * Linear search by unit id; returns null when no warrior has that id.
	 */
	@Override
	public ExtendedUnit getEUnit(int id) {
		for (ExtendedUnit warrior : this.warriors) {
			if (warrior.getID() == id) return warrior;
		}
		return null;
	}

	@Override
	public boolean isReadyToAttack() {
		return this.readyToAttack;
	}

	/**
	 * Stays false from construction until set here.
	 */
	@Override
	public void setReadyToAttack(boolean readyToAttack) {
		this.readyToAttack = readyToAttack;
	}

}
