/*
 * Holds fixed desk coordinates in design-canvas pixels and has no logic; the constructor ignores
 * its context and release does nothing. Seats are local indexes: 0 is the player, 1 and 2 the
 * other two, matching the order used by CommandHandler and ButtonManager.
 */
package com.quarolio;

import android.content.Context;

/**
 * Every position of the desk on the 1920 x 1080 design canvas. screenWidth and screenHeight are
 * where the result panel (and the arena score sheet) is placed.
 */
public final class GameView
{
	public short screenWidth = 237;
	public short screenHeight = 71;

	// 手牌: seat 0 along the bottom, seat 1 down the right, seat 2 up the left
	public short handY = 934;
	/**
	 * Seat 0 lies along the bottom, so its hand has a single step; seats 1 and 2 have separate X
	 * and Y steps.
	 */
	public short seat0HandX = 650;
	public short seat0HandY = 940;
	public short seat0HandStep = 68;
	public short seat1HandX = 1720;
	public short seat1HandY = 180;
	public short seat1HandStepX = 0;
	/**
	 * With an X step of 0 and a Y step of 30, the side seats' hands run straight down a column.
	 */
	public short seat1HandStepY = 30;
	public short seat2HandX = 160;
	public short seat2HandY = 620;
	public short seat2HandStepX = 0;
	public short seat2HandStepY = 30;
	public short seat0LabelX = 40;
	public short seat0LabelY = 900;
	public short seat1LabelX = 1640;
	public short seat1LabelY = 140;
	public short seat2LabelX = 60;
	public short seat2LabelY = 180;

	// 牌池
	public short seat0OutX = 800;
	public short seat0OutY = 850;
	/**
	 * Seat 0's pool has a step along its row (46) and a separate step between rows (50).
	 */
	public short seat0OutStepX = 46;
	public short seat0OutStepY = 50;
	public short seat1OutX = 1300;
	public short seat1OutY = 220;
	public short seat1OutStepX = 0;
	public short seat1OutStepY = 46;
	/**
	 * The side pools run down columns 46 apart and use RowStep (48) to move sideways to the next
	 * column.
	 */
	public short seat1OutRowStep = 48;
	public short seat2OutX = 600;
	public short seat2OutY = 560;
	public short seat2OutStepX = 0;
	public short seat2OutStepY = 46;
	public short seat2OutRowStep = 48;

	// 吃碰杠
	public short seat0MeldX = 40;
	public short seat0MeldY = 950;
	public short seat0MeldStep = 44;
	public short seat1MeldX = 1720;
	public short seat1MeldY = 620;
	public short seat1MeldStepX = 0;
	public short seat1MeldStepY = 26;
	public short seat2MeldX = 160;
	public short seat2MeldY = 900;
	public short seat2MeldStepX = 0;
	public short seat2MeldStepY = 26;

	// 牌墙: two layers, the second drawn 10 above the first
	public short wall0FirstX = 1150;
	public short wall0FirstY = 610;
	public short wall0SecondX = 1150;
	public short wall0SecondY = 600;
	/**
	 * Each wall's second layer shares the first layer's X and sits 10 higher; the top and bottom
	 * walls step along X, and the side walls step 30 along Y.
	 */
	public short wall0Step = 36;
	public short wall1FirstX = 1230;
	public short wall1FirstY = 560;
	public short wall1SecondX = 1230;
	public short wall1SecondY = 550;
	public short wall1StepX = 0;
	public short wall1StepY = 30;
	public short wall2FirstX = 790;
	public short wall2FirstY = 220;
	public short wall2SecondX = 790;
	public short wall2SecondY = 210;
	public short wall2Step = 36;
	public short wall3FirstX = 730;
	public short wall3FirstY = 260;
	public short wall3SecondX = 730;
	public short wall3SecondY = 250;
	public short wall3StepX = 0;
	public short wall3StepY = 30;

	// 方向动画, 亮倒标记, 准备标记, 庄家标记
	public short selfAnimX = 915;
	public short selfAnimY = 500;
	public short rightAnimX = 1100;
	public short rightAnimY = 380;
	public short leftAnimX = 730;
	public short leftAnimY = 380;
	public short liangX0 = 300;
	public short liangY0 = 860;
	public short liangX1 = 1600;
	public short liangY1 = 80;
	public short liangX2 = 200;
	public short liangY2 = 120;
	public short ready0X = 915;
	public short ready0Y = 700;
	public short ready1X = 1450;
	public short ready1Y = 400;
	public short ready2X = 380;
	public short ready2Y = 400;
	public short ready3X = 915;
	public short ready3Y = 150;
	public short center0X = 40;
	public short center0Y = 830;
	public short center1X = 1780;
	public short center1Y = 70;
	public short center2X = 60;
	public short center2Y = 100;

	// 操作按钮与时钟
	public short buttonX = 420;
	public short buttonY = 770;
	public short buttonGap = 10;
	public short clockX = 1500;
	public short clockY = 620;
	/**
	 * The clock's text sits 27 right of and 73 below the clock image's corner.
	 */
	public short clockTextX = 1527;
	public short clockTextY = 693;

	// 杠牌面板
	public short gangPanelX = 600;
	/**
	 * The gang panel spans x 600 to 1300 and y 700 to 870; items start at x 630 and repeat every
	 * 84 (64 wide plus a 20 gap), so eight items end at 1282, inside the right edge.
	 */
	public short gangPanelY = 700;
	public short gangPanelWidth = 700;
	public short gangPanelHeight = 170;
	public short gangItemX = 630;
	public short gangItemY = 740;
	public short gangItemWidth = 64;
	public short gangItemGap = 20;

	// 暗倒对话框
	public short dialogX = 510;
	public short dialogY = 300;
	public short dialogOffsetX = 0;
	public short dialogOffsetY = 0;
	public short dialogTileX = 600;
	public short dialogTileY = 360;
	public short dialogTileWidth = 100;
	public short dialogTileGap = 30;
	/**
	 * Confirm spans x 560 to 900 and cancel 1010 to 1350, both 120 tall from y 560.
	 */
	public short confirmButtonX = 560;
	public short cancelButtonX = 1010;
	public short dialogButtonY = 560;
	public short dialogButtonWidth = 340;
	public short dialogButtonHeight = 120;
	/**
	 * These repeat the dialog button values above under shorter names; a change to one set does
	 * not change the other.
	 */
	public short confirmX = 560;
	public short cancelX = 1010;
	public short rowY = 560;
	public short rowW = 340;
	public short rowH = 120;

	// 战绩
	public short closeButtonX = 1560;
	public short closeButtonY = 90;
	/**
	 * Same values as closeButtonX and closeButtonY; the close area is 110 square.
	 */
	public short closeX = 1560;
	public short closeY = 90;
	public short closeW = 110;
	public short closeH = 110;
	/**
	 * The left box starts at the same x as screenWidth, 237; adding boxGap gives 1682, and the
	 * boxes run from y 11 down to 949.
	 */
	public short leftBoxX = 237;
	public short boxGap = 1445;
	public short boxY = 11;
	public short boxH = 938;
	/**
	 * Column layout of the score sheet; these names match PlayerState's layout fields, with text
	 * set 20 right of the header and rows 42 apart.
	 */
	public short quaroLioHeaderX = 300;
	public short quaroLioTextX = 320;
	public short quaroLioColumnWidth = 450;
	public short quaroLioTopY = 180;
	public short quaroLioStartY = 240;
	public short quaroLioSpareY = 900;
	public short quaroLioFooterY = 960;
	public float quaroLioLineSpacing = 42;

	public GameView(Context context)
	{
	}

	public void release()
	{
	}
}
