/*
 * Declares IBS as an empty public subclass of ISB that adds nothing.
 */
package com.velberia.voa.king;

import com.qihoo360.iad.joke.ISB;

public class IBS extends ISB {

}
