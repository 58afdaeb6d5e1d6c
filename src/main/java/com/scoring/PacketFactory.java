/*
 * Builds the desk's outgoing frames through one helper, which fills a GameMessage and serializes
 * it with BitmapLoader.buildPacket. Each call uses up one Config.sendIndex, and session is copied
 * from the static sequence, which callers keep current.
 */
package com.scoring;

import com.quarolio.GameMessage;
import com.util.BitmapLoader;
import com.util.Config;

/**
 * Builds the desk's packets like the hu packet in DeskScreen: own seat, arg -1, the session of the
 * last turn message, and the next index of Config.sendIndex.
 */
public final class PacketFactory
{
	public static final short CMD_BEGIN = 0x3;
	public static final short CMD_DISCARD = 0x2;
	public static final short CMD_ACTION = 0x7;
	public static final short CMD_PIAO = 0x8;
	public static final short CMD_LIANG = 0xB;

	public static int sequence;

	private static byte[] build(short cmd, byte seat, int valueA, int valueB, short[] tiles, int count)
	{
		GameMessage packet = new GameMessage();
		packet.cmd = cmd;
		packet.arg = -1;
		packet.seat = seat;
		packet.session = sequence;
		packet.valueA = valueA;
		packet.valueB = valueB;
		// Only count tiles are copied, each as its low byte; the rest of the 256 data bytes stay
		// zero, and a null tiles array copies none.
		for(int i = 0; tiles != null && i < count; i++)
		{
			packet.data[i] = (byte)tiles[i];
		}
		// The index wraps at 65535, and the short cast turns values from 32768 upward negative;
		// for example, 40000 is sent as -25536.
		packet.index = (short)(Config.sendIndex++ % 65535);
		return BitmapLoader.buildPacket(packet);
	}

	/** 过: an action with code 0. */
	public static byte[] pass(byte seat)
	{
		return build(CMD_ACTION, seat, 0, 0, null, 0);
	}

	public static byte[] discard(byte seat, short tile)
	{
		// The discarded tile goes in the low byte of valueB, and valueA stays 0.
		return build(CMD_DISCARD, seat, 0, tile & 0xff, null, 0);
	}

	/** 碰 (8) or 杠 (16, 32, 64) of a tile: the code in the upper 16 bits of valueA, like hu. */
	public static byte[] action(byte seat, short code, short tile)
	{
		// Shift and & bind before |, so code 8 with tile 0x25 gives valueA 0x80025.
		return build(CMD_ACTION, seat, code << 16 | tile & 0xff, 0, null, 0);
	}

	/** 亮倒 with the concealed triplets kept hidden: their count in valueA, the tiles in data. */
	public static byte[] declareAnDao(byte seat, byte count, short[] tiles)
	{
		// count is both valueA and how many tiles are copied, so tiles must hold at least count
		// entries.
		return build(CMD_LIANG, seat, count, 0, tiles, count);
	}

	/** 开始 or 继续: asks for a round. */
	public static byte[] create(byte seat)
	{
		return build(CMD_BEGIN, seat, 0, 0, null, 0);
	}

	/** 漂 (1) or 不漂 (0). */
	public static byte[] piao(byte seat, byte choice)
	{
		return build(CMD_PIAO, seat, choice, 0, null, 0);
	}
}
