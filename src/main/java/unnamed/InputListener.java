package unnamed;

/**
 * The calls Game makes on the canvas that runs it.
 */
public interface InputListener
{
	void limitFrameRate(int frameInterval);

	long getFrameTime();

	void restart();

	void exit();

	void openGameUrl(int index);

	void openQqUrl();
}
