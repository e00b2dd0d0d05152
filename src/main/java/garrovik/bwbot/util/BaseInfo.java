/*
 * Labels the map's bases relative to the bot's own start tile and orders the other start locations
 * by distance from it. The constructor calls getPairs, which tags the base containing the start
 * tile as Main and numbers the other non-island bases by increasing ground distance. As it goes,
 * getPairs writes each base's location, tile, first geyser tile and choke-side tile into BaseId.
 * The pairs fill two lookup maps, and the remaining start tiles fill a distance-sorted map that
 * the getters read as lists.
 */
package garrovik.bwbot.util;

import bwapi.Pair;
import bwapi.Position;
import bwapi.TilePosition;

import bwta.BaseLocation;
import bwta.Chokepoint;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.logger.BotLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BaseInfo
{
    private static final BotLogger logger = BotLogger.getLogger( BaseInfo.class.getName() );
    
    private String mapName;
    private TilePosition heroStartTp;
    private Map<BaseLocation, BaseId> baseLocBaseIdMap;
    /**
     * Also holds NoBase; without BWTA data every id maps to null.
     */
    private Map<BaseId, BaseLocation> baseIdBaseLocMap;
    /**
     * Keys are tile distances from heroStartTp, kept ascending by the TreeMap, so index 0 of every
     * derived list is the nearest other start.
     */
    private Map<Double, TilePosition> orderedStartLocationsMap;
    
    
    public BaseInfo( String mapName, TilePosition heroStartTp, List<TilePosition> startTps, List<BaseLocation> bwtaBaseLocations ){
        this.mapName = mapName;
        this.heroStartTp = heroStartTp;
        logger.info( "Initialize bases..." );
        baseLocBaseIdMap = new HashMap<>();
        baseIdBaseLocMap = new HashMap<>();
        // mapName and heroStartTp must already be set here, because the choke calculation inside
        // getPairs reads them.
        List<Pair<BaseLocation, BaseId>> pairs = getPairs( heroStartTp, bwtaBaseLocations );
        for ( Pair<BaseLocation, BaseId> pair : pairs ){
            // Null locations are skipped as keys but still stored as values in the reverse map.
            if ( pair.first != null )
                baseLocBaseIdMap.put( pair.first, pair.second );
            if ( pair.second != null )
                baseIdBaseLocMap.put( pair.second, pair.first );
            logger.info( pair.first + ", " + pair.second + " initialized." );
        }
        logger.info( "Initialize start locations..." );
        orderedStartLocationsMap = new TreeMap<>();
        double distance;
        for( TilePosition startTp : startTps ) {
            // The bot's own start is left out, so all lists and isOnStartLocation cover only the
            // other starts.
            if ( startTp.equals( heroStartTp ) == false ) {
                distance = heroStartTp.getDistance( startTp );
                while ( orderedStartLocationsMap.containsKey( distance ) ) distance += 1.0;
                orderedStartLocationsMap.put( distance, startTp );
            }
        }
        logger.info( "Start locations (ordered by distance): " );
        for ( double d : orderedStartLocationsMap.keySet() ) {
            logger.info( d + " => " + orderedStartLocationsMap.get( d ) );
        }
    }

    public Map<BaseLocation, BaseId> getBaseLocBaseIdMap(){
        return baseLocBaseIdMap;
    }
    
    public Map<BaseId, BaseLocation> getBaseIdBaseLocMap() {
        return baseIdBaseLocMap;
    }
    
    public TilePosition getHeroStartTp(){
        return heroStartTp;
    }
    
    /**
     * Index 0 is the nearest other start; an index outside 0..size-1 makes ArrayList.get throw.
     */
    public TilePosition getStartLocation( int i ){
        List<TilePosition> startLocList = new ArrayList<>( orderedStartLocationsMap.values() );
        return startLocList.get( i );
    }
    
    public List<TilePosition> getStartLocations(){
        return new ArrayList<>( orderedStartLocationsMap.values() );
    }
    
    /**
     * With three starts, i = 1 returns the second and third nearest; an i of size or more returns
     * an empty list.
     */
    public List<TilePosition> getStartLocationsFrom( int i ){
        List<TilePosition> result = new ArrayList<>();
        List<TilePosition> startLocList = new ArrayList<>( orderedStartLocationsMap.values() );
        for ( int j = i; j < startLocList.size(); j++ ){
            result.add( startLocList.get( j ) );
        }
        return result;
    }
    
    public int getStartLocationsSize() {
        return orderedStartLocationsMap.size();
    }
    
    /**
     * Passing heroStartTp returns false, since it is never stored.
     */
    public boolean isOnStartLocation( TilePosition tilePosition ) {
        for ( TilePosition startTp : orderedStartLocationsMap.values() ){
            if ( startTp.equals( tilePosition ) )
                return true;
        }
        return false;
    }

    private List<Pair<BaseLocation, BaseId>> getPairs( TilePosition startLocation, List<BaseLocation> bwtaBaseLocations ) {
        List<Pair<BaseLocation, BaseId>> pairs = new ArrayList<>();
        // Without BWTA data every id from 0 to BaseId.max(), plus NoBase, gets a null location and
        // no BaseId setter runs.
        if ( bwtaBaseLocations == null ){
            for ( int i = 0; i <= BaseId.max(); i++ ) {
                pairs.add( new Pair<>( null, BaseId.get( i ) ) );
            }
            pairs.add( new Pair<>( null, BaseId.NoBase ) );
            return pairs;
        }
        List<BaseLocation> closedBaseLocations = new ArrayList<>();
        BaseLocation startBaseLoc = null;
        for ( BaseLocation baseLoc : bwtaBaseLocations )
        {
            // Main is the base whose region polygon contains the start tile's pixel position;
            // island bases are closed here so they never receive an id.
            if ( baseLoc.getRegion().getPolygon().isInside( startLocation.toPosition() ) )
            {
                pairs.add( new Pair<>( baseLoc, BaseId.Main ) );
                TilePosition baseTPos = baseLoc.getTilePosition();
                BaseId.setBaseLocation( BaseId.Main, baseLoc );
                BaseId.setTPos( BaseId.Main, baseTPos );
                // Only the first geyser's tile is kept; mineral-only bases store null.
                TilePosition geyserTp = baseLoc.isMineralOnly() ? null : baseLoc.getGeysers().get( 0 ).getTilePosition();
                BaseId.setGeyserTPos( BaseId.Main, geyserTp );
                BaseId.setClosestBuildTPosToChoke( BaseId.Main, calculateClosestBuildTPosToChoke( baseLoc, baseTPos ) );
                startBaseLoc = baseLoc;
                closedBaseLocations.add( baseLoc );
            }
            else if ( baseLoc.isIsland() )
            {
                closedBaseLocations.add( baseLoc );
            }
        }
        int baseIdIndex = 1;
        // Each pass closes one base, so ids 1, 2, 3 follow ground distance from Main.
        while ( closedBaseLocations.size() != bwtaBaseLocations.size() )
        {
            double closestDistance = -1;
            BaseLocation closestBaseLoc = null;
            for ( BaseLocation baseLoc : bwtaBaseLocations )
            {
                if ( !closedBaseLocations.contains( baseLoc ) )
                {
                    // -1 means no candidate yet; the strict < keeps the earlier list entry on a
                    // tie.
                    if ( closestDistance == -1 || baseLoc.getGroundDistance( startBaseLoc ) < closestDistance )
                    {
                        closestDistance = baseLoc.getGroundDistance( startBaseLoc );
                        closestBaseLoc = baseLoc;
                    }
                }
            }

            BaseId baseId = BaseId.get( baseIdIndex++ );
            pairs.add( new Pair<>( closestBaseLoc, baseId ) );
            TilePosition closestBaseTPos = closestBaseLoc.getTilePosition();
            BaseId.setBaseLocation( baseId, closestBaseLoc );
            BaseId.setTPos( baseId, closestBaseTPos );
            TilePosition geyserTp = closestBaseLoc.isMineralOnly() ? null : closestBaseLoc.getGeysers().get( 0 ).getTilePosition();
            BaseId.setGeyserTPos( baseId, geyserTp );
            BaseId.setClosestBuildTPosToChoke( baseId, calculateClosestBuildTPosToChoke( closestBaseLoc, closestBaseTPos ) );
            closedBaseLocations.add( closestBaseLoc );
        }
        // Pairs entries 1 and 2 hold the two bases nearest Main, since Main is the only pair added
        // before this loop; the rewrite keeps the list in step with BaseId.
        if (!BaseId.isGeyser( BaseId.Exp1 ))
        {
            // Swap expa 1 with expa2 if closest expansion does not have geyser
            TilePosition exp1Tp = BaseId.getTPos( BaseId.Exp1 );
            TilePosition exp1GeyserTp = BaseId.getGeyserTPos( BaseId.Exp1 );
            TilePosition exp2Tp = BaseId.getTPos( BaseId.Exp2 );
            TilePosition exp2GeyserTp = BaseId.getGeyserTPos( BaseId.Exp2 );
            TilePosition exp1ChokeTp = BaseId.getClosestBuildTPosToChoke( BaseId.Exp1 );
            TilePosition exp2ChokeTp = BaseId.getClosestBuildTPosToChoke( BaseId.Exp2 );
            // swap
            BaseLocation exp1BaseLoc = pairs.get( 1 ).first;
            BaseLocation exp2BaseLoc = pairs.get( 2 ).first;
            BaseId.setBaseLocation( BaseId.Exp1, exp2BaseLoc );
            BaseId.setTPos( BaseId.Exp1, exp2Tp );
            BaseId.setGeyserTPos( BaseId.Exp1, exp2GeyserTp );
            BaseId.setClosestBuildTPosToChoke( BaseId.Exp1, exp2ChokeTp );
            BaseId.setBaseLocation( BaseId.Exp2, exp1BaseLoc );
            BaseId.setTPos( BaseId.Exp2, exp1Tp );
            BaseId.setGeyserTPos( BaseId.Exp2, exp1GeyserTp );
            BaseId.setClosestBuildTPosToChoke( BaseId.Exp2, exp1ChokeTp );
            pairs.set( 1, new Pair<>( exp2BaseLoc, BaseId.Exp1 ) );
            pairs.set( 2, new Pair<>( exp1BaseLoc, BaseId.Exp2 ) );
        }
        // Gives the constructor a NoBase key mapped to null.
        pairs.add( new Pair<>( null, BaseId.NoBase ) );
        return pairs;
    }
    
    /**
     * Returns the tile within 9 tiles of baseTPos whose pixel position lies nearest the narrowest
     * choke's center, or null when there is no usable choke.
     */
    private TilePosition calculateClosestBuildTPosToChoke( BaseLocation baseLoc, TilePosition baseTPos ) {
        Map<Double, Chokepoint> chokesMap = new TreeMap<>();
        for ( Chokepoint cp : baseLoc.getRegion().getChokepoints() ) {
            // The TreeMap iterates narrowest first; chokes of equal width overwrite, keeping only
            // the last one read.
            chokesMap.put( cp.getWidth(), cp );
        }
        if ( chokesMap.size() == 0 ) 
            return null;
        Iterator<Chokepoint>iterator = chokesMap.values().iterator();
        Chokepoint shortestChoke = iterator.next();
        // On Andromeda from this start location the second narrowest choke is used
        if ( mapName.contains("Andromeda") && heroStartTp.equals( new TilePosition(7, 118) ) ) {
            if ( chokesMap.size() < 2 ) 
                return null;
            shortestChoke = iterator.next();
        }
        Position shortestChokeCenterPosition = shortestChoke.getCenter();
        TilePosition closestBuildTPosToChoke = null, possBuildTPos;
        int newX, newY;
        // For a base tile of (50, 20), x runs 41 to 59 and y 11 to 29; candidates are ranked by
        // distance alone.
        for ( int i = -9; i <= 9; i++ ){
            for ( int j = -9; j <= 9; j++ ){
                newX = baseTPos.getX() + i;
                newY = baseTPos.getY() + j;
                possBuildTPos = new TilePosition( newX, newY );
                // Distance is taken from each tile's top-left pixel; on a tie the strict < keeps
                // the first tile scanned, lower x then lower y.
                if ( closestBuildTPosToChoke == null || 
                        possBuildTPos.toPosition().getDistance( shortestChokeCenterPosition ) < closestBuildTPosToChoke.toPosition().getDistance( shortestChokeCenterPosition ) ){
                    closestBuildTPosToChoke = possBuildTPos;
                }
            }
        }
        return closestBuildTPosToChoke;
    }
    
}
