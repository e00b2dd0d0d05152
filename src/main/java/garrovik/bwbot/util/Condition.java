/*
 * Builds a chain of unit-count requirements, each a unit type, a limit and a base. create makes a
 * root whose list begins with itself, and each add appends a new entry to that list and returns
 * the root, so chained adds collect into getConditionList.
 */
package garrovik.bwbot.util;

import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;

import java.util.ArrayList;
import java.util.List;

public class Condition {
    
    private List<Condition> conditionList;
    
    private UnitType unitType;
    private int limit;
    private BaseId whichBase;
    
    /**
     * Entries created by add keep their own one-element list holding only themselves.
     */
    private Condition(UnitType unitType, int limit, BaseId whichBase){
        this.unitType = unitType;
        this.limit = limit;
        this.whichBase = whichBase;
        
        conditionList = new ArrayList<>();
        conditionList.add( this );
    }
    
    public static Condition create( UnitType unitType, int limit, BaseId whichBase ){
        return new Condition( unitType, limit, whichBase );
    }
    
    public Condition add( UnitType unitType, int limit, BaseId whichBase ){
        conditionList.add( new Condition( unitType, limit, whichBase ) );
        return this;
    }

    public List<Condition> getConditionList() {
        return conditionList;
    }

    public UnitType getUnitType() {
        return unitType;
    }

    public int getLimit() {
        return limit;
    }
    
    /**
     * Changes only this entry; other entries in the list keep their limits.
     */
    public void setLimit( int limit ) {
        this.limit = limit;                                                
    }

    public BaseId getWhichBase() {
        return whichBase;
    }
    
    @Override
    public String toString(){
        return Helper.getTypeStr( unitType ) + ", " + limit + ", " + whichBase;
    }
}
