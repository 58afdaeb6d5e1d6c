/*
 * Starts DeskActivity on Robolectric with an Intent naming a local ServerSocket, then accepts the
 * socket the activity opens and plays the server side over it. Packets are written with
 * BitmapLoader.buildPacket, and the client's replies are read back with readPacket. The
 * connection's messages reach the screen asynchronously, so waitFor keeps idling the main looper
 * in 10 ms steps until a condition holds, and fails after five seconds.
 */
package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.quarolio.GameMessage;
import com.scoring.PacketFactory;
import com.util.BitmapLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The start: the Activity connects to the server the Intent names and plays through it. */
@RunWith(RobolectricTestRunner.class)
public class DeskActivityTest
{
	private ServerSocket server;
	private Socket app;
	private ActivityController<DeskActivity> controller;

	@Before
	public void start() throws Exception
	{
		// Port 0 lets the system pick a free port, which reaches the activity through the "port"
		// extra.
		server = new ServerSocket(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeskActivity.class);
		intent.putExtra("host", "127.0.0.1");
		intent.putExtra("port", server.getLocalPort());
		controller = Robolectric.buildActivity(DeskActivity.class, intent).setup();
		// setup() has to come before accept because the activity opens the connection. The 5 s
		// timeouts turn a missing connection or reply into a failure instead of a hang.
		server.setSoTimeout(5000);
		app = server.accept();
		app.setSoTimeout(5000);
	}

	@After
	public void stop() throws Exception
	{
		app.close();
		server.close();
	}

	private void serve(GameMessage m) throws Exception
	{
		app.getOutputStream().write(BitmapLoader.buildPacket(m));
	}

	private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while(!done.call())
		{
			assertTrue(System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	@Test
	public void theDeskConnectsShowsWhatItGetsAndSendsItsFirstPacket() throws Exception
	{
		final DeskActivity activity = controller.get();
		assertTrue(activity.desk.table.isDiscardPending);
		GameMessage seats = new GameMessage();
		seats.cmd = 0x4;
		seats.seat = 1;
		seats.valueA = 1;
		seats.data[0] = 1;
		// Seat records are 64 bytes apart, so data[0], data[64] and data[128] are the first bytes
		// of three records, as in DeskTestBase.seat().
		seats.data[64] = 4;
		seats.data[128] = 2;
		serve(seats);
		GameMessage chat = new GameMessage();
		chat.cmd = 19;
		System.arraycopy("hello".getBytes(StandardCharsets.UTF_8), 0, chat.data, 0, 5);
		serve(chat);
		// The chat toast comes after the seats message, so once it shows, the seats were handled
		// too and the options are already visible.
		waitFor(() -> "hello".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.desk.table.showOptions);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
		// Left then centre is expected to write a begin packet for seat 1 back on the socket, read
		// here with the 5 s timeout.
		GameMessage begin = BitmapLoader.readPacket(new DataInputStream(app.getInputStream()));
		assertEquals(PacketFactory.CMD_BEGIN, begin.cmd);
		assertEquals(1, begin.seat);
	}

	@Test
	public void pauseAndResumeMarkTheBackgroundAndBackClosesTheScreen() throws Exception
	{
		DeskActivity activity = controller.get();
		controller.pause();
		assertTrue(activity.desk.table.inBackground);
		controller.resume();
		assertFalse(activity.desk.table.inBackground);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor(() -> activity.isFinishing());
		// A read returning -1 shows the activity closed its end of the connection after back.
		assertEquals(-1, app.getInputStream().read());
	}

	@Test
	public void aLostConnectionIsSaidOnScreen() throws Exception
	{
		// Closing the server side must surface as the lost-connection toast without any input from
		// the test.
		app.close();
		waitFor(() -> "与服务器的连接已断开".equals(ShadowToast.getTextOfLatestToast()));
	}
}
