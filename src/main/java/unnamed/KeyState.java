/*
 * Turns device key codes into action bits and keeps them in static state for the game to poll.
 * Events OR bits into pressedAccum and heldAccum; latchKeys copies these into pressedState and
 * heldState, which the is* queries read, and clears the press and release accumulators. A press
 * therefore lasts until the next latch, while a held bit lasts until releaseKey clears it.
 * currentKey keeps the mask of the last press, so isTapped and isHeld answer only for that exact
 * mask, or for any bit once it is 0. Released codes wait in keyQueue until releaseAll applies
 * them.
 */
package unnamed;

public final class KeyState
{
	private static int heldAccum;

	private static int pressedAccum;

	private static int releasedAccum;

	private static int heldState;

	private static int pressedState;

	/**
	 * When false, onKeyEvent and releaseKey clear the accumulators instead of recording the key.
	 */
	private static boolean enabled;

	/**
	 * Nine slots of pending key releases; -50 marks a free slot.
	 */
	public static int[] keyQueue;

	private static int currentKey;

	static
	{
		KeyState.heldAccum = 0;
		KeyState.pressedAccum = 0;
		KeyState.releasedAccum = 0;
		KeyState.heldState = 0;
		KeyState.pressedState = 0;
		KeyState.enabled = true;
		KeyState.keyQueue = new int[] { -50, -50, -50, -50, -50, -50, -50, -50, -50 };
		KeyState.currentKey = 0;
	}

	public static final void queueKey(final int n)
	{
		// Fills the first free slot. When all nine are taken, the code is dropped.
		for (int i = 0; i < KeyState.keyQueue.length; ++i)
		{
			if (-50 == KeyState.keyQueue[i])
			{
				KeyState.keyQueue[i] = n;
				break;
			}
		}
	}

	// Maps a device key code to its action bit
	private static int keyToMask(final int n)
	{
		// Several codes share a bit, for example 53 and -5 both give 32. Unknown codes give 0,
		// which sets nothing.
		switch (n)
		{
		case -21:
		case -6:
		case 21:
		{
			return 65536;
		}
		case -20:
		case 20:
		{
			return 262144;
		}
		case -22:
		case -7:
		case 22:
		{
			return 131072;
		}
		case 53:
		{
			return 32;
		}
		case -5:
		{
			return 32;
		}
		case 5:
		case 54:
		case -4:
		{
			return 64;
		}
		case -2:
		case 56:
		case 6:
		{
			return 256;
		}
		case 2:
		case -3:
		{
			return 16;
		}
		case 52:
		{
			return 16;
		}
		case 1:
		case -1:
		{
			return 4;
		}
		case 50:
		{
			return 4;
		}
		case 49:
		{
			return 2;
		}
		case 55:
		{
			return 128;
		}
		case 51:
		{
			return 8;
		}
		case 57:
		{
			return 512;
		}
		case 48:
		{
			return 1;
		}
		case 35:
		{
			return 1024;
		}
		case 42:
		{
			return 2048;
		}
		default:
		{
			return 0;
		}
		}
	}

	private static void clearAccum()
	{
		KeyState.heldAccum = 0;
		KeyState.pressedAccum = 0;
		KeyState.releasedAccum = 0;
	}

	public static final void latchKeys()
	{
		KeyState.pressedState = KeyState.pressedAccum;
		// heldAccum is not cleared, so held bits carry over from one latch to the next.
		KeyState.heldState = KeyState.heldAccum;
		KeyState.pressedAccum = 0;
		KeyState.releasedAccum = 0;
	}

	public static final void clearKeys()
	{
		// Leaves keyQueue and releasedAccum untouched.
		KeyState.pressedState = 0;
		KeyState.heldState = (KeyState.heldAccum = 0);
		KeyState.currentKey = 0;
	}

	public static final boolean isPressed(final int n)
	{
		return (KeyState.pressedState & n) != 0x0;
	}

	public static final boolean isTapped(final int n)
	{
		// After code 53, currentKey is 32, so isTapped(32) is true but isTapped(64) is false even
		// when 64 is latched. isPressed does not check currentKey.
		return (KeyState.pressedState & n) != 0x0 && (KeyState.currentKey == n || KeyState.currentKey == 0);
	}

	public static final boolean isHeld(final int n)
	{
		return (KeyState.heldState & n) != 0x0 && (KeyState.currentKey == n || KeyState.currentKey == 0);
	}

	public static final void onKeyEvent(final int n)
	{
		if (!KeyState.enabled)
		{
			clearAccum();
			return;
		}
		// An unmapped code sets currentKey to 0, which lets isTapped and isHeld pass for any bit
		// still latched.
		KeyState.currentKey = keyToMask(n);
		KeyState.pressedAccum |= KeyState.currentKey;
		KeyState.heldAccum |= KeyState.currentKey;
	}

	public static final void releaseAll()
	{
		for (int i = 0; i < KeyState.keyQueue.length; ++i)
		{
			if (KeyState.keyQueue[i] != -50)
			{
				releaseKey(KeyState.keyQueue[i]);
				// Frees the slot after releasing it, so the queue is empty once the loop ends.
				KeyState.keyQueue[i] = -50;
			}
		}
		latchKeys();
	}

	public static final void releaseKey(int keyCode)
	{
		if (!KeyState.enabled)
		{
			clearAccum();
		}
		else
		{
			final int mask = keyToMask(keyCode);
			KeyState.releasedAccum |= mask;
			KeyState.heldAccum &= ~mask;
		}
		// Any release sets currentKey to 0, even when the key was disabled.
		KeyState.currentKey = 0;
		latchKeys();
	}
}
