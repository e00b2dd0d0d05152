/*
 * Lazily created single shared holder for the strategy currently in use; get returns null until
 * set has been called.
 */
package garrovik.bwbot.strategy;

import garrovik.bwbot.interfaces.IStrategy;

public class ActiveStrategyHolder
{
	private static ActiveStrategyHolder instance;
	
	private IStrategy strategy;
	
	public static ActiveStrategyHolder getInstance()
	{
		if (instance == null)
		{
			instance = new ActiveStrategyHolder();
		}
		
		return instance;
	}
	
	private ActiveStrategyHolder()
	{
	}

	public void set(IStrategy strategy)
	{
		this.strategy = strategy;
	}

	public IStrategy get()
	{
		return this.strategy;
	}
}
