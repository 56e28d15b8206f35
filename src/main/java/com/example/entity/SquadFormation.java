package com.example.entity;

/**
 * Formation patterns for Zombie Squads.
 * 战斗队形枚举
 */
public enum SquadFormation {
    FOLLOW,           // 跟随 - 默认
    CIRCLE,           // 圆环
    SHIELD_CIRCLE,    // 盾圈
    BAND,             // 人群 - staggered rows with jitter
    SKIRMISH,         // 散开
    WEDGE,            // 楔形
    LOOSE,            // 散乱 - 螺旋散开

    /**
     * Column count scales with the square root of the squad size, minimum 3.
     */
    SQUARE,           // 方阵 — dense rows×cols block
    /**
     * Always four rows; the column count grows with the squad size.
     */
    BLOCK,            // 阵 — compact block, four rows
    HALF_WEDGE,       // 半楔形 — one-sided tip
    /**
     * Side of the arc depends on squad type.
     */
    HALF_FAN,         // 半扇形 — 120° sweep
    HALF_CRESCENT,    // 半月形 — curved arc
}
