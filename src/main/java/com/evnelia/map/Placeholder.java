/*
 * An empty final class with no members or behavior.
 */
package com.evnelia.map;

public final class Placeholder {}
