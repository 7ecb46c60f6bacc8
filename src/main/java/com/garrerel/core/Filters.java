/*
 * Holds three public flags that select garrerel posts, user posts and the caller's own posts; all
 * start false.
 */
package com.garrerel.core;

public class Filters {
	
	public boolean garrerel_posts;
	public boolean user_posts;
	public boolean my_posts;
}
