package com.garrerel.core;

/**
 * One entry of MapDataAsJsonParserObj. No caller reads a member, so it holds no fields.
 */
public class MapDataAsJsonSubParserObj {
}
