package garrovik.zurdbc;

/**
 * This interface is for compatibility with third part logging
 * 
 */
public interface ZurDbLogger {

	/**
	 * Receives each generated SQL statement and printed result lines.
	 */
	public void info(String msg);

	/**
	 * Called with the cause just before execute rethrows it as a RuntimeException.
	 */
	public void error(String msg, Throwable e);

}
