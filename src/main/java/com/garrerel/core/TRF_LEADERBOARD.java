package com.garrerel.core;

/**
 * Leaderboard held by GetLeaderBoardParserObj. No caller reads a member, so it holds no fields.
 */
public class TRF_LEADERBOARD {
}
