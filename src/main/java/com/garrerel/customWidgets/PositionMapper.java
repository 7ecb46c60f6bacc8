package com.garrerel.customWidgets;

/**
 * Takes and returns an int index. No range is enforced here.
 */
public interface PositionMapper {
    /**
     * Maps the given position to another position.
     */
    int mapIndex(int i);
}
