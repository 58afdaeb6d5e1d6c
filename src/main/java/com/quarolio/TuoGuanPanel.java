/*
 * Places the auto-play cancel button over the hand, at a position worked out from the desk layout.
 */
package com.quarolio;

import cyberix.desk.R;

/**
 * Auto-play (托管) after repeated timeouts: its cancel button is shown above the hand; any key or
 * a touch on the desk cancels auto-play.
 */
public final class TuoGuanPanel
{
	public Sprite cancelButton;

	public TuoGuanPanel(GameView layout)
	{
		// With handY 934, the button's top edge sits at y 764, 170 above the hand.
		cancelButton = new Sprite((short)790, (short)(layout.handY - 170), R.drawable.cancel_normal);
	}
}
