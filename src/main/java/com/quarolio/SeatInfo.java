package com.quarolio;

/**
 * Plain mutable holder; owner starts null and no field is validated.
 */
public final class SeatInfo
{
    public boolean isOpen;
    public short count;
    public short total;
    public Sprite owner;
    public short card;
    public short index;
    public byte mode;
}
