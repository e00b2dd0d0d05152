/*
 * Unchecked exception with no state beyond Throwable's; its four constructors pass message and
 * cause through to RuntimeException.
 */
package garrovik.bwbot.exception;

public class NoBuildPositionException extends RuntimeException{

	private static final long serialVersionUID = 1L;

	public NoBuildPositionException() {
	}

	public NoBuildPositionException(String msg) {
		super(msg);
	}

	public NoBuildPositionException(Throwable cause) {
		super(cause);
	}

	public NoBuildPositionException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
