/*
 * Checks how SlidingWindowOptions parses a direction, a style, a size and a duration from its
 * constructor arguments.
 */
package oracle.adfmf.phonegap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SlidingWindowOptionsTest
{
  @Test
  public void directionsParseToTheEdgeNumbersTheMoverUsesAndDefaultToStart()
  {
    String[] names = { "top", "BOTTOM", " left ", "right", "start", "end", null, "sideways" };
    // Case and surrounding blanks are ignored. null and unknown names fall back to 5, the same
    // number that "start" parses to.
    int[] parsed = { 0, 1, 2, 3, 5, 6, 5, 5 };
    for (int i = 0; i < names.length; i++)
      assertEquals(names[i], parsed[i], new SlidingWindowOptions(names[i], null, null, 0).getParsedDirection());
  }

  @Test
  public void sizesArePixels_PercentOrFullExtent()
  {
    assertSize("200", SlidingWindowOptions.SIZE_MODE_PIXELS, "200");
    // A "px" suffix, and a "%" after a blank, are stripped. A null or non-numeric size means the
    // full extent, with the size "0".
    assertSize("120px", SlidingWindowOptions.SIZE_MODE_PIXELS, "120");
    assertSize("50 %", SlidingWindowOptions.SIZE_MODE_PERCENT, "50");
    assertSize(null, SlidingWindowOptions.SIZE_MODE_FULL, "0");
    assertSize("wide", SlidingWindowOptions.SIZE_MODE_FULL, "0");
  }

  @Test
  public void onlyPinnedIsPinnedAndNegativeDurationsAreZero()
  {
    // The style test ignores case, so "Pinned" gives "pinned" and any other style gives
    // "overlaid". A negative duration becomes 0.
    assertEquals("pinned", new SlidingWindowOptions("left", "Pinned", null, 10).getStyle());
    assertEquals("overlaid", new SlidingWindowOptions("left", "floating", null, 10).getStyle());
    assertEquals(0L, new SlidingWindowOptions("left", null, null, -5).getDuration());
  }

  private static void assertSize(String size, int mode, String number)
  {
    SlidingWindowOptions options = new SlidingWindowOptions("left", "pinned", size, 0);
    assertEquals(size, mode, options.getSizeMode());
    assertEquals(size, number, options.getSize());
  }
}
