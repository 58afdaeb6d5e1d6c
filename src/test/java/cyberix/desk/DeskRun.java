/*
 * Runs DeskActivity against a real server on the "port" property (7010 if unset) and replays the
 * "inputs" script against it. Each line has any "#" comment removed and is split on whitespace.
 * Lines with fewer than two words are skipped. Before acting, the loop waits until the line's
 * millisecond offset since start has passed. While waiting it draws a frame and idles the looper
 * 50 ms per step, so timers and network messages move on.
 */
package cyberix.desk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of stubs/play.sh, not a test: runs the desk on Robolectric against the server
 * on -Dport, draws it every 50 ms, and plays the -Dinputs file: lines "MS key CODE", "MS tap X Y"
 * (design canvas) and "MS shot NAME", which saves target/shots/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DeskRun
{
	@Test
	public void play() throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeskActivity.class);
		intent.putExtra("host", "127.0.0.1");
		intent.putExtra("port", Integer.parseInt(System.getProperty("port", "7010")));
		DeskActivity activity = Robolectric.buildActivity(DeskActivity.class, intent).setup().get();
		Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		new File("target/shots").mkdirs();
		long start = System.currentTimeMillis();
		for(String line : Files.readAllLines(Paths.get(System.getProperty("inputs"))))
		{
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			if(w.length < 2)
			{
				continue;
			}
			// Offsets count from one start time, so they must rise down the file; a line whose
			// time has already passed runs at once.
			while(System.currentTimeMillis() - start < Long.parseLong(w[0]))
			{
				activity.desk.drawFrame(canvas);
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			if(w[1].equals("key"))
			{
				activity.onKeyDown(Integer.parseInt(w[2]), null);
			}else if(w[1].equals("tap"))
			{
				// Taps are given in design coordinates and multiplied by Config's scale; each tap
				// is a DOWN then an UP at the same point.
				float x = Float.parseFloat(w[2]) * Config.scaleX;
				float y = Float.parseFloat(w[3]) * Config.scaleY;
				activity.desk.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				activity.desk.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			}else if(w[1].equals("shot"))
			{
				// A fresh frame is drawn so the shot reflects the latest input; the directory was
				// created before the loop.
				activity.desk.drawFrame(canvas);
				try(FileOutputStream out = new FileOutputStream("target/shots/" + w[2] + ".png"))
				{
					screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("shot target/shots/" + w[2] + ".png");
			}
		}
		activity.finish();
	}
}
