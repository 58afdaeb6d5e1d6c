/*
 * Holds process-wide static settings with no logic: PacketFactory increments sendIndex,
 * CommandHandler.onOpen sets gameType, and the scales convert design coordinates.
 */
package com.util;

/**
 * Shared settings: the scale from the 1920 x 1080 design canvas to the screen, the packet counter,
 * the room's game type and the chat phrases (message phrase numbers are 1-based).
 */
public final class Config
{
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	public static int sendIndex = 0;
	/**
	 * Until a round opens, the game type defaults to the piao variant.
	 */
	public static byte gameType = com.common.GameMode.GAMEKAWUXING_PIAO;
	/**
	 * Phrase number n from a message is chatPhrases[n - 1].
	 */
	public static String[] chatPhrases = {
		"快点吧，我等到花儿都谢了", "大家好，很高兴见到各位", "不要走，决战到天亮",
		"你的牌打得也太好了", "又断线了，网络怎么这么差", "不好意思，我要离开一会儿"
	};
}
