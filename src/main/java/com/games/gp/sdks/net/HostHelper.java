/*
 * Chooses and remembers the server node name that GlobalUrilHelper puts before the host. The node
 * is cached in mCurrentServerNode and saved under the preference key server_node_selected, so a
 * node chosen once is reused on later launches. trySelectNode asks an IHostSwitch, picked by app
 * id, only when nothing is stored. getServerNode falls back to a default chosen by app id without
 * saving it.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.common.CommonHostUtils;
import com.games.gp.sdks.net.common.IHostSwitch;
import com.games.gp.sdks.net.common.UltrmanHostUtils;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class HostHelper {

    private static IHostSwitch mImpl;
    private static String mCurrentServerNode = "";

    private static IHostSwitch getHostSwitch() {
        // Chosen once: app id 100100 gets UltrmanHostUtils and every other id gets
        // CommonHostUtils.
        if (mImpl == null) {
            int app_id = Utils.getAppId(GlobalHelper.getmCurrentActivity());
            if (app_id == 100100) {
                mImpl = new UltrmanHostUtils();
            } else {
                mImpl = new CommonHostUtils();
            }
        }
        return mImpl;
    }

    public static void trySelectNode(final Action<Boolean> callback) {
        // Runs for both a stored node and a newly chosen one: saves it, activates it on the host
        // switch, then reports true. The callback never receives false here.
        Action<String> wrapper = new Action<String>() {
            @Override
            public void onResult(String type) {
                // The toast appears only when a particular test package is installed on the
                // device.
                if(Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.joym.log.test")){
                    GlobalHelper.showToast("当前节点为：" + type);
                }
                // 选服完成
                switchServerNode(type);
                getHostSwitch().activeType(type);

                if(callback != null){
                    callback.onResult(true);
                }
            }
        };

        String currentNode = getCurrentNode();
        if (TextUtils.isEmpty(currentNode)) {
            getHostSwitch().switchHost(wrapper);
        } else {
            wrapper.onResult(currentNode);
        }
    }

    /**
     * Unlike trySelectNode, this does not call activeType on the host switch.
     */
    public static void forceSwitchToNode(String node){
        if(Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.joym.log.test")){
            GlobalHelper.showToast("强制切换服务器节点：" + node);
        }
        switchServerNode(node);
    }

    public static String getServerNode(){
        // The default is not saved, so a later trySelectNode still runs switchHost. For example,
        // nothing stored with app id 100100 returns "sg".
        if(TextUtils.isEmpty(mCurrentServerNode)){
            String pre = getCurrentNode();
            // 为空，按AppId选择默认节点
            if(TextUtils.isEmpty(pre)){
                int app_id = Utils.getAppId(GlobalHelper.getmCurrentActivity());
                if (app_id == 100100) {
                    mCurrentServerNode = "sg";
                } else {
                    mCurrentServerNode = "us";
                }
            }else{
                mCurrentServerNode = pre;
            }

        }
        return mCurrentServerNode;
    }

    /**
     * Updates both the cache and the preferences so getServerNode and a later trySelectNode agree.
     */
    public static void switchServerNode(String node){
        mCurrentServerNode = node;
        DataCenter.SetStringToSp("server_node_selected", node);
    }

    private static String getCurrentNode(){
        return DataCenter.GetStringFromSp("server_node_selected", "");
    }
}
