package unnamed;

/**
 * One HUD task row of the level: level, type, slot, target count, label index, time limit in
 * seconds.
 */
final class HudItem
{
	short[] values;

	int slot;

	HudItem(final short[] values)
	{
		this.values = values;
		this.slot = values[2];
	}
}
