/*
 * Gives bound clients the service and a queue of MiaoMu records that UpFileService.startUpload
 * later reads and uploads. Items are added either back to front or by merging only those newer
 * than the last queued item.
 */
package com.torlalix.zixun.service;

import android.app.Service;
import android.os.Binder;
import android.util.Log;

import com.torlalix.zixun.bean.MiaoMu;

import java.util.ArrayList;

public class UploadBinder extends Binder {

    Service service;
    ArrayList<MiaoMu> queue = new ArrayList<>();

    public Service getService() {
        return service;
    }

    public ArrayList<MiaoMu> getQueue() {
        return queue;
    }

    public UploadBinder(Service service) {
        this.service = service;
    }

    /**
     * Appends the given list back to front, so [a, b, c] is queued as c, b, a; an empty list
     * leaves the queue unchanged.
     */
    public void enqueueMiaoMus(ArrayList<MiaoMu> miaoMuArrayList) {
        if (miaoMuArrayList.size() > 0) {
            for (int i = miaoMuArrayList.size() - 1; i >= 0; i--) {
                queue.add(miaoMuArrayList.get(i));
            }
        }
        Log.e("","后台启动上传苗木的数量 ="+queue.size());
    }

    /**
     * With needUpload set and a non-empty queue, appends back to front only items whose id exceeds
     * the last queued id and returns true; for example, last id 5 and new ids 4, 6, 7 add 7 then
     * 6. Otherwise it appends everything and returns false.
     */
    public boolean mergeNewMiaoMus(ArrayList<MiaoMu> newMiaoMus, boolean needUpload) {
        Log.e("","网络变化 添加新数据 ="+newMiaoMus.size()+"原来苗木的数量 ="+queue.size());
        if (needUpload) {
            if (queue.size() > 0) {
                MiaoMu last = queue.get(queue.size() - 1);
                for (int i = newMiaoMus.size() - 1; i >= 0; i--) {
                    MiaoMu newMiao = newMiaoMus.get(i);
                    if (last.id < newMiao.id) {
                        queue.add(newMiao);
                    }
                }
                return true;
            } else {
                queue.addAll(newMiaoMus);
            }
        } else {
            queue.addAll(newMiaoMus);
        }

        Log.e("","网络变化 添加新数据 ="+newMiaoMus.size());
        return false;
    }
}
