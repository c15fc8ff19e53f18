/*
 * Declares IIA as an empty public subclass of IA that adds nothing.
 */
package com.velberia.voa.king;

import com.qihoo360.iad.joke.IA;

public class IIA extends IA {

}
