package unnamed;

/**
 * Answer of a send: true only when the message went out.
 */
public interface ResultListener
{
	void onResult(boolean received);
}
