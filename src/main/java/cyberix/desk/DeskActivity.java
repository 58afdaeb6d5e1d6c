/*
 * Starts the desk screen and drives it. onCreate sets the scale, builds DeskScreen, shows a view
 * whose onDraw draws a frame and schedules the next one, and opens a GameClient that is handed to
 * the desk as its sender. Pause and resume toggle the table's background flag. Destroy closes the
 * connection before the desk is torn down, and the back key leaves through the client.
 */
package cyberix.desk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.util.Config;

/**
 * The start: hosts DeskScreen in a plain view redrawn every 50 ms and connects it to the game
 * server named by the Intent's "host" and "port" extras, or by the server_host and server_port
 * resources.
 */
public final class DeskActivity extends Activity
{
	DeskScreen desk;
	GameClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Scale against a 1920x1080 design: a 1280 px wide display gives 1280 / 1920 = 0.667.
		Config.scaleX = getResources().getDisplayMetrics().widthPixels / 1920f;
		Config.scaleY = getResources().getDisplayMetrics().heightPixels / 1080f;
		desk = new DeskScreen(this);
		desk.table.isDiscardPending = true;
		setContentView(new DeskView(this));
		String host = getIntent().getStringExtra("host");
		// The extra wins when present; otherwise the server_port resource is the default.
		int port = getIntent().getIntExtra("port", getResources().getInteger(R.integer.server_port));
		client = new GameClient(this, host != null ? host : getString(R.string.server_host), port);
		desk.setSender(client);
		client.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		desk.table.inBackground = true;
		// Animations are finished on a separate thread, so onPause returns without waiting for
		// them.
		new Thread(new Runnable()
		{
			public void run()
			{
				desk.finishAnimations();
			}
		}).start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		desk.table.inBackground = false;
		desk.clearCountdown();
	}

	@Override
	protected void onDestroy()
	{
		// Closing the client first sets its closed flag, so the reader thread's failing read ends
		// quietly instead of showing the connection-lost tip.
		client.close();
		desk.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed here and handed to the client, which closes the connection and
			// finishes the activity.
			client.goBack();
			return true;
		}
		desk.onKey(keyCode);
		return true;
	}

	private final class DeskView extends View
	{
		DeskView(Context context)
		{
			super(context);
			setFocusable(true);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			// Recomputed from the view's real size, which can differ from the display metrics used
			// in onCreate, and pushed into the table's draw matrix.
			Config.scaleX = w / 1920f;
			Config.scaleY = h / 1080f;
			desk.table.scaleMatrix.setScale(Config.scaleX, Config.scaleY);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			desk.drawFrame(canvas);
			// Each drawn frame asks for the next one 50 ms later, so the desk redraws about 20
			// times a second while the view is shown.
			postInvalidateDelayed(50);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			desk.onTouchEvent(event);
			// Returning true claims every touch, so the later events of a gesture keep arriving
			// here.
			return true;
		}
	}
}
