/*
 * Two static switches, enabled and paused, shared across the process and false until set.
 */
package com.quarolio;

// 全局开关标志
public final class GameFlags
{
    public static boolean enabled;
    public static boolean paused;
}
