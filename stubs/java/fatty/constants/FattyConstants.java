// Stands in for the fatty library's shared constants.
package fatty.constants;

public class FattyConstants
{
	/** Screen width in pixels; the application sets it at start-up. */
	public static int SCREEN_WIDTH;
}
