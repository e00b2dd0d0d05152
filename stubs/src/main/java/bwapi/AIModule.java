/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

/**
 * Holds the listener that Mirror.startGame sends the game's events to.
 */
public class AIModule {

	private DefaultBWListener eventListener;

	public void setEventListener(DefaultBWListener eventListener) {
		this.eventListener = eventListener;
	}

	DefaultBWListener getEventListener() {
		return eventListener;
	}
}
