/*
 * Gives each desk test a fresh DeskScreen with this object as its MessageSender. Every outgoing
 * packet is parsed back into sent, and sounds, tips, chat and leaving are stored in fields tests
 * inspect. The helpers build GameMessages field by field and drive the screen with taps. Config's
 * scale is forced to 1, so tap coordinates match the drawn layout.
 */
package cyberix.desk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import android.view.MotionEvent;

import com.quarolio.GameMessage;
import com.ui.Button;
import com.util.Config;
import com.util.BitmapLoader;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A desk on Robolectric with a sender that records what it is given, and server messages built
 * the way the README's protocol describes them.
 */
public abstract class DeskTestBase implements MessageSender
{
	protected DeskScreen desk;
	protected final List<GameMessage> sent = new ArrayList<GameMessage>();
	protected final List<String> tips = new ArrayList<String>();
	protected final List<Short> sounds = new ArrayList<Short>();
	protected boolean left;

	@Before
	public void openDesk()
	{
		// The log is cleared so logged() sees only this test. Config's scale fields are static, so
		// they are reset for each test.
		ShadowLog.clear();
		Config.scaleX = 1f;
		Config.scaleY = 1f;
		desk = new DeskScreen(RuntimeEnvironment.getApplication());
		desk.setSender(this);
	}

	/**
	 * A packet that cannot be parsed turns into an AssertionError inside the desk's send call.
	 */
	public void send(byte[] packet)
	{
		try
		{
			sent.add(BitmapLoader.readPacket(new DataInputStream(new ByteArrayInputStream(packet))));
		}catch(IOException e)
		{
			throw new AssertionError(e);
		}
	}

	public void playSound(short sound)
	{
		sounds.add(sound);
	}

	public void showTip(String text)
	{
		tips.add(text);
	}

	/**
	 * Chat and tips share one list, so tests check their order across both.
	 */
	public void chat(String text)
	{
		tips.add(text);
	}

	public void goBack()
	{
		left = true;
	}

	public void leaveRoom()
	{
		left = true;
	}

	/**
	 * When the desk reports ready, options and the back button are shown, which the begin and back
	 * taps depend on.
	 */
	public void onReady()
	{
		desk.table.showOptions = true;
		desk.table.backButton.setVisible(true);
	}

	/**
	 * Only the given data bytes are set, each cast to a byte, so 0x81 is stored as a negative
	 * byte; the rest keep GameMessage's defaults.
	 */
	protected static GameMessage msg(int cmd, int seat, int valueA, int valueB, int... data)
	{
		GameMessage m = new GameMessage();
		m.cmd = (short)cmd;
		m.seat = (byte)seat;
		m.valueA = valueA;
		m.valueB = valueB;
		for(int i = 0; i < data.length; i++)
		{
			m.data[i] = (byte)data[i];
		}
		return m;
	}

	/** Seats: I am seat flag 1, the others 2 and 4; dealer is 1. */
	protected void seat()
	{
		// Three 64-byte records, each with a flag in byte 0 and a UTF-8 name at offset 10. The 1,
		// 4, 2 order puts "right" in seats[1].
		GameMessage m = msg(0x4, 1, 1, 0);
		String[] names = { "me", "right", "left" };
		int[] flags = { 1, 4, 2 };
		for(int r = 0; r < 3; r++)
		{
			m.data[r * 64] = (byte)flags[r];
			byte[] name = names[r].getBytes(StandardCharsets.UTF_8);
			System.arraycopy(name, 0, m.data, r * 64 + 10, name.length);
		}
		desk.onGameMessage(m);
	}

	/** Seated, the dice rolled and my hand of 13 shown as dealt. */
	protected void deal(int... hand)
	{
		seat();
		// State 4 with 0x0203 starts the round, then the hand arrives. Tiles are made visible
		// directly instead of waiting for the deal.
		desk.onGameMessage(state(4, 0x0203));
		desk.onGameMessage(msg(0x1, 1, hand.length, 0, hand));
		for(int i = 0; i < hand.length; i++)
		{
			desk.table.seats[0].tiles.get(i).visible = true;
		}
	}

	/** 16: a state update, arg the event. */
	protected static GameMessage state(int arg, int valueA)
	{
		GameMessage m = msg(16, 0, valueA, 0);
		m.arg = (byte)arg;
		return m;
	}

	protected void touch(int action, float x, float y)
	{
		desk.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	protected void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void tap(Button b)
	{
		tap(b.getX() + 10, b.getY() + 10);
	}

	/** A tap on my hand's tile k. */
	protected void tapTile(int k)
	{
		// Row 960 is where the hand is hit, and x is 10 in from the tile's left edge.
		tap(desk.table.seats[0].tiles.get(k).x + 10, 960);
	}

	/**
	 * Throws if nothing has been sent, which fails the test.
	 */
	protected GameMessage last()
	{
		return sent.get(sent.size() - 1);
	}

	protected Bitmap frame()
	{
		Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		desk.drawFrame(new Canvas(bitmap));
		return bitmap;
	}

	protected boolean logged(String part)
	{
		for(ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			if(item.msg.contains(part))
			{
				return true;
			}
		}
		return false;
	}
}
