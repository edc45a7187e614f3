package com.torlalix.zixun.sunysan.event;

import com.torlalix.zixun.bean.MiaoMu;

/**
 * 事件：更新后的苗木，替换列表里的那一条。
 */
public class MiaoMuHolder {

    private final MiaoMu miaoMu;

    public MiaoMuHolder(MiaoMu miaoMu) {
        this.miaoMu = miaoMu;
    }

    public MiaoMu getMiaoMu() {
        return miaoMu;
    }
}
