/*
 * Declares IRSA as an empty public subclass of IC that adds nothing.
 */
package com.velberia.voa.king;

import com.qihoo360.iad.joke.IC;

public class IRSA extends IC {

}
