/*
 * Gathers static helpers for bitmaps, mapping server seat flags to local seats, big-endian reads
 * and the message frame. buildPacket and readPacket are mirror images of the same frame layout, so
 * a field added to one must be added to the other in the same place.
 */
package com.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quarolio.GameMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Bitmap loading, seat mapping, byte reading and the wire frame of a GameMessage.
 * A frame is a big-endian int length (of what follows), then cmd (short), seat, arg (bytes),
 * session (int), index (short), valueA, valueB (ints) and the data bytes.
 */
public final class BitmapLoader
{
	/**
	 * The fixed fields after the length add up to 2+1+1+4+2+4+4 = 18 bytes.
	 */
	private static final int HEADER = 18;

	public static Bitmap load(Resources res, int resId)
	{
		return BitmapFactory.decodeResource(res, resId);
	}

	public static int resId(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Position of a server seat flag (1, 2, 4) round the table: its lowest set bit.
	 */
	public static byte getOffset(byte seat)
	{
		for(byte i = 0; i < 8; i++)
		{
			if((seat >> i & 1) != 0)
			{
				return i;
			}
		}
		// A zero flag has no set bit and counts as offset 0, the same as flag 1.
		return 0;
	}

	/**
	 * Local index of a server seat as seen from mine: 0 is the player, 1 and 2 the others.
	 */
	public static byte getSeatIndex(byte seat, byte mySeat)
	{
		// Adding 3 keeps the difference from going negative before the modulo; for example, mine 2
		// (offset 1) and seat 1 (offset 0) give (1+3-0) % 3 = 1.
		return (byte)((getOffset(mySeat) + 3 - getOffset(seat)) % 3);
	}

	public static long readLong(byte[] data, short offset)
	{
		long value = 0;
		for(int i = 0; i < 8; i++)
		{
			// Big-endian: the first byte ends up most significant, and masking with 0xff stops
			// sign extension.
			value = value << 8 | (data[offset + i] & 0xff);
		}
		return value;
	}

	/**
	 * Length of the text at offset: up to the first zero byte, at most max bytes.
	 */
	public static int strLength(byte[] data, int offset, int max)
	{
		int n = 0;
		// The scan stops at a zero byte, at max bytes or at the array end, whichever comes first,
		// so text with no terminator still ends.
		while(n < max && offset + n < data.length && data[offset + n] != 0)
		{
			n++;
		}
		return n;
	}

	public static String readString(byte[] data, int offset, int length)
	{
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}

	/**
	 * A fan count doubles the pay once per fan.
	 */
	public static int fanMultiple(byte fan)
	{
		// A fan of 3 gives 8; zero or negative fans pay 1.
		return fan <= 0 ? 1 : 1 << fan;
	}

	public static byte[] buildPacket(GameMessage msg)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			byte[] data = msg.data == null ? new byte[0] : msg.data;
			// The length counts everything after itself; with the default data array that is 18 +
			// 256 = 274.
			out.writeInt(HEADER + data.length);
			out.writeShort(msg.cmd);
			out.writeByte(msg.seat);
			out.writeByte(msg.arg);
			out.writeInt(msg.session);
			out.writeShort(msg.index);
			out.writeInt(msg.valueA);
			out.writeInt(msg.valueB);
			out.write(data);
			return bytes.toByteArray();
		}catch(IOException e)
		{
			// A ByteArrayOutputStream does not throw on write, so this turns the checked exception
			// into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads one frame; data is padded to GameMessage.DATA_SIZE so handlers may index it freely.
	 */
	public static GameMessage readPacket(DataInputStream in) throws IOException
	{
		int length = in.readInt();
		if(length < HEADER)
		{
			// A frame shorter than the fixed fields is rejected before anything is read.
			throw new IOException("bad frame length " + length);
		}
		GameMessage msg = new GameMessage();
		msg.cmd = in.readShort();
		msg.seat = in.readByte();
		msg.arg = in.readByte();
		msg.session = in.readInt();
		msg.index = in.readShort();
		msg.valueA = in.readInt();
		msg.valueB = in.readInt();
		// The array is never smaller than 256; bytes past what the frame holds stay zero, and a
		// longer frame gets a larger array.
		msg.data = new byte[Math.max(GameMessage.DATA_SIZE, length - HEADER)];
		in.readFully(msg.data, 0, length - HEADER);
		return msg;
	}
}
