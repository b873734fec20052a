/*
 * Keeps a Pushwoosh tag that holds a list of subscribed channels in step with a local copy, and
 * also wraps badge updates and single-tag sends. The caller first passes a context and PushManager
 * to initialize, then names the list tag with setChannelTagName, which resets the local list and
 * fetches the server's tags asynchronously. Until that fetch returns, subscribe and unsubscribe
 * only queue their change under the queue's lock. The fetch callback then loads the server list,
 * replays the queue in order and sends the merged list. After loading, each change that alters the
 * list sends the whole list at once.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import com.pushwoosh.PushManager;
import com.pushwoosh.SendPushTagsCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push微风通知工具
 */
public class PushwooshHelper {
    /**
     * Lazily created single instance; getInstance is synchronized, so concurrent first calls build
     * only one.
     */
    private static PushwooshHelper pwInstance = null;

    private PushManager  pushManagerForHelper = null;
    private Context      contextForHelper     = null;

    private String channelName = null;
    /**
     * Starts false, so changes made before any channel name is set are queued too; subscribe and
     * unsubscribe read it under the tagsTobeProcess lock.
     */
    boolean isLoaded = false;
    private volatile List<String> channelVals = Collections.synchronizedList(new ArrayList<String>());//***取得通道集合为笼统的接口

    /**
     * Pending changes as {channel, op} pairs, where op is "insert" or "delete", kept in call order
     * for replay.
     */
    private List<String[]>   tagsTobeProcess = Collections.synchronizedList(new ArrayList<String[]>());

    //***构造程序
    private PushwooshHelper() {

    }

    //***取得Pushwoosh辅助者的单例
    public static synchronized PushwooshHelper getInstance() {
        if( null == pwInstance ) {
            pwInstance = new PushwooshHelper();
        }

        return pwInstance;
    }

    //***刷新通道内的资料
    private void refreshChannelTags() {
        PushManager.GetTagsListener callbackGet = new PushManager.GetTagsListener() {
            @Override
            public void onTagsReceived(Map<String, Object> map) {
                // Only an ArrayList value stored under the channel tag is copied; a missing or
                // differently typed value leaves the list as setChannelTagName reset it.
                Object val = map.get(channelName);
                if( null != val && val instanceof ArrayList<?> ) {
                    ArrayList<?>  vals = (ArrayList<?>)val;

                    synchronized (channelVals) {
                        channelVals.clear();
                        for ( int i=0; i<vals.size(); i++) {
                            channelVals.add( (String)vals.get(i) );
                        }
                    }
                }

                //***检查有无延迟执行的档案
                // The queue stays locked until isLoaded is set, so no call queues into a cleared list.
                synchronized (tagsTobeProcess) {
                    if( 0 == tagsTobeProcess.size() ) {
                        isLoaded = true;
                    } else {
                        // Replays the queue in order, and any op other than "insert" removes. For
                        // example, server list [a, b] with queued {c, insert} then {a, delete}
                        // ends as [b, c], which is then sent.
                        for(String[] paras : tagsTobeProcess){
                            if(paras[1].equals("insert")){
                                //检查是否存在，不存在就加入list
                                if(!channelVals.contains(paras[0])){
                                    synchronized (channelVals) {
                                        channelVals.add( paras[0] );
                                    }
                                }
                            }else{
                                //检查是否存在，删除list中的记录
                                if(channelVals.contains(paras[0])){
                                    synchronized (channelVals) {
                                        channelVals.remove( paras[0] );
                                    }
                                }
                            }
                        }

                        tagsTobeProcess.clear();
                        isLoaded = true;

                        //***重新写回档
                        // The whole merged list is sent, replacing the tag's value on the server.
                        setListTag( channelName, channelVals.toArray(new String [ channelVals.size() ]) );
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        };

        // Before initialize there is no context, so no fetch is made and isLoaded stays false.
        if( null != contextForHelper ) {
            PushManager.getTagsAsync(contextForHelper, callbackGet);
        }
    }

    //***增加徽章数目
    public void addBadgeNumber(int diff) {
        if( null != pushManagerForHelper ) {
            // Reads the current badge and adds diff; for example, badge 3 with diff -1 becomes 2.
            // It does nothing until initialize supplies the PushManager.
            pushManagerForHelper.setBadgeNumber( pushManagerForHelper.getBadgeNumber() + diff );
        }
    }

    //***初值
    public void initialize(Context context, PushManager pushManager) {
        this.contextForHelper     = context.getApplicationContext();//***防止传进来的关联结构死了
        this.pushManagerForHelper = pushManager;
    }

    //***设定徽章值
    public void setBadgeNumber(int val) {
        if( null != pushManagerForHelper ) {
            pushManagerForHelper.setBadgeNumber( val );
        }
    }

    //***设定频道名字，并且刷新内容
    public void setChannelTagName(String channelName) {
        this.channelName  = channelName;
        // The previous tag's values are dropped. An empty name stops here with isLoaded left as it
        // was, and no fetch is made.
        channelVals = Collections.synchronizedList(new ArrayList<String>());  //***重开空间

        if( 0 == this.channelName.length() ) {
            return;
        }

        this.isLoaded = false;
        refreshChannelTags();
    }

    //***设定数字型标签
    public void setIntTag(String tag, int data) {
        Map<String, Object> tags = new HashMap<String, Object>();
        // Sends a one-entry tag map whose callback ignores every result; nothing is sent before
        // initialize.
        tags.put(tag, data);

        SendPushTagsCallBack sendTagsCB = new SendPushTagsCallBack() {
            @Override
            public void onSentTagsError(Exception e) {
            }

            @Override
            public void onSentTagsSuccess(Map<String, String> map) {
            }

            @Override
            public void taskStarted() {
            }
        };

        if( null != contextForHelper ) {
            PushManager.sendTags(contextForHelper, tags, sendTagsCB);
        }
    }

    //***设定列表型标签
    public void setListTag(String tag, String[] data) {
        Map<String, Object> tags = new HashMap<String, Object>();
        // Same send pattern as setIntTag, with the whole array as the tag's value.
        tags.put(tag, data);

        SendPushTagsCallBack sendTagsCB = new SendPushTagsCallBack() {
            @Override
            public void onSentTagsError(Exception e) {
            }

            @Override
            public void onSentTagsSuccess(Map<String, String> map) {
            }

            @Override
            public void taskStarted() {
            }
        };

        if( null != contextForHelper ) {
            PushManager.sendTags(contextForHelper, tags, sendTagsCB);
        }
    }

    //***设定字符串型标签
    public void setStringTag(String tag, String data) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put(tag, data);

        SendPushTagsCallBack sendTagsCB = new SendPushTagsCallBack() {
            @Override
            public void onSentTagsError(Exception e) {
            }

            @Override
            public void onSentTagsSuccess(Map<String, String> map) {
            }

            @Override
            public void taskStarted() {
            }
        };

        if( null != contextForHelper ) {
            PushManager.sendTags(contextForHelper, tags, sendTagsCB);
        }
    }

    //***订阅某讯息频道
    public void subscribe(String channel) {
        //***检查是否可操作
        synchronized (tagsTobeProcess) {
          // Checking and enqueueing under the queue lock means the fetch callback either replays
          // this entry or has already set isLoaded before this check.
          if(!isLoaded){
              tagsTobeProcess.add(new String[]{channel,"insert"});
              return;
          }
        }

        // Duplicates are not added, and the list is sent only when it actually changed.
        if( -1 == channelVals.indexOf(channel) ) {
            synchronized (channelVals) {
                channelVals.add( channel );
            }

            setListTag( channelName, channelVals.toArray(new String [ channelVals.size() ]) );
        }
    }

    //***解除某讯息频道
    public void unsubscribe(String channel) {
        //***检查是否可操作
        synchronized (tagsTobeProcess) {
          if(!isLoaded){
              tagsTobeProcess.add(new String[]{channel,"delete"});
              return;
          }
        }

        // Removing an absent channel sends nothing; otherwise the shortened list is sent under
        // channelName.
        if( -1 != channelVals.indexOf(channel) ) {
            synchronized (channelVals) {
                channelVals.remove( channel );
            }

            setListTag( channelName, channelVals.toArray(new String [ channelVals.size() ]) );
        }
    }
};
