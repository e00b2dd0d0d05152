/*
 * Draws choke point lines and labels only when the constant IS_DEBUG_ON is true; with it false,
 * debug draws nothing.
 */
package garrovik.bwbot.logger;

import bwapi.Color;
import bwapi.Game;
import bwapi.Position;

import bwta.BaseLocation;

import java.util.ArrayList;
import java.util.List;

public class MapPainter {

	private static final boolean IS_DEBUG_ON = false;
	
	private static Game game;
	private static ArrayList<List<Object[]>> chokePointInfoList;
	
	public static void init(final Game aGame, final List<BaseLocation> bwtaBaseLocations) {
	}
	
	public static void debug() {
		if(IS_DEBUG_ON) {
			drawChokePointInfoList();
		}
	}
	
	private static void drawChokePointInfoList() {
		if(game == null) return;
		
		for(final List<Object[]> cpList : chokePointInfoList) {
			// Each entry is read as an array. Indexes 0 and 1 are the line's ends, index 2 is
			// where the label goes, and index 3 is the label text. The label is also printed at
			// screen point 50,50, so entries overwrite each other there.
			for(final Object[] cp : cpList) {
				game.drawTextScreen(50, 50, cp[3] + "");
				game.drawLineMap(((Position)cp[0]), ((Position)cp[1]), Color.Brown);
				game.drawTextMap(((Position)cp[2]), cp[3] + "");
			}
		}
	}
}
