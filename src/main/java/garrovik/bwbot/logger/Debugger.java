/*
 * Draws an overlay of the unit database each time debug runs. Bases, enemy units, scouts, army
 * members and workers get text labels, and circles and lines whose radius and colour encode each
 * unit's action and state. It only reads IUnitDatabase and writes Game map drawings, storing
 * nothing between calls. The overlay therefore shows only on frames where debug is called.
 */
package garrovik.bwbot.logger;

import bwapi.Color;
import bwapi.Game;
import bwapi.Position;
import bwapi.Unit;
import bwapi.UnitCommandType;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.interfaces.IArmy;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;

public class Debugger {

	private final static BotLogger logger = BotLogger.getLogger(Debugger.class.getName());
	private Game game;
	private IUnitDatabase unitDatabase;
		
	public Debugger(Game game, IUnitDatabase unitDatabase) {
		super();
		this.game = game;
		this.unitDatabase = unitDatabase;
	}

	public void debug() {
		// print friendly bases
		for(final BaseId baseId : unitDatabase.getFriendlyBaseIds()) {
			// Base label shows the id, BaseId.isGeyser, and whether the database reports a
			// friendly extractor there.
			game.drawTextMap(BaseId.getTPos(baseId).toPosition(), baseId + ", " + BaseId.isGeyser(baseId) + ", " + unitDatabase.isFriendlyExtractor(baseId));
			for(ExtendedUnit eunit : unitDatabase.getFriendlyBaseUnits(baseId)) {
				// Each label starts with newlines and a one-letter prefix (b base unit, e enemy, s
				// scout, a army, w worker). This way labels at the same spot fall on different
				// rows and can be told apart.
				game.drawTextMap(eunit.getPosition(), "\nb " + eunit.getInitBaseId() + ", " + eunit.getCurrBaseId() + "\n"
						+ eunit.getCurrAction() + ", "
						+ eunit.getPlannedAction() + ", #" + eunit.getID());
			}
		}
		
		// print enemy bases
		for(final BaseId baseId : unitDatabase.getEnemyBaseIds()) {
			game.drawTextMap(BaseId.getTPos(baseId).toPosition(), baseId + ", " + BaseId.isGeyser(baseId));
		}
		
		//print enemy units
		for(ExtendedUnit eunit : unitDatabase.getEnemyUnits()) {
			// Scarabs get only purple and orange circles, at the scarab, at its target unit and at
			// its target position, with no text.
			if(eunit.getType() == UnitType.Protoss_Scarab) {
				Position pos = eunit.getPosition();
				Unit target = eunit.getTarget();
				Position targetPos = eunit.getTargetPosition();
			
				game.drawCircleMap(pos, 12, Color.Purple, true);
				
				// Either target may be missing, so each circle is drawn only when its position
				// exists.
				if(target != null && target.getPosition() != null) {
					game.drawCircleMap(target.getPosition(), 12, Color.Purple, true);
				}				
				if(targetPos != null) {
					game.drawCircleMap(targetPos, 15, Color.Orange);					
				}
			} else {				
				// Other enemies are labelled at their latest known position and type rather than
				// their current ones.
				game.drawTextMap(eunit.getLatestKnownPosition(), 
					"\ne " + eunit.getInitBaseId() + ", " + eunit.getCurrBaseId() + "\n"
					+ eunit.getLatestKnownType() + ", "					
					+ eunit.exists() + ""
					);
				// A small filled dot marks isAlone units white and all others purple.
				Color col = eunit.isAlone() ? Color.White : Color.Purple;
				game.drawCircleMap(eunit.getLatestKnownPosition(), 3, col, true);
			}
		}
		
		//print scouts
		for(ExtendedUnit eunit : unitDatabase.getScoutUnits()) {
			game.drawTextMap(eunit.getPosition(), 
				"\n\ns " + eunit.getInitBaseId() + ", " + eunit.getCurrBaseId() + "\n"							
				+ eunit.getCurrAction() + ""
				);
		}
		
		// print army units
		for(IArmy army : unitDatabase.getArmies()) {
			for(ExtendedUnit eunit : army.getUnits()) {
				// The leader gets two outlines: a fixed 35-pixel ring and one at twice its type
				// sight range. For example, a sight range of 224 draws a 448-pixel ring.
				if(eunit.isArmyLeader()) {
					game.drawCircleMap(eunit.getPosition(), 35, Color.Purple, false);
					game.drawCircleMap(eunit.getPosition(), (int)(Helper.getTypeSightRange(eunit.getType()) * 2), Color.Purple, false);
				}
				
				game.drawTextMap(eunit.getPosition(), 
					"\na #" + eunit.getID()
						+ ", " + eunit.getTypeArmyId() + ", " + eunit.getActionStr() + "\np: " + eunit.getPlannedAction() + ", c: " + eunit.getCurrAction()
					);
				
				// Only the first matching case draws a line, so the current action beats the
				// planned one and Rallying beats Attack. The colours run from yellow for current
				// rally, through white for planned rally and red for current attack, to orange for
				// planned attack; any other action draws no line.
				if(eunit.getTargetTilePosition() != null ) {

					
					if(eunit.getCurrAction() == Action.Rallying) {
						game.drawLineMap(eunit.getPosition(), eunit.getTargetTilePosition().toPosition(), Color.Yellow);
					} else if(eunit.getPlannedAction() == Action.Rallying) {
						game.drawLineMap(eunit.getPosition(), eunit.getTargetTilePosition().toPosition(), Color.White);
					} else if(eunit.getCurrAction() == Action.Attack) {
						game.drawLineMap(eunit.getPosition(), eunit.getTargetTilePosition().toPosition(), Color.Red);
					} else if(eunit.getPlannedAction() == Action.Attack) {
						game.drawLineMap(eunit.getPosition(), eunit.getTargetTilePosition().toPosition(), Color.Orange);
					}


				}
				// A target id of 0 or below means no defended unit, so no 180-pixel ring is drawn.
				if(eunit.getCurrAction() == Action.Defend && eunit.getTargetUnitId() > 0) {
					game.drawCircleMap(unitDatabase.getEUnit(eunit.getTargetUnitId()).getPosition(), 180, Color.Brown, false);
				}
				
				// Two markers share the unit's centre: a filled radius-3 dot for readiness and a
				// radius-5 outline for attacking. Red means yes and yellow means no.
				if(eunit.isReadyForAttack()) {
					game.drawCircleMap(eunit.getPosition(), 3, Color.Red, true);
				} else {
					game.drawCircleMap(eunit.getPosition(), 3, Color.Yellow, true);
				}

				if(eunit.isAttacking()) {
					game.drawCircleMap(eunit.getPosition(), 5, Color.Red, false);
				} else {
					game.drawCircleMap(eunit.getPosition(), 5, Color.Yellow, false);
				}

				
			}
		}
				
		// print workers
		for(final BaseId baseId : unitDatabase.getFriendlyBaseIds()) {
			
			for(ExtendedUnit eunit : unitDatabase.getWorkers(baseId)) {
				// A gathering worker shows a filled radius-4 dot: black for mandatory minerals,
				// white for other minerals, green for gas. A worker assigned to that job but not
				// actually gathering shows a larger red dot instead.
				if(eunit.getCurrAction() == Action.GatherMineralMandatory) {
					if(eunit.isGatheringMinerals()) {
						game.drawCircleMap(eunit.getPosition(), 4, Color.Black, true);
					} else {
						game.drawCircleMap(eunit.getPosition(), 6, Color.Red, true);
					}					
				} else if(eunit.getCurrAction() == Action.GatherMineral) {
					if(eunit.isGatheringMinerals()) {
						game.drawCircleMap(eunit.getPosition(), 4, Color.White, true);
					} else {
						game.drawCircleMap(eunit.getPosition(), 6, Color.Red, true);
					}
				} else if(eunit.getCurrAction() == Action.GatherGas) {
					if(eunit.isGatheringGas()) {
						game.drawCircleMap(eunit.getPosition(), 4, Color.Green, true);
					} else {
						game.drawCircleMap(eunit.getPosition(), 6, Color.Red, true);
					}
				} else if(eunit.getCurrAction() == Action.ReturnCargo) {
					game.drawCircleMap(eunit.getPosition(), 4, Color.Cyan, true);
				} else if(eunit.getCurrAction().toString().startsWith("Build") ) {
					if(eunit.getLastCommand().getUnitCommandType() == UnitCommandType.Build) {
						game.drawCircleMap(eunit.getPosition(), 8, Color.Yellow);
						game.drawLineMap(eunit.getPosition(), eunit.getTargetPosition(), Color.Red);
						game.drawTextMap(eunit.getPosition(), "#" + eunit.getID());
						
						game.drawTextMap(eunit.getTargetPosition(), "#" + eunit.getID() + ", " + eunit.getBuildType());
					} else {
						game.drawCircleMap(eunit.getPosition(), 6, Color.Red, true);
					}
				} else if(eunit.getCurrAction() == Action.GatherOneMineral) {
					// Any exception from the mineral lookup chain is caught, so the failure skips
					// only this line and the rest of the overlay still draws.
					try {
						game.drawLineMap(eunit.getPosition(), unitDatabase.getMineral(eunit.getTargetUnitId()).getUnit().getPosition(), Color.Purple);
					} catch (Exception e) {}
				}
				else {
					
					// Actions without a marker above get a full text label instead.
					game.drawTextMap(eunit.getPosition(), "\nw " + eunit.getInitBaseId() + ", " + eunit.getCurrBaseId() + "\n" 
							+ eunit.getCurrAction() + ", "
							+ eunit.getPlannedAction() + ", #" + eunit.getID()
							);
				}
				
				// Whatever the action, a last Move command adds a blue ring, a line to the move
				// target and the worker id at that target.
				if(eunit.getLastCommand().getUnitCommandType() == UnitCommandType.Move) {
					game.drawCircleMap(eunit.getPosition(), 6, Color.Blue);
					Position target = eunit.getLastCommand().getTargetPosition();  
					if(target != null) {
						game.drawLineMap(eunit.getPosition(), target, Color.Blue);
					
						game.drawTextMap(target, "#" + eunit.getID());
					}
				}
			}
			
		}
		
		
	}
}
