/*
 * Declares IRLA as an empty public subclass of IB that adds nothing.
 */
package com.velberia.voa.king;

import com.qihoo360.iad.joke.IB;

public class IRLA extends IB {

}
