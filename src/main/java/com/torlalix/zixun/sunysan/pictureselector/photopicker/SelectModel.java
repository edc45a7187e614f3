package com.torlalix.zixun.sunysan.pictureselector.photopicker;

/**
 * Picker mode: MULTI lets the user tick several pictures.
 */
public enum SelectModel {
    MULTI
}
