package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawTest extends DeskTestBase
{
	@Test
	public void aFrameShowsTheDeskWithoutError()
	{
		Bitmap bitmap = frame();
		assertFalse(logged("err") || logged("Exception"));
		assertEquals(0xFF1B5E20, bitmap.getPixel(20, 500));
	}
}
