/*
 * Three constants, TAG, UNTAG and GPS, with no fields or methods.
 */
package com.evnelia.map;

enum TagAction {
	TAG, UNTAG, GPS,
}
