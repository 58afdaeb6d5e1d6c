/*
 * A Tile placed at a short x, y with an extra gangType byte; reset only runs Tile's reset and
 * leaves gangType as it was.
 */
package com.quarolio;

import com.fendatia.Tile;

// 继承 Tile 的精灵类
public final class PlayerSprite extends Tile
{
    public byte gangType;

    public PlayerSprite(short x, short y)
    {
        super(x, y);
    }

    // 重置：交由父类处理
    public final void reset()
    {
        super.reset();
    }
}
