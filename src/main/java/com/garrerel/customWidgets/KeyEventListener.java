/*
 * Package-private callback that receives an EditTextWithKeyboardEvent and a text string on pre-IME
 * key events.
 */
package com.garrerel.customWidgets;

interface KeyEventListener {

    public void onKeyPreIme(EditTextWithKeyboardEvent view, String text);

}
