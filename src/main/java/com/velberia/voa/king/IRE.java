/*
 * Declares IRE as an empty public subclass of IR that adds nothing.
 */
package com.velberia.voa.king;

import com.qihoo360.iad.joke.IR;

public class IRE extends IR {

}
