/*
 * Reading hand: left-hand or right-hand page-turn habit.
 */
package com.zenririo.comicsreader.reader.setting;

/**
 * 翻页习惯: 左手模式 / 右手模式
 */
public enum Habit {
    LEFT_HABIT,
    RIGHT_HABIT
}
