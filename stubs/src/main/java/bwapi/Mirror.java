/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

import java.nio.file.Paths;

/**
 * Plays the scenario file named by the system property "scenario" in place of a game.
 */
public class Mirror {

	private final AIModule module = new AIModule();
	private Game game;

	public AIModule getModule() {
		return module;
	}

	public Game getGame() {
		return game;
	}

	/**
	 * Reads the scenario, calls onStart, then onFrame once for each frame of the scenario's frame
	 * range, after firing onUnitDestroy for the units the scenario destroys at that frame; returns
	 * after the last frame, once the drawings of that frame are printed.
	 */
	public void startGame() {
		// Unlike BWMirror, which joins a running game, this plays the file named here.
		String scenario = System.getProperty("scenario");
		if (scenario == null) {
			throw new IllegalStateException("No scenario: start with -Dscenario=<file> (see README)");
		}
		game = new Game(Paths.get(scenario));
		DefaultBWListener listener = module.getEventListener();
		listener.onStart();
		for (int frame = game.getFirstFrame(); frame <= game.getLastFrame(); frame++) {
			for (Unit unit : game.startFrame(frame)) {
				listener.onUnitDestroy(unit);
			}
			listener.onFrame();
		}
		game.printDrawings();
	}
}
