/*
 * Saves the class group member list held by LargeDataForStuGroup into the local database without
 * blocking the main thread. onStartCommand parses the stored JSON's "list" array into entities and
 * hands them, with the start id, to a single-thread executor. The worker inserts them through
 * DBManager and then posts message 0 to mHandler, which stops the service for that start id on the
 * main thread. With no intent, no data, a JSON error or an empty list, the service stops itself
 * for that start id at once.
 */
package com.xiao.parent.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.xiao.parent.data.DBManager;
import com.xiao.parent.data.entity.ClassGroupMemberEntiity;
import com.xiao.parent.ui.bean.LargeDataForStuGroup;
import com.xiao.parent.utils.GsonTool;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存最大数据list（班群成员）
 *
 */
public class DBService extends Service {
    /**
     * Written in onStartCommand on the main thread and handed to the worker task started there.
     */
    private List<ClassGroupMemberEntiity> mList; //班群成员对象list

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            //从LargeDataForStuGroup中取出班群成员的json数据
            String data = LargeDataForStuGroup.getInstance().getData();

            if (!TextUtils.isEmpty(data)) {
                try {
                    //得到数据的json数组
                    JSONArray array = (new JSONObject(data)).optJSONArray("list");
                    //解析json，填充班群成员list
                    mList = GsonTool.jsonArray2List(array, ClassGroupMemberEntiity.class);
                    // A null or empty list skips the worker, so the code falls through to the
                    // stopSelf below.
                    if (mList != null && mList.size() > 0) {
                        //开启线程池单线程执行类
                        ExecutorService executorService = Executors.newSingleThreadExecutor();
                        executorService.execute(new MyThread(mList, startId));
                        // shutdown lets the already queued task finish and then ends the
                        // executor's thread, so each start uses one thread of its own.
                        executorService.shutdown();
                        return super.onStartCommand(intent, flags, startId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // stopSelf(startId) stops the service only if no later start has arrived, so the work of a
        // newer start is not cut off.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * DBManager插入班群成员对象，发送消息
     *
     */
    private class MyThread implements Runnable {
        private final List<ClassGroupMemberEntiity> list;
        private final int startId;

        MyThread(List<ClassGroupMemberEntiity> list, int startId) {
            this.list = list;
            this.startId = startId;
        }

        @Override
        public void run() {
            //DBManager插入班群成员对象
            (new DBManager(DBService.this)).insertInClassGroupMember(list);

            //handler消息0
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = startId;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * service, the main thread; the stop therefore runs there, after the insert has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //结束服务
                DBService.this.stopSelf(msg.arg1);
            }
        }
    };

}
