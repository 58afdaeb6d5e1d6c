/*
 * Holds a named bet range: minimum, maximum and step size, all public and unchecked.
 */
package com.quarolio;

public final class BetInfo
{
    public String name;
    public int minBet;
    public int maxBet;
    public int step;
}
