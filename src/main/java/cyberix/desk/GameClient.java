/*
 * Connects the desk to the game server. start runs run on its own thread, which opens the socket
 * and passes each frame decoded by BitmapLoader.readPacket to the desk. send queues writes on a
 * single writer thread. close sets the shared closed flag and closes the socket, which ends the
 * reader. The other MessageSender calls become toasts, tones or finishing the activity, and UI
 * work is posted to the UI thread.
 */
package cyberix.desk;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.widget.Toast;

import com.quarolio.GameMessage;
import com.util.BitmapLoader;
import com.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The desk's connection: reads the server's frames on its own thread into onGameMessage and
 * writes what the desk sends; the rest of MessageSender is shown on the screen.
 */
public final class GameClient implements MessageSender, Runnable
{
	private final DeskActivity activity;
	private final String host;
	private final int port;
	/**
	 * One writer thread sends packets in the order send was called and keeps socket writes off the
	 * caller's thread.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	/**
	 * Set on the reader thread and read on the writer thread, so it is volatile.
	 */
	private volatile Socket socket;
	/**
	 * Written by close on any thread and read by the reader loop, so it is volatile.
	 */
	private volatile boolean closed;
	private ToneGenerator tone;

	GameClient(DeskActivity activity, String host, int port)
	{
		this.activity = activity;
		this.host = host;
		this.port = port;
	}

	void start()
	{
		new Thread(this, "game-client").start();
	}

	public void run()
	{
		try
		{
			socket = new Socket(host, port);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			// The loop only checks the flag between frames; close also closes the socket, so a
			// blocked read throws and leaves the loop.
			while(!closed)
			{
				GameMessage msg = BitmapLoader.readPacket(in);
				activity.desk.onGameMessage(msg);
			}
		}catch(IOException e)
		{
			Log.print("connection: " + e);
			// A deliberate close also ends in this exception, and the flag keeps it from being
			// reported as a lost connection.
			if(!closed)
			{
				showTip(activity.getString(R.string.connection_lost));
			}
		}
	}

	public void send(final byte[] packet)
	{
		writer.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					OutputStream out = socket.getOutputStream();
					out.write(packet);
					out.flush();
				}catch(Exception e)
				{
					Log.print("send: " + e);
				}
			}
		});
	}

	/** No sound files are made: every sound is a short tone. */
	public void playSound(short sound)
	{
		try
		{
			if(tone == null)
			{
				// Created on the first sound and reused afterwards, at volume 60 on the music
				// stream.
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
			}
			// Sound code 290 gets a different beep from every other code; each tone lasts 80 ms.
			tone.startTone(sound == 290 ? ToneGenerator.TONE_PROP_BEEP2 : ToneGenerator.TONE_PROP_BEEP, 80);
		}catch(RuntimeException e)
		{
			Log.print("tone: " + e);
		}
	}

	public void showTip(final String text)
	{
		// Called from the reader thread too, and toasts have to be shown on the UI thread.
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void chat(String text)
	{
		showTip(text);
	}

	public void goBack()
	{
		leaveRoom();
	}

	public void leaveRoom()
	{
		// Closing first means the reader's resulting exception raises no tip; finishing is posted
		// because this may run off the UI thread.
		close();
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				activity.finish();
			}
		});
	}

	/** Seated: the begin (and back) buttons come up. */
	public void onReady()
	{
		DeskInfo table = activity.desk.table;
		table.showOptions = true;
		// The back button follows the table's showBack flag, while the options are always turned
		// on.
		table.backButton.setVisible(table.showBack);
	}

	void close()
	{
		closed = true;
		// Packets already queued still run; the executor takes no new ones.
		writer.shutdown();
		try
		{
			if(socket != null)
			{
				socket.close();
			}
		}catch(IOException e)
		{
			Log.print("close: " + e);
		}
	}
}
