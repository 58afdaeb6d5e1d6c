/*
 * Holds three-frame animations for the self, right and left seats, each stepping every 300 ms.
 */
package com.quarolio;

import cyberix.desk.R;

/**
 * The turn-direction animations, one per local seat, shown at the seat whose turn it is.
 */
public final class VipAnimations
{
	public int[] selfFrames = { R.drawable.dir_self1, R.drawable.dir_self2, R.drawable.dir_self3 };
	public int[] rightFrames = { R.drawable.dir_right1, R.drawable.dir_right2, R.drawable.dir_right3 };
	public int[] leftFrames = { R.drawable.dir_left1, R.drawable.dir_left2, R.drawable.dir_left3 };
	/**
	 * These start at 0, 0; the desk positions for them are kept in GameView's selfAnim, rightAnim
	 * and leftAnim fields.
	 */
	public Animation selfAnim = new Animation(300, selfFrames, (short)0, (short)0);
	public Animation rightAnim = new Animation(300, rightFrames, (short)0, (short)0);
	public Animation leftAnim = new Animation(300, leftFrames, (short)0, (short)0);
}
