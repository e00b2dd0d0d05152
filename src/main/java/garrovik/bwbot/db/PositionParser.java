package garrovik.bwbot.db;

import bwapi.Position;

/**
 * Reads back a position that BotDB stored through Position.toString(), "[x, y]".
 */
public class PositionParser {

	public static Position parse(String str) {
		// Strips brackets and spaces: "[224, 256]" becomes "224,256".
		String[] xy = str.replaceAll("[\\[\\]\\s]", "").split(",");
		return new Position(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
	}
}
