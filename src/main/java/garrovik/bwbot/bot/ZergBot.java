/*
 * Runs a Zerg bot as a BWAPI event listener. run hands this listener to the Mirror and starts the
 * game. onStart analyzes the map with BWTA, picks a strategy from the enemy race and builds the
 * unit database, strategy modifier, analyzer, planner, executor, missions and debugger. Each
 * onFrame feeds friendly and enemy units into the database, runs flow, which recalculates,
 * modifies the strategy, analyzes, plans and executes, and then draws debug text. start must run
 * before any frame, because every component is null until then.
 */
package garrovik.bwbot.bot;

import bwapi.Color;
import bwapi.DefaultBWListener;
import bwapi.Game;
import bwapi.Mirror;
import bwapi.Player;
import bwapi.Position;
import bwapi.Race;
import bwapi.Unit;
import bwapi.UnitType;

import bwta.BWTA;
import bwta.BaseLocation;
import bwta.Chokepoint;

import garrovik.bwbot.db.SqlBasedUnitDatabase;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.flowhandlers.Analyzer;
import garrovik.bwbot.flowhandlers.Executor;
import garrovik.bwbot.flowhandlers.Planner;
import garrovik.bwbot.interfaces.IMission;
import garrovik.bwbot.interfaces.IStrategy;
import garrovik.bwbot.interfaces.IUnitDatabase;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.logger.Debugger;
import garrovik.bwbot.logger.MapPainter;
import garrovik.bwbot.mission.Mission2LingsScoutingAfter10mins;
import garrovik.bwbot.mission.MissionDiscoverEnemyAndBuildExtractor;
import garrovik.bwbot.mission.MissionDiscoverEnemyByLing;
import garrovik.bwbot.strategy.ActiveStrategyHolder;
import garrovik.bwbot.strategy.ProtossStrategy;
import garrovik.bwbot.strategy.StrategyModifier;
import garrovik.bwbot.strategy.TerranStrategy;
import garrovik.bwbot.strategy.ZergStrategyMuta;
import garrovik.bwbot.util.BaseInfo;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZergBot extends DefaultBWListener {
	
    // Initialize the Logger first
	private static final BotLogger logger = BotLogger.getLogger(ZergBot.class.getName());
	/**
	 * Pads the millisecond frame time to three integer digits and nine decimals, so 16.5 ms is
	 * shown as 016.500000000.
	 */
	private static final NumberFormat formatter = new DecimalFormat("#000.000000000");
	
	/**
	 * Set in initFromExample. flow checks it for null before executing, so the ExtendedUnit
	 * overload of frame can run without a live game.
	 */
	public static Game game;
	public static Race enemyRace;
	/**
	 * Created in onStart. onFrame draws every entry at its screen position on each frame.
	 */
	public static Map<Position, String> screenTextMap;

	public static void main(String[] args) {
		new ZergBot().run();
	}
	
	//master switch
	private final boolean RELEASE = true;
	/**
	 * Passed to setLocalSpeed in onStart.
	 */
	private final int SPEED = 10;
	private final String VERSION = "ZurZurZur v0.823";
	
	/**
	 * Supplies the event module that receives this listener and the Game object read in
	 * initFromExample.
	 */
	private Mirror mirror = new Mirror();
	private Player self;
	
	//Custom objects
	private IUnitDatabase unitDatabase;
	
	//modifier
	private StrategyModifier strategyModifier;
	
	//Analyzer
	private Analyzer analyzer;
	
	//Planner
	private Planner planner;
	
	//Executor
	private Executor executor;
	
	private Debugger debugger;
	
	// Missions and its handlers
	private List<IMission> missions;

	private boolean sw = false;
	private boolean pre_sw = false;

	/**
	 * Advances Helper's mock frame counter, distributes the prebuilt units and runs flow, with no
	 * frame-frequency filter. Any Throwable is logged rather than rethrown, so one failing frame
	 * does not stop later ones.
	 */
	public void frame(List<ExtendedUnit> eunits) {
		try {
			
			Helper.mockIncreaseFrameCount();
			
			for(ExtendedUnit unit : eunits) {
				unitDatabase.distribute(unit);
			}
            
			flow();
			
		}catch (Throwable t) {
        	logger.error("frame exception", t);
        }
	}
	
	
	//onFrame core routine
	public void frame(List<Unit> friendlyUnits, List<Unit> enemyUnits) {

		// RELEASE is fixed at true, so only frames whose count is a multiple of FRAME_FREQUENCY
		// are processed. With a frequency of 5, frames 0, 5 and 10 run and the frames between them
		// return at once.
		if(RELEASE) {
			if (game.getFrameCount() % Helper.FRAME_FREQUENCY != 0) { return; }
		}
		
		// Read once, before distribution, so every unit in this frame is placed against the same
		// enemy base list.
		List<BaseId> enemyBaseIds = unitDatabase.getEnemyBaseIds(); 
			
		try {
			
			// Distribute to objs
			for(Unit unit : friendlyUnits) {
				// The boolean tells the database whether the unit belongs to the enemy: false
				// here, true in the loop below.
				unitDatabase.distribute(unit, false, enemyBaseIds);
			}
			
			for(Unit unit : enemyUnits) {			
				unitDatabase.distribute(unit, true, enemyBaseIds);					
			}
			
			flow();
				
		}catch (Throwable t) {
        	logger.error("frame exception", t);
        }
	}
	
	//getters
	public Analyzer getAnalyzer() {return analyzer;}
	public Debugger getDebugger() { return debugger; }
	public Executor getExecutor() {return executor;}
	public List<IMission> getMissions() {return missions;}
	public Planner getPlanner() {return planner;}
	public IUnitDatabase getUnitDatabase() {	return unitDatabase;}
	
	/**
	 * Worker tracked by __onFrame and kept across frames.
	 */
	Unit testUnit = null;
	public void __onFrame() {
		
		// Picks a new worker only when none is tracked or the tracked one no longer exists.
		if (testUnit == null || (! testUnit.exists())) {
			for(Unit unit : self.getUnits()) {
				if (unit.getType().isWorker()) {
					testUnit = unit;
					break;
				}
			}
		}
		
		game.drawCircleMap(testUnit.getPosition(), 8, Color.Red, true);
		
		// i steps from 10 to 360 by 10, which draws 36 lines of 120 pixels around the unit, offset
		// from its facing angle. At i = 360 the line points back along the facing direction.
		for(double i = 10; i <= 360; i += 10) {
			// t Radians = t * Pi / 180 Degrees
			double angle = testUnit.getAngle() + i / 180 * Math.PI;
			
			// newPos = ( currentPos.pos + radius * cos(r), currentPos.pos + radius * sin(r) )
			int x1 = (int) Math.round(testUnit.getPosition().getX() + 120 * Math.cos(angle));
			int y1 = (int) Math.round(testUnit.getPosition().getY() + 120 * Math.sin(angle));
			
			Position newPos1 = new Position(x1, y1);
			
			game.drawLineMap(testUnit.getPosition(), newPos1, Color.Yellow);
		}
		
		// A chokepoint that bounds several base regions is drawn once for each of them.
		for(BaseLocation bl : BWTA.getBaseLocations()) {
			for (Chokepoint cp : bl.getRegion().getChokepoints()) {
				Position p1 = cp.getPoint();
				Position p2 = cp.getSides().first;
				Position p3 = cp.getSides().second;

				game.drawCircleMap(p1, 3, Color.Blue, true);
				game.drawCircleMap(p2, 3, Color.Brown, true);
				game.drawCircleMap(p3, 3, Color.Teal, true);
			}
		}
	}
	
	/**
	 * nanoTime of the previous onFrame. It starts at 0, so the first reported frame length is very
	 * large.
	 */
	double prevFrameNano = 0;
	@Override
	public void onFrame() {		
		double frameNano;
		String frameLength;

		
		// Game logic runs before the debug drawing, and frame catches its own errors, so a drawing
		// failure cannot block it.
		frame(self.getUnits(), game.enemy().getUnits());
        
        
		try {
			//debug
			int time = game.elapsedTime();
			// 125 seconds gives 2:5, because seconds are not zero-padded.
			int min = time / 60;
			int sec = time % 60;

			frameNano = System.nanoTime();
			// The nanosecond difference divided by 1,000,000 gives milliseconds.
			frameLength = formatter.format((frameNano - prevFrameNano) / 1000000);

			logger.drawTextScreen(10, 10, VERSION + " | " + enemyRace + " | " + frameLength + "ms | " + min + ":" + sec + ", " + game.getFrameCount() + ", " + game.mapFileName());
			
			prevFrameNano = frameNano;
			
			logger.drawTextScreen(10, 55, "Enemy units:");
			// Counts of morphing and completed enemy units summed over all bases.
			Map<UnitType, Integer> unitMap = unitDatabase.getUnitsSnapshot().getNumOfMorphingAndCompletedEnemyUnits().get(BaseId.All);

			// Rows start at y = 70, 15 pixels apart, under the header drawn at y = 55.
			int i = 70;
			for(UnitType ut : unitMap.keySet()) {
				// The marine row also shows the active strategy's required lurkers for the main
				// and required creep colonies at Exp1.
				if (ut == UnitType.Terran_Marine) {
					game.drawTextScreen(10, i, "  " + ut + " => " + unitMap.get(ut) + " (lurks: " + ActiveStrategyHolder.getInstance().get().getRequiredLurkerToDefenseMain() + " , exp1Sunks: " + ActiveStrategyHolder.getInstance().get().getRequiredCreepColony(BaseId.Exp1) +")");
				} else {
					game.drawTextScreen(10, i, "  " + ut + " => " + unitMap.get(ut));
				}
				i += 15;
			}

			for(Position pos : screenTextMap.keySet()) {
				game.drawTextScreen(pos, screenTextMap.get(pos));
			}

			debugger.debug();

			
		}catch (Throwable t) {
			logger.error("onFrame (debugger) exception", t);
		}

	}
	
	@Override
	public void onStart() {
		
		try{
			// Must come first, because it sets game, and every later line here reads it.
			initFromExample();
			game.enableFlag(1);
			
			game.setLocalSpeed(SPEED);
	
			// Set the log
			BotLogger.setGame(game);
	
			// Set the screen text map
			screenTextMap = new HashMap<Position, String>();
			
			// Draw every base location
			MapPainter.init(game, BWTA.getBaseLocations());
			
			// Built from the map name, the start locations supplied by Helper and the BWTA base
			// locations, so BWTA must already be analyzed.
			BaseInfo baseInfo = new BaseInfo(game.mapFileName(), Helper.mockOrHeroStartLocation(), Helper.mockOrStartLocations(), BWTA.getBaseLocations());
			
			enemyRace = game.enemy().getRace();
			
			// Any race other than the three named ones gets the Protoss strategy, with the number
			// of drones required to discover the enemy set to 6.
			if (enemyRace == Race.Protoss) {
					start(new ProtossStrategy(), baseInfo);
				} else if (enemyRace == Race.Terran) {
					start(new TerranStrategy(), baseInfo);
				} else if (enemyRace == Race.Zerg) {
					start(new ZergStrategyMuta(), baseInfo);
				} else {
					logger.info("Enemy race is: " + enemyRace);
					
					IStrategy unknownStrategy = new ProtossStrategy();
					unknownStrategy.setRequiredDroneToDiscoverEnemy(6);
					
					start(unknownStrategy, baseInfo);
				}
	
	
			logger.info("SCV weapon range: " + UnitType.Terran_SCV.groundWeapon().maxRange());
			logger.info("Drone weapon range: " + UnitType.Zerg_Drone.groundWeapon().maxRange());
			logger.info("Muta ground weapon range: " + UnitType.Zerg_Mutalisk.groundWeapon().maxRange());
			logger.info("Muta air weapon range: " + UnitType.Zerg_Mutalisk.airWeapon().maxRange());
			
			Helper.printUnitTypesProperties();
		}catch (Throwable t) {
			logger.error("onStart exception", t);
		}

	}
	
	@Override
	public void onUnitComplete(Unit unit) {
	}
	
	@Override
	public void onUnitCreate(Unit unit) {
	}
	
	@Override
	public void onUnitDestroy(Unit unit) {
		// The unit is only flagged, not removed. When the database does not track the id, nothing
		// happens.
		ExtendedUnit eunit = unitDatabase.getEUnit(unit.getID());
		
		if (eunit != null) {
			eunit.setMarkedToRemove(true);
		}
	}
	
	@Override
	public void onUnitDiscover(Unit unit) {
	}
	
	@Override
	public void onUnitEvade(Unit unit) {
	}
	
	@Override
	public void onUnitHide(Unit unit) {
	}
	
	@Override
	public void onUnitMorph(Unit unit) {
	}
	
	@Override
	public void onUnitRenegade(Unit unit) {
	}
	
	@Override
	public void onUnitShow(Unit unit) {
	}

	/**
	 * startGame drives every listener callback, beginning with onStart.
	 */
	public void run() {

		mirror.getModule().setEventListener(this);
		mirror.startGame();
	}

	/**
	 * The strategy is stored in the shared holder before the components are built. The database is
	 * then passed to the missions and the debugger, so those must be created after it.
	 */
	public void start(IStrategy strategy, BaseInfo baseInfo) {
		
		// First, set the strategy
		ActiveStrategyHolder.getInstance().set(strategy);
		
		//Construct custom objects
		this.unitDatabase = new SqlBasedUnitDatabase(baseInfo);
		
		//modifier
		this.strategyModifier = new StrategyModifier();
		
		//Analyzer
		this.analyzer = new Analyzer();
		
		//Planner
		this.planner = new Planner();
		
		// Executor
		this.executor = new Executor(game);
		
		// Missions
		this.missions = new ArrayList<IMission>();
		// Missions are kept in this order, and analyze and plan receive the list in the same
		// order.
		missions.add(new MissionDiscoverEnemyAndBuildExtractor(this.unitDatabase, baseInfo));
		missions.add(new MissionDiscoverEnemyByLing(this.unitDatabase, baseInfo));
		missions.add(new Mission2LingsScoutingAfter10mins());
		
		// Debugger
		this.debugger = new Debugger(game, unitDatabase);		
	}
	
	private void flow() {
		
		// The database is recalculated first, so the modifier, analyzer and planner all see this
		// frame's units.
		unitDatabase.recalculate();
		strategyModifier.modify(ActiveStrategyHolder.getInstance().get(), unitDatabase);

		analyzer.analyze(unitDatabase, missions);
		planner.plan(unitDatabase, missions);
		
		if (game != null) {
			executor.execute(unitDatabase);
		}

	}

	private void initFromExample() {

		// game and self are set here. BWTA.readMap must precede analyze, and both must finish
		// before onStart asks BWTA for base locations.
		game = mirror.getGame();
		self = game.self();

		//Use BWTA to analyze map
		System.out.println("Analyzing map...");
		BWTA.readMap();
		BWTA.analyze();
		System.out.println("Map data ready");
	}
	
}
