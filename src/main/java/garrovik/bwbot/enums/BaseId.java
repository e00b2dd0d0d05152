/*
 * Names the main base, 24 numbered expansions and two special values, and keeps per-base map data
 * in static maps shared by the whole program. Setters fill those maps once base data is known, and
 * the getters return the stored value, or null when nothing was set. When ZergBot.game is null,
 * several getters instead return fixed placeholder positions, so the code can run without a game.
 * get and next translate between indices and constants, and getColor picks a drawing colour for
 * each real base.
 */
package garrovik.bwbot.enums;

import bwapi.Color;
import bwapi.TilePosition;

import bwta.BaseLocation;

import garrovik.bwbot.bot.ZergBot;

import java.util.HashMap;
import java.util.Map;

public enum BaseId {
    Main, Exp1, Exp2, Exp3, Exp4, Exp5, Exp6, Exp7, Exp8, Exp9, Exp10,
    Exp11, Exp12, Exp13, Exp14, Exp15, Exp16, Exp17, Exp18, Exp19, Exp20,
    Exp21, Exp22, Exp23, Exp24,
    NoBase, All;

    /**
     * Keyed by BaseId and empty when the class loads; entries last for the life of the JVM, and a
     * later set for the same id replaces the earlier value.
     */
    static private Map<BaseId, BaseLocation> baseLocations = new HashMap<BaseId, BaseLocation>();
    static private Map<BaseId, TilePosition> baseTPositions = new HashMap<BaseId, TilePosition>();
    static private Map<BaseId, TilePosition> baseGeysers = new HashMap<BaseId, TilePosition>();
    static private Map<BaseId, TilePosition> baseClosestBuildTPosToChokes = new HashMap<BaseId, TilePosition>();

    /**
     * Maps 0 to Main and 1 to 24 to the matching expansion, following the declaration order, so
     * get(3) is Exp3. NoBase and All are never returned, and any other number, including negatives
     * and 25, throws.
     */
    static public BaseId get(int i) {
        switch (i) {
            case 0: return Main;
            case 1: return Exp1;
            case 2: return Exp2;
            case 3: return Exp3;
            case 4: return Exp4;
            case 5: return Exp5;
            case 6: return Exp6;
            case 7: return Exp7;
            case 8: return Exp8;
            case 9: return Exp9;
            case 10: return Exp10;
            case 11: return Exp11;
            case 12: return Exp12;
            case 13: return Exp13;
            case 14: return Exp14;
            case 15: return Exp15;
            case 16: return Exp16;
            case 17: return Exp17;
            case 18: return Exp18;
            case 19: return Exp19;
            case 20: return Exp20;
            case 21: return Exp21;
            case 22: return Exp22;
            case 23: return Exp23;
            case 24: return Exp24;
            default: throw new RuntimeException("invalid baseId: " + i + " (valid range: 0-24)");
        }
    }

    /**
     * Unlike the position getters, this has no placeholder branch, so without a game it returns
     * null unless setBaseLocation was called.
     */
    static public BaseLocation getBaseLocation(BaseId baseId) {
        if (baseLocations.containsKey(baseId)) return baseLocations.get(baseId);
        return null;
    }

    static public TilePosition getClosestBuildTPosToChoke(BaseId baseId) {
        // Without a game, the placeholder is scaled by ten on both axes; for example, Exp1's mock
        // (1, 2) becomes (10, 20). mock is called twice here, building a new position each time.
        if (ZergBot.game == null) return new TilePosition(mock(baseId).getX()*10, mock(baseId).getY()*10);
        // A missing entry and an entry stored as null both yield null.
        if (baseClosestBuildTPosToChokes.containsKey(baseId)) return baseClosestBuildTPosToChokes.get(baseId);
        return null;
    }

    /**
     * Main through Exp11 get listed colours, but Exp6 and every expansion from Exp12 on share
     * Black, so colour alone does not tell those bases apart. NoBase and All throw.
     */
    static public bwapi.Color getColor(BaseId baseId) {
        switch (baseId) {
            case Main: return bwapi.Color.Orange;
            case Exp1: return bwapi.Color.Yellow;
            case Exp2: return bwapi.Color.Green;
            case Exp3: return bwapi.Color.Cyan;
            case Exp4: return bwapi.Color.Brown;
            case Exp5: return bwapi.Color.Grey;
            case Exp6: return bwapi.Color.Black;
            case Exp7: return bwapi.Color.Purple;
            case Exp8: return bwapi.Color.Red;
            case Exp9: return bwapi.Color.Teal;
            case Exp10: return bwapi.Color.White;
            case Exp11: return bwapi.Color.Blue;
            case Exp12: return bwapi.Color.Black;
            case Exp13: return bwapi.Color.Black;
            case Exp14: return bwapi.Color.Black;
            case Exp15: return bwapi.Color.Black;
            case Exp16: return bwapi.Color.Black;
            case Exp17: return bwapi.Color.Black;
            case Exp18: return bwapi.Color.Black;
            case Exp19: return bwapi.Color.Black;
            case Exp20: return bwapi.Color.Black;
            case Exp21: return bwapi.Color.Black;
            case Exp22: return bwapi.Color.Black;
            case Exp23: return bwapi.Color.Black;
            case Exp24: return bwapi.Color.Black;
            default: throw new RuntimeException("invalid baseId: " + baseId + " (valid range: Main - Exp24)");
        }
    }

    static public TilePosition getGeyserTPos(BaseId baseId) {
        // Without a game, every base except Exp2 reports a geyser at (99, 99), so in that mode
        // isGeyser is false only for Exp2.
        if (ZergBot.game == null) return (baseId == BaseId.Exp2 ? null : new TilePosition(99, 99));
        if (baseGeysers.containsKey(baseId)) return baseGeysers.get(baseId);
        return null;
    }

    static public TilePosition getTPos(BaseId baseId) {
        if (ZergBot.game == null) return mock(baseId);
        if (baseTPositions.containsKey(baseId)) return baseTPositions.get(baseId);
        return null;
    }

    /**
     * Derived from getGeyserTPos, so it follows the same no-game placeholder rule and is false for
     * any base whose geyser position was never set.
     */
    static public boolean isGeyser(BaseId baseId) {
        if (getGeyserTPos(baseId) != null) return true;
        return false;
    }

    /**
     * Highest index accepted by get; it must change together with the constants and the switch
     * statements if bases are added.
     */
    static public int max() {
        return 24;
    }

    /**
     * Steps to the following constant and wraps from Exp24 back to Main. NoBase and All also lead
     * to Main, so a loop started anywhere cycles through the 25 real bases.
     */
    static public BaseId next(BaseId baseId)  {
        switch (baseId) {
            case Main: return Exp1;
            case Exp1: return Exp2;
            case Exp2: return Exp3;
            case Exp3: return Exp4;
            case Exp4: return Exp5;
            case Exp5: return Exp6;
            case Exp6: return Exp7;
            case Exp7: return Exp8;
            case Exp8: return Exp9;
            case Exp9: return Exp10;
            case Exp10: return Exp11;
            case Exp11: return Exp12;
            case Exp12: return Exp13;
            case Exp13: return Exp14;
            case Exp14: return Exp15;
            case Exp15: return Exp16;
            case Exp16: return Exp17;
            case Exp17: return Exp18;
            case Exp18: return Exp19;
            case Exp19: return Exp20;
            case Exp20: return Exp21;
            case Exp21: return Exp22;
            case Exp22: return Exp23;
            case Exp23: return Exp24;
            case Exp24: return Main;
            case NoBase: return Main;
            case All: return Main;
            default: throw new RuntimeException("invalid baseId: " + baseId + " (valid range: Main - Exp24, All, NoBase)");
        }
    }

    /**
     * Setters store the value as given, null included, and overwrite any earlier entry for that
     * id.
     */
    static public void setBaseLocation(BaseId baseId, BaseLocation baseLocation) {
        baseLocations.put(baseId, baseLocation);
    }

    static public void setClosestBuildTPosToChoke(BaseId baseId, TilePosition closestBuildTPosToChoke) {
        baseClosestBuildTPosToChokes.put(baseId, closestBuildTPosToChoke);
    }

    static public void setGeyserTPos(BaseId baseId, TilePosition geyserTPos) {
        baseGeysers.put(baseId, geyserTPos);
    }

    static public void setTPos(BaseId baseId, TilePosition tPos) {
        baseTPositions.put(baseId, tPos);
    }

    // Placeholder positions used when no game is running
    static private TilePosition mock(BaseId baseId) {
        // Counting Main as 0, base k maps to (k / 10 + 1, k % 10 + 1); for example, Exp24 gives
        // (3, 5). NoBase and All get (0, 0) and (10, 10), and each call builds a new object.
        switch (baseId) {
            case Main: return new TilePosition(1, 1);
            case Exp1: return new TilePosition(1, 2);
            case Exp2: return new TilePosition(1, 3);
            case Exp3: return new TilePosition(1, 4);
            case Exp4: return new TilePosition(1, 5);
            case Exp5: return new TilePosition(1, 6);
            case Exp6: return new TilePosition(1, 7);
            case Exp7: return new TilePosition(1, 8);
            case Exp8: return new TilePosition(1, 9);
            case Exp9: return new TilePosition(1, 10);
            case Exp10: return new TilePosition(2, 1);
            case Exp11: return new TilePosition(2, 2);
            case Exp12: return new TilePosition(2, 3);
            case Exp13: return new TilePosition(2, 4);
            case Exp14: return new TilePosition(2, 5);
            case Exp15: return new TilePosition(2, 6);
            case Exp16: return new TilePosition(2, 7);
            case Exp17: return new TilePosition(2, 8);
            case Exp18: return new TilePosition(2, 9);
            case Exp19: return new TilePosition(2, 10);
            case Exp20: return new TilePosition(3, 1);
            case Exp21: return new TilePosition(3, 2);
            case Exp22: return new TilePosition(3, 3);
            case Exp23: return new TilePosition(3, 4);
            case Exp24: return new TilePosition(3, 5);
            case NoBase: return new TilePosition(0, 0);
            case All: return new TilePosition(10, 10);
            default: throw new RuntimeException("invalid baseId: " + baseId + " (valid range: Main - Exp24, All, NoBase)");
        }
    }


}
