package unnamed;

/**
 * Record strides of the animation tables.
 */
final class Constants
{
	/** Shorts per step of an act row and per part of a frame: index, transform or flip, x, y. */
	static final int FRAME_STRIDE = 4;

	/** Shorts per .frm record header: the attack box, then the body box. */
	static final int HEADER_SIZE = 8;
}
