/*
 * Stand-in for the game server, which is not rebuilt here. It listens on a port, takes one desk,
 * sends the messages of a script file in order and prints every packet the desk sends, decoded.
 * Frames are read and written with the desk's own BitmapLoader, so run it with target/classes
 * (and the android-all jar) on the class path; README shows the command.
 *
 * Script lines (blank lines and # comments are skipped):
 *   send CMD SEAT ARG VALUEA VALUEB [BYTE | "text" | @OFFSET ...]
 *       numbers may be decimal or 0x hex, or $ for the valueB of the packet the last wait took
 *       (the tile of a discard); "text" writes UTF-8 bytes; @OFFSET moves the write position in data
 *       (seat records are 64 bytes: @0, @64, @128)
 *   wait [CMD]      waits for the desk's next packet (of command CMD, skipping others)
 *   pause MS        waits MS milliseconds
 */

import com.quarolio.GameMessage;
import com.util.BitmapLoader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class GameServerStub
{
	private static volatile GameMessage last = new GameMessage();

	public static void main(String[] args) throws Exception
	{
		if(args.length != 2)
		{
			System.err.println("usage: GameServerStub PORT SCRIPT");
			System.exit(2);
		}
		List<String> script = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
		try(ServerSocket server = new ServerSocket(Integer.parseInt(args[0])))
		{
			System.out.println("stub: listening on " + server.getLocalPort());
			Socket desk = server.accept();
			System.out.println("stub: desk connected");
			LinkedBlockingQueue<GameMessage> received = new LinkedBlockingQueue<GameMessage>();
			Thread reader = new Thread(() -> read(desk, received));
			reader.setDaemon(true);
			reader.start();
			OutputStream out = desk.getOutputStream();
			for(String raw : script)
			{
				String line = raw.trim();
				if(line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				List<String> words = split(line);
				switch(words.get(0))
				{
				case "send":
					GameMessage msg = parse(words);
					out.write(BitmapLoader.buildPacket(msg));
					out.flush();
					System.out.println("stub -> " + describe(msg));
					break;
				case "wait":
					do
					{
						last = received.take();
					}while(words.size() > 1 && last.cmd != number(words.get(1)));
					break;
				case "pause":
					Thread.sleep(Long.parseLong(words.get(1)));
					break;
				default:
					throw new IllegalArgumentException("bad script line: " + line);
				}
			}
			System.out.println("stub: script done");
			reader.join(2000);
		}
	}

	private static void read(Socket desk, LinkedBlockingQueue<GameMessage> received)
	{
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(desk.getInputStream()));
			while(true)
			{
				GameMessage msg = BitmapLoader.readPacket(in);
				System.out.println("desk -> " + describe(msg));
				received.add(msg);
			}
		}catch(IOException e)
		{
			System.out.println("stub: desk gone (" + e.getMessage() + ")");
		}
	}

	/** Words, with "quoted text" kept as one word. */
	private static List<String> split(String line)
	{
		List<String> words = new ArrayList<String>();
		int i = 0;
		while(i < line.length())
		{
			if(line.charAt(i) == ' ')
			{
				i++;
			}else if(line.charAt(i) == '"')
			{
				int end = line.indexOf('"', i + 1);
				words.add(line.substring(i, end + 1));
				i = end + 1;
			}else
			{
				int end = line.indexOf(' ', i);
				end = end < 0 ? line.length() : end;
				words.add(line.substring(i, end));
				i = end;
			}
		}
		return words;
	}

	private static int number(String word)
	{
		if(word.equals("$"))
		{
			return last.valueB;
		}
		return word.startsWith("0x") ? (int)Long.parseLong(word.substring(2), 16) : Integer.parseInt(word);
	}

	private static GameMessage parse(List<String> words)
	{
		GameMessage msg = new GameMessage();
		msg.cmd = (short)number(words.get(1));
		msg.seat = (byte)number(words.get(2));
		msg.arg = (byte)number(words.get(3));
		msg.valueA = number(words.get(4));
		msg.valueB = number(words.get(5));
		int at = 0;
		for(String word : words.subList(6, words.size()))
		{
			if(word.startsWith("\""))
			{
				byte[] text = word.substring(1, word.length() - 1).getBytes(StandardCharsets.UTF_8);
				System.arraycopy(text, 0, msg.data, at, text.length);
				at += text.length;
			}else if(word.startsWith("@"))
			{
				at = Integer.parseInt(word.substring(1));
			}else
			{
				msg.data[at++] = (byte)number(word);
			}
		}
		return msg;
	}

	private static String describe(GameMessage msg)
	{
		StringBuilder data = new StringBuilder();
		int last = msg.data.length - 1;
		while(last >= 0 && msg.data[last] == 0)
		{
			last--;
		}
		for(int i = 0; i <= last; i++)
		{
			data.append(String.format(" %02x", msg.data[i] & 0xff));
		}
		return String.format("cmd=0x%x seat=%d arg=%d session=%d index=%d valueA=0x%x valueB=%d data=[%s ]",
				msg.cmd, msg.seat, msg.arg, msg.session, msg.index, msg.valueA, msg.valueB, data);
	}
}
