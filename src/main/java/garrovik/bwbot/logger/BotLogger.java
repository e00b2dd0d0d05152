package garrovik.bwbot.logger;

import bwapi.Color;
import bwapi.Game;
import bwapi.Position;

import garrovik.zurdbc.ZurDbLogger;

/**
 * Logger whose drawing goes to one static Game shared by every instance. getLogger returns a new
 * instance on each call and ignores the name. setGame must run first; until then both draw methods
 * do nothing.
 */
public class BotLogger implements ZurDbLogger{
	
	/**
	 * Static, so one setGame call reaches every BotLogger, including the one Debugger holds.
	 */
	private static Game game;
	
	public static BotLogger getLogger(String name) {		
		return new BotLogger();
	}
	
	public static void setGame(Game game) {
		BotLogger.game = game;
	}
		
	private BotLogger() {}
	
	@Override
	public void error(String message, Throwable t) {
	}

	@Override
	public void info(String message) {
	}

	public void setAdditionalText(String text) {
	}
	
	public void infoUnitTest(String message) {
	}
	
	public void infoWithStackTrace(String message) {
		for (StackTraceElement s : Thread.getAllStackTraces().get(Thread.currentThread())){
		}
	}
	
	private String format(int time) {
		String result = "";
		
		int hour = time / 3600;
		int rest = time % 3600;
		
		result = hour + ":";
		return result + rest / 60 + ":" + rest % 60;
	}

	public void drawTextScreen(int x, int y, String str) {
		if(game != null) {
			game.drawTextScreen(x, y, str);
		}
	}

	public void drawCircleMap(Position pos, int x, Color color, boolean visible) {
		if(game != null) {
			game.drawCircleMap(pos, x, color, visible);
		}
	}

}
