/*
 * Declares the image and title getters that a list item must provide.
 */
package com.velberia.voa.bean;

public interface IBaseData {

    String getImage();

    String getTitle();
}
