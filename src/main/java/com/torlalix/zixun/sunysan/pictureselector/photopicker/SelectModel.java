package com.torlalix.zixun.sunysan.pictureselector.photopicker;

/**
 * Picker mode: SINGLE returns the first picture tapped, MULTI lets the user tick several.
 */
public enum SelectModel {
    SINGLE, MULTI
}
