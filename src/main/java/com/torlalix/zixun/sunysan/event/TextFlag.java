package com.torlalix.zixun.sunysan.event;

/**
 * 事件：苗圃名（text）已新建或修改，enabled 为 true 表示新建。
 */
public class TextFlag {

    private final String text;
    private final boolean enabled;

    public TextFlag(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
