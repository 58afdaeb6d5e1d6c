package com.quarolio;

/**
 * The turn clock: its sprite at x, y and the seconds left drawn at textX, textY.
 * Plain mutable holder; clock starts null and no field is validated.
 */
public final class SeatInfo
{
    public boolean isOpen;
    public short textX;
    public short textY;
    public Sprite clock;
    public short y;
    public short x;
    public byte seconds;
}
