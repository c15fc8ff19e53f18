/*
 * Declares INS as an empty public subclass of ISA that adds nothing.
 */
package com.velberia.voa.king;

import com.qihoo360.iad.joke.ISA;

public class INS extends ISA {

}
