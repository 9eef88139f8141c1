/*
 * Fetches a game's server list and a user's game roles, answering from a local cache or database
 * where it can and from HTTPS calls otherwise, and reports results through caller callbacks.
 * Server queries try CacheUtils first, then GSHttpsUtil, and map the server's return codes (0,
 * 401, 402, 300, 200, 900, 901) onto the client's own codes; queryRecoServers passes its result on
 * to queryReco, which merges a second list into it. Role queries read legal rows from GSDBUtil,
 * hold back repeat network refreshes per queryKey through timeStampCache, replace local rows with
 * the server's, then ask which servers are valid and look up matching roles per valid server. Role
 * writes save to the database first, mark rows pending, and upload all pending rows, with
 * updateRole spacing uploads by TAKT_TIME seconds. The one shared instance holds timeStampCache
 * and TAKT_TIME.
 */
package com.elvano.gserver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.gserver.entity.GSDBRole;
import com.elvano.gserver.entity.GSGameRole;
import com.elvano.gserver.entity.GSRespRoleResult;
import com.elvano.gserver.entity.GSRespServerAppointResult;
import com.elvano.gserver.entity.GSRespServerItem;
import com.elvano.gserver.entity.GSRespServerRecoResult;
import com.elvano.gserver.entity.GSRespServerResult;
import com.elvano.gserver.entity.GSResqRole;
import com.elvano.gserver.utils.CacheUtils;
import com.elvano.gserver.utils.GSConvert;
import com.elvano.gserver.utils.GSDBUtil;
import com.elvano.gserver.utils.GSHttpsUtil;
import com.elvano.gserver.utils.GSTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逻辑控制类
 */
public class GSController {

    /**
     * Upload spacing in seconds, 60 unless setUpdateInterval changes it, which keeps it within 0
     * to 600. It is static, so a change applies to every caller. updateRole compares it with
     * second timestamps, while queryLastLogin multiplies it by 1000 to compare with millisecond
     * timestamps.
     */
    private static int TAKT_TIME = 60;
    /**
     * Created lazily by getInstance.
     */
    private static GSController instance;
    /**
     * Maps a caller-supplied queryKey to the millisecond time at which a network role query last
     * started under that key. queryGameRoles and queryLastLogin share this map, so a query by one
     * method under a key also holds back the other method under the same key. The shown code
     * overwrites entries but never removes them.
     */
    private Map<String, Long> timeStampCache = new HashMap<>();

    /**
     * The method is synchronized, so two threads making the first call at once still get a single
     * shared instance.
     */
    public static synchronized GSController getInstance() {
        if (instance == null) {
            instance = new GSController();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private GSController() {

    }

    /**
     * Cache-first server list query. The callback is handed to the cache helper, and a true result
     * ends the call with no request, so any reply in that case comes from the helper. The last
     * flag is false before the request and true in the fallback paths. The cache key is built from
     * gameId, opId, loginKey, clientType, limit and backColumns; extraParam only reaches the
     * network request, so two calls that differ only in extraParam share one cache entry.
     */
    public void queryGameServers(final Context o_context, final String gameId, final String opId, final String loginKey, final int clientType, final int limit, String extraParam, final GServerCallBack callback, final String backColumns) {
        boolean isCache = CacheUtils.isCallBackData(o_context, gameId, opId, loginKey, clientType, limit, backColumns, callback, false);//发起请求之前先判断是否有缓存数据，如果有则不进行网络请求
        if (isCache) {
            LogUtils.d("queryGameServers,发起请求前使用缓存返回了数据");
            return;
        }
        // The request runs asynchronously. Each outcome below either replies through the callback
        // or leaves the reply to the cache helper.
        GSHttpsUtil.getInstance().queryServers(gameId,
                opId,
                loginKey,
                clientType,
                limit,
                extraParam,
                backColumns,
                new GSHttpsUtil.HServerBack() {
                    @Override
                    public void onSuccess(GSRespServerResult resp) {
                        // A null response object counts as a server access error, -611, with no
                        // cache fallback.
                        if (resp == null) {
                            callback.onFailure(-611, "访问服务器出错");
                            return;
                        }
                        // Code 0 is success, but the payload can still be missing.
                        if (resp.getRetCode() == 0) {
                            if (resp.getData() == null) {
                                Log.e("onSuccess", "resp.getData()==null");
                                // A success with no payload falls back to the cache with the
                                // fallback flag. -611 is reported only when the helper finds
                                // nothing to return.
                                boolean isCache = CacheUtils.isCallBackData(o_context, gameId, opId, loginKey, clientType, limit, backColumns, callback, true);
                                if (isCache) {
                                    LogUtils.d("queryGameServers,resp.getData()==null使用缓存返回了数据");
                                    return;
                                }
                                callback.onFailure(-611, "访问服务器出错");
                            } else {
                                // The full response is stored under the request's key before the
                                // caller is told, so the next cache-first call can answer from it.
                                // The caller receives the server's total count and the list of
                                // server entries as strings.
                                List<String> backServers = resp.getData().getList();
                                CacheUtils.saveGSRespServerResult(o_context, gameId, opId, loginKey, clientType, limit, backColumns, resp);
                                callback.onSuccess(resp.getData().getTotalCount(), backServers);
                            }
                        } else if (401 == resp.getRetCode()) {
                            // 401 means no data. The caller gets code 0, and then the cached entry
                            // for this key is deleted, so the next call goes to the network
                            // instead of replaying an old list.
                            callback.onFailure(0, "无数据");
                            CacheUtils.deleteCache(o_context, gameId, opId, loginKey, clientType, limit, backColumns);
                        } else if (402 == resp.getRetCode()) {
                            // The remaining branches translate server codes: 402 gives -616, 300
                            // gives -611, 200 gives -610, 900 gives -613 and 901 gives -614.
                            callback.onFailure(-616, "风控拒绝");
                        } else if (300 == resp.getRetCode()) {
                            callback.onFailure(-611, "内部服务错误");
                        } else if (200 == resp.getRetCode()) {
                            callback.onFailure(-610, "请求参数错误");
                        } else if (900 == resp.getRetCode()) {
                            callback.onFailure(-613, "签名错误");
                        } else if (901 == resp.getRetCode()) {
                            callback.onFailure(-614, "签名超时");
                        } else {
                            // Any code not matched above becomes -602.
                            callback.onFailure(-602, "请求返回错误");
                        }

                    }

                    //网络出错请求缓存
                    @Override
                    public void onFailure(Exception e, String msg) {
                        // On a transport failure, cached data is tried first. Only when the helper
                        // returns nothing is the failure logged with its stack trace and reported
                        // as -601 with the transport message.
                        boolean isCache = CacheUtils.isCallBackData(o_context, gameId, opId, loginKey, clientType, limit, backColumns, callback, true);
                        if (isCache) {
                            LogUtils.d("queryGameServers,请求异常网络问题？使用缓存返回了数据");
                            return;
                        }
                        LogUtils.w("queryGameServers failed: " + msg + "\n" + Log.getStackTraceString(e));
                        callback.onFailure(-601, msg);
                    }
                });
    }

    //更新推荐列表和新区列表
    public void queryRecoServers(final Context o_context, final String gameId, final String opId, final String loginKey, final int clientType, final int limit, final String loginForNew, String extraParam, final GServerCallBack callback, final String backColumns) {
        // Same flow as queryGameServers, except that a successful list goes on to queryReco for
        // merging. A loginForNew of "0" skips the cache check, so that login always hits the
        // network. Any other value, null included (since "0".equals(null) is false), takes the
        // cache-first path.
        if ("0".equals(loginForNew)) {//每次都要请求接口，不判断本地缓存
            //新号登录
        } else {//判断本地缓存
            boolean isCache = CacheUtils.isCallBackData(o_context, gameId, opId, loginKey, clientType, limit, backColumns, callback, false);//发起请求之前先判断是否有缓存数据
            if (isCache) {
                LogUtils.d("queryGameServers,发起请求前使用缓存返回了数据");
                return;
            }
        }
        // The request is the same as in queryGameServers, with the same parameters and the same
        // cache key.
        GSHttpsUtil.getInstance().queryServers(gameId,
                opId,
                loginKey,
                clientType,
                limit,
                extraParam,
                backColumns,
                new GSHttpsUtil.HServerBack() {
                    @Override
                    public void onSuccess(final GSRespServerResult resp) {
                        // A null response gives -611, as in queryGameServers.
                        if (resp == null) {
                            callback.onFailure(-611, "访问服务器出错");
                            return;
                        }
                        if (resp.getRetCode() == 0) {
                            // Unlike queryGameServers, a success with no payload does not fall
                            // back to the cache here; it is reported as -611 at once.
                            if (resp.getData() == null) {
                                Log.e("onSuccess", "resp.getData()==null");
                                callback.onFailure(-611, "访问服务器出错");
                                return;
                            } else {
                                Log.e("onSuccess", "queryReco");
                                //更新list
                                CacheUtils.saveGSRespServerResult(o_context, gameId, opId, loginKey, clientType, limit, backColumns, resp);
                                // The unmerged response was cached just above, so a cache copy
                                // exists even if the merge never finishes. The caller's onSuccess
                                // for this path comes from queryReco, not from this method.
                                queryReco(o_context, gameId, opId, loginKey, clientType, limit, resp, callback, backColumns);
                            }
                        } else if (401 == resp.getRetCode()) {
                            // 401 reports code 0 and deletes this key's cache entry, the same as
                            // in queryGameServers.
                            callback.onFailure(0, "无数据");
                            CacheUtils.deleteCache(o_context, gameId, opId, loginKey, clientType, limit, backColumns);
                        } else if (402 == resp.getRetCode()) {
                            callback.onFailure(-616, "风控拒绝");
                        } else if (300 == resp.getRetCode()) {
                            callback.onFailure(-611, "内部服务错误");
                        } else if (200 == resp.getRetCode()) {
                            callback.onFailure(-610, "请求参数错误");
                        } else if (900 == resp.getRetCode()) {
                            callback.onFailure(-613, "签名错误");
                        } else if (901 == resp.getRetCode()) {
                            callback.onFailure(-614, "签名超时");
                        } else {
                            callback.onFailure(-602, "请求返回错误");
                        }
                    }

                    //网络出错请求缓存
                    @Override
                    public void onFailure(Exception e, String msg) {
                        // A transport failure falls back to the cache, then to -601, as in
                        // queryGameServers.
                        boolean isCache = CacheUtils.isCallBackData(o_context, gameId, opId, loginKey, clientType, limit, backColumns, callback, true);
                        if (isCache) {
                            LogUtils.d("queryGameServers,请求异常网络问题？使用缓存返回了数据");
                            return;
                        }
                        LogUtils.w("queryGameServers failed: " + msg + "\n" + Log.getStackTraceString(e));
                        callback.onFailure(-601, msg);
                    }
                });
    }

    /**
     * 获取推荐数据--更新新区数据
     */
    public void queryReco(Context o_context, final String gameId, final String opId, final String loginKey, final int clientType, final int limit, final GSRespServerResult serverResp, final GServerCallBack callback, final String backColumns) {
        // Fetches the second list with only gameId and loginKey and merges its style field into
        // serverResp's server entries. Each branch of the reply ends in onSuccess with
        // serverResp's count and list, so a failed second query never turns the server query into
        // a failure; the caller just gets the unmerged list. The method expects serverResp to
        // carry non-null data, which queryRecoServers checks before calling it.
        GSHttpsUtil.getInstance().queryRecoServers(gameId, loginKey, new GSHttpsUtil.HServerRecoBack() {
            @Override
            public void onSuccess(final GSRespServerRecoResult resp) {
                // This is the list held inside serverResp, so the set calls below change
                // serverResp's data in place.
                List<String> backServers = serverResp.getData().getList();
                if (resp == null) {
                    callback.onSuccess(serverResp.getData().getTotalCount(), backServers);
                    return;
                }
                if (resp.getRetCode() == 0) {
                    // A missing or empty second list leaves the server list as it is.
                    if (resp.getData() == null || resp.getData().size() <= 0) {
                        Log.e("queryReco onSuccess", "resp.getData()==null");
                        callback.onSuccess(serverResp.getData().getTotalCount(), backServers);
                        return;
                    } else {
                        List<String> recoServers = resp.getData();
                        // Every server entry is compared with every entry of the second list,
                        // which means n times m pairs, each parsing two JSON strings. For example,
                        // 50 servers and 3 entries give 150 parsed pairs. Only a server with
                        // cover_style "1" whose server_id equals the other entry's serverId takes
                        // that entry's new_style. For example,
                        // {"server_id":"12","cover_style":"1"} paired with
                        // {"serverId":"12","new_style":"2"} is rewritten with "new_style":"2"
                        // added.
                        for (int i = 0; i < backServers.size(); i++) {
                            for (int j = 0; j < recoServers.size(); j++) {
                                try {
                                    // The server entry is parsed again for every pair. After a
                                    // match replaces the string, later pairs therefore start from
                                    // the updated entry.
                                    JSONObject serverObj = new JSONObject(backServers.get(i));//拉取区服列表
                                    JSONObject serverNewUpObj = new JSONObject(recoServers.get(j));//拉取新区列表
                                    String cover_style = serverObj.optString("cover_style");//区服列表新区标记
                                    String serverId = serverObj.optString("server_id");//区服列表区服ID
                                    String newServerId = serverNewUpObj.optString("serverId");//拉取新区列表区服ID
                                    String new_style = serverNewUpObj.optString("new_style");//拉取新区列表状态
                                    if (cover_style.equals("1") && serverId.equals(newServerId)) {
                                        serverObj.put("new_style", new_style);
                                        backServers.set(i, serverObj.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The merged list is written back and cached again under the same key,
                        // replacing the unmerged copy that queryRecoServers saved, so later cache
                        // hits return the merged entries.
                        GSRespServerItem respServerItem = serverResp.getData();
                        respServerItem.setList(backServers);
                        serverResp.setData(respServerItem);
                        CacheUtils.saveGSRespServerResult(o_context, gameId, opId, loginKey, clientType, limit, backColumns, serverResp);
                        callback.onSuccess(serverResp.getData().getTotalCount(), backServers);//刷新新区列表
                    }
                } else {
                    // A nonzero code from the second query is ignored, and the unmerged list is
                    // returned.
                    callback.onSuccess(serverResp.getData().getTotalCount(), backServers);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // A transport failure is only logged. The caller still gets the unmerged list as a
                // success.
                LogUtils.w("queryRecoServers failed: " + msg + "\n" + Log.getStackTraceString(e));
                List<String> backServers = serverResp.getData().getList();
                callback.onSuccess(serverResp.getData().getTotalCount(), backServers);
            }
        });
    }

    /**
     * 查询游戏角色信息
     */
    public void queryGameRoles(final Context context,
                               final String gameId,
                               final String opId,
                               String uid,
                               final String loginKey,
                               final boolean isCloud,
                               final String queryKey,
                               final String channelId,
                               final String columns,
                               final GSRolesCallBack callback) {

        // 先向本地请求
        List<GSDBRole> localDatas = GSDBUtil.getInstance(context).queryLegalData(gameId, opId, uid, isCloud);
        // Role query that answers from local legal rows first. When local rows exist, they go
        // straight to onSuccess, and a network refresh is skipped if the same non-empty queryKey
        // started one within the last 10000 ms. For example, with a start at t=0, a call at t=8000
        // returns after the local answer, and a call at t=12000 refreshes. When no local rows
        // exist, the time check is never reached, so every such call goes to the network.
        // localDatas is read once here, and the callbacks below compare against this snapshot.
        if (localDatas != null && localDatas.size() > 0) {
            // Each stored row is converted into the caller-facing role type in the same order.
            int size = localDatas.size();
            List<GSGameRole> gameRoles = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                gameRoles.add(GSConvert.data2GameRole(localDatas.get(i)));
            }
            callback.onSuccess(gameRoles);
            //防止用户多次点击，发起多次网络请求，10s后再次发起网络请求
            if (!TextUtils.isEmpty(queryKey) && timeStampCache.containsKey(queryKey))
                if (System.currentTimeMillis() - timeStampCache.get(queryKey) <= 10000) {
                    LogUtils.d("queryGameServers,10s内的再次点击不发起网络请求");
                    return;
                }
        }

        // The time is stored when the request starts, not when it ends. A failed refresh therefore
        // still holds back repeats under the same key for the window. The key is stored even when
        // it is empty.
        timeStampCache.put(queryKey, System.currentTimeMillis());

        // 向服务器发送请求
        GSHttpsUtil.getInstance().queryRolesForUid(gameId, uid, opId, isCloud, new GSHttpsUtil.HRoleBack() {
            @Override
            public void onSuccess(GSRespRoleResult resp) {
                // Only code 0 counts as success. A null response falls to the else branch, where
                // it becomes -611 or stays silent.
                if (resp != null && resp.getRetCode() == 0) {
                    LogUtils.d("queryGameRoles|获取数据成功");
                    List<GSResqRole> roles = resp.getData();
                    // The server returned at least one role, so the local rows are replaced and
                    // checked.
                    if (roles != null && roles.size() > 0) {//拉取到数据
                        int size = roles.size();
                        List<GSDBRole> gameRoles = new ArrayList<>();
                        JSONArray severIds = new JSONArray();
                        for (int i = 0; i < size; i++) {//遍历拉取到的列表
                            // Each server role is converted with this device's ID and the isCloud
                            // flag, and its server ID is collected into a JSON array for the
                            // validity query.
                            GSDBRole role = GSConvert.reqRole2Data(gameId, opId, uid,
                                    GSTools.getDeviceId(context), isCloud, roles.get(i),
                                    true);
                            gameRoles.add(role);
                            severIds.put(roles.get(i).getServerId());//存所有服务器信息
                        }

                        //先清空
                        GSDBUtil.getInstance(context).clearRoles(gameId, opId, uid, isCloud, gameRoles);
                        // clearRoles runs just before this save and receives the same fresh list;
                        // the save comes after it, so it writes onto the cleared state.
                        GSDBUtil.getInstance(context).saveOrUpdate(gameRoles);
                        //查询拉取到的角色列表是否在合理的服务器中--然后更新数据库中合理角色数据
                        GSHttpsUtil.getInstance().queryAppointServers(gameId, opId, severIds.toString(), loginKey, channelId, columns, new GSHttpsUtil.HServerAppointBack() {
                            // Sends the collected server IDs, which go as the JSON array's string
                            // form, and gets back the IDs the server accepts.
                            @Override
                            public void onSuccess(final GSRespServerAppointResult resp) {
                                // For each accepted server ID, updateLegal is called for this
                                // user, and the rows it returns are gathered into backRoles.
                                if (resp != null && resp.getRetCode() == 0) {
                                    List<String> backServers = resp.getData();
                                    if (backServers != null && !backServers.isEmpty()) {
                                        List<GSDBRole> backRoles = new ArrayList<>();
                                        for (String serid : backServers) {
                                            // Logs each accepted server ID.
                                            Log.d("ddd", "server:" + serid);
                                            List<GSDBRole> rolesTemp = GSDBUtil.getInstance(context).updateLegal(gameId, opId, uid, serid);
                                            if (rolesTemp != null && !rolesTemp.isEmpty())
                                                backRoles.addAll(rolesTemp);
                                        }
                                        // When no rows are gathered, -602 is reported. This check
                                        // does not look at localDatas, so a caller already served
                                        // from local rows can still receive this failure.
                                        if (backRoles.size() <= 0) {
                                            callback.onFailure(-602, "请求返回错误");
                                            LogUtils.d("backRoles" + resp.toString());
                                            return;
                                        }
                                        // The refreshed roles are reported only when there were no
                                        // local rows at the start. Otherwise the caller already
                                        // has the local answer, and the refresh only updates the
                                        // database.
                                        if (localDatas == null || localDatas.size() <= 0) {
                                            List<GSGameRole> backRolesTemp = new ArrayList<>();
                                            for (GSDBRole role : backRoles) {
                                                backRolesTemp.add(GSConvert.data2GameRole(role));
                                            }
                                            callback.onSuccess(backRolesTemp);
                                        }
                                    } else {
                                        // An empty accepted list is reported as -602 only to
                                        // callers that got no local answer.
                                        if (localDatas == null || localDatas.size() <= 0) {
                                            callback.onFailure(-602, "请求返回错误");
                                            return;
                                        }
                                    }
                                } else {
                                    // Failure codes are reported only to callers that got no local
                                    // answer. Here a null response maps to -611 along with 300,
                                    // 402 to -616, and 401 to code 0.
                                    if (localDatas == null || localDatas.size() <= 0) {
                                        if (resp == null || 300 == resp.getRetCode()) {
                                            callback.onFailure(-611, "内部服务错误");
                                        } else if (200 == resp.getRetCode()) {
                                            callback.onFailure(-610, "请求参数错误");
                                        } else if (900 == resp.getRetCode()) {
                                            callback.onFailure(-613, "签名错误");
                                        } else if (901 == resp.getRetCode()) {
                                            callback.onFailure(-614, "签名超时");
                                        } else if (402 == resp.getRetCode()) {//风控
                                            callback.onFailure(-616, "风控拒绝");
                                        } else if (401 == resp.getRetCode()) {
                                            callback.onFailure(0, "角色数据为空");
                                        } else {
                                            callback.onFailure(-602, "请求返回错误");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e, String msg) {
                                // A failed validity request stays silent when local rows were
                                // returned, and gives -601 otherwise.
                                if (localDatas != null && localDatas.size() > 0) {
                                    return;
                                } else {
                                    callback.onFailure(-601, "网络出错啦");
                                }
                            }
                        });
                        // 上传未同步的本地角色数据
                        List<GSDBRole> updateRoles = GSDBUtil.getInstance(context).queryUpdateData(gameId, opId);
                        // This upload starts right after the validity request without waiting for
                        // its reply, so the two run independently. The pending rows are selected
                        // by gameId and opId only, not by uid, so other users' pending rows of the
                        // same game are uploaded too.
                        if (updateRoles != null && updateRoles.size() > 0) {
                            GSHttpsUtil.getInstance().updateRoles(gameId, opId, isCloud, updateRoles,
                                    new GSHttpsUtil.HRoleBack() {
                                        @Override
                                        public void onSuccess(GSRespRoleResult resp) {
                                            // A null upload reply is reported through the caller's
                                            // role callback as -611, whether or not that callback
                                            // has already been answered.
                                            if (resp == null) {
                                                callback.onFailure(-611, "更新失败，返回的对象为空");
                                                return;
                                            }

                                            // On success, the uploaded rows are saved as synced.
                                            // On any other code they stay pending and go out with
                                            // the next upload.
                                            if (resp.getRetCode() == 0) {
                                                GSDBUtil.getInstance(context)
                                                        .saveUpdated(updateRoles, true);
                                            } else {
                                                LogUtils.e("更新失败:" + resp.getRetCode() + "," + resp.getRetMsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e, String msg) {
                                            // A transport failure is only logged, and the rows
                                            // remain pending.
                                            LogUtils.e("访问失败:" + msg);
                                        }
                                    });
                        } else {
                            LogUtils.e("没有需要上传的数据");
                        }
                    } else {//没有拉取到数据
                        // Code 0 with an empty role list leaves the local rows untouched and
                        // reports -602 only if there were none.
                        if (localDatas == null || localDatas.size() <= 0) {//没有拉取到数据，本地也无数据
                            callback.onFailure(-602, "后端返回成功，但是没数据，异常");
                        }
                    }
                } else {
                    // 401 clears every local role of this user for the game, with null in place of
                    // a keep list. Code 0 is reported only if there were no local rows; a caller
                    // served from local rows has already received rows that are now gone.
                    if (resp != null && 401 == resp.getRetCode()) {//清空本地数据
                        GSDBUtil.getInstance(context).clearRoles(gameId, opId, uid, isCloud, null);
                        if (localDatas == null || localDatas.size() <= 0) {
                            callback.onFailure(0, "角色数据为空");
                        }
                    } else {
                        // This mapping has no 402 branch, so a 402 here becomes -602. Like the
                        // other failures, it is reported only when there were no local rows.
                        if (localDatas == null || localDatas.size() <= 0) {
                            if (resp == null || 300 == resp.getRetCode()) {
                                callback.onFailure(-611, "内部服务错误");
                            } else if (200 == resp.getRetCode()) {
                                callback.onFailure(-610, "请求参数错误");
                            } else if (900 == resp.getRetCode()) {
                                callback.onFailure(-613, "签名错误");
                            } else if (901 == resp.getRetCode()) {
                                callback.onFailure(-614, "签名超时");
                            } else {
                                callback.onFailure(-602, "请求返回错误");
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtils.d("queryGameRoles|query roles failure:" + msg);
                // A transport failure stays silent if local rows were returned, and gives -601
                // otherwise.
                if (localDatas != null && localDatas.size() > 0) {
                    return;
                } else {
                    callback.onFailure(-601, "网络出错啦");
                }
            }
        });
    }

    /**
     * 创建角色
     */
    public void createRole(final Context context, final GSGameRole gameRole, long loginTime, final boolean cloud) {
        // Saves a new role locally and then uploads all pending rows for the game and opId, not
        // only this one. The given loginTime becomes the stored creation time. Nothing is reported
        // back to the caller; each outcome is only logged.
        String deviceId = GSTools.getDeviceId(context);//获取设备ID
        long createTime = loginTime;//获取登录时间
        final GSDBRole role = GSConvert.gameRole2Data(gameRole, createTime, deviceId, cloud, false);
        // Flags the row as newly created before it is saved.
        role.setCreated(true);

        //保存角色
        GSDBUtil.getInstance(context).saveOrUpdate(role, true);
        // 向服务器上传角色信息
        final List<GSDBRole> updateRoles = GSDBUtil.getInstance(context).queryUpdateData(gameRole.getGameId(), gameRole.getOpId());
        // The freshly saved role should be among the pending rows, so an empty result is logged as
        // an error instead of being uploaded.
        if (updateRoles != null && updateRoles.size() > 0) {
            GSHttpsUtil.getInstance().updateRoles(gameRole.getGameId(), gameRole.getOpId(), cloud, updateRoles,
                    new GSHttpsUtil.HRoleBack() {
                        @Override
                        public void onSuccess(GSRespRoleResult resp) {
                            // A null reply is only logged. The rows stay pending, so a later
                            // upload picks them up again.
                            if (resp == null) {
                                LogUtils.e("更新失败，返回的对象为空");
                                return;
                            }
                            if (resp.getRetCode() == 0) {
                                // Only a code 0 reply marks the uploaded rows as synced.
                                GSDBUtil.getInstance(context).saveUpdated(updateRoles, true);
                            } else {
                                LogUtils.e("更新失败:" + resp.getRetCode() + "," + resp.getRetMsg());
                            }
                        }

                        @Override
                        public void onFailure(Exception e, String msg) {
                            LogUtils.e("访问失败:" + msg);
                        }
                    }
            );
        } else {
            LogUtils.e("出错了，肯定至少有一条数据的");
        }
    }

    /**
     * Clamps the upload spacing into 0 to 600 seconds: -5 becomes 0, 900 becomes 600, and 120 is
     * kept. With 0, updateRole uploads on every call, and queryLastLogin holds back only a repeat
     * made in the same millisecond.
     */
    public void setUpdateInterval(int interval) {
        if (interval < 0) {
            LogUtils.d("传入上报时间间隔太小： " + interval);
            interval = 0;
        }

        if (interval > 600) {
            LogUtils.d("传入上报时间间隔太大： " + interval);
            interval = 600;
        }
        TAKT_TIME = interval;
    }

    /**
     * 更新角色---按上报时间间隔上传
     */
    public void updateRole(Context context, GSGameRole role, boolean isCloud) {
        // Saves the role on every call but uploads only when TAKT_TIME seconds have passed since
        // the last successful upload. getUpdateTime is compared with a time in seconds. For
        // example, with TAKT_TIME 60 and a last upload at 1000, a call at 1045 only saves (45 <
        // 60), and a call at 1060 uploads.
        long lastRecord = GSTools.getUpdateTime(context);//获取最后一次执行上传角色数据的时间
        // Divided by 1000 so it matches the stored upload time and TAKT_TIME, which are both in
        // seconds.
        long currentTime = System.currentTimeMillis() / 1000;//获取当前时间（秒）
        GSDBRole localRole = GSConvert.gameRole2Data(role, currentTime,
                GSTools.getDeviceId(context), isCloud, false);
        // The local save and the not-uploaded mark come before the interval check, so changes made
        // between uploads collect as pending rows and go out together in the next upload.
        GSDBUtil.getInstance(context).saveOrUpdate(localRole, true);
        //标记未上传数据
        GSDBUtil.getInstance(context).saveUpdated(localRole, false);
        // 未达到更新间隔
        if (currentTime - lastRecord < TAKT_TIME) {
            LogUtils.e("暂时不上传");
            return;
        }
        // The request's start time is kept, and it becomes the new last-upload time only if the
        // upload succeeds.
        final long updateCur = currentTime;
        final List<GSDBRole> updateRoles = GSDBUtil.getInstance(context)
                .queryUpdateData(role.getGameId(), role.getOpId());//获取待上传的角色数据
        if (updateRoles != null && updateRoles.size() > 0) {
            GSHttpsUtil.getInstance().updateRoles(role.getGameId(), role.getOpId(), isCloud, updateRoles,
                    new GSHttpsUtil.HRoleBack() {
                        @Override
                        public void onSuccess(GSRespRoleResult resp) {
                            if (resp == null) {
                                LogUtils.e("更新失败，返回的对象为空");
                                return;
                            }

                            // On success, the rows are marked synced and the last-upload time is
                            // advanced. On any other code the time is left as it was, so the next
                            // updateRole call tries again at once.
                            if (resp.getRetCode() == 0) {//更新角色上传是否成功
                                GSDBUtil.getInstance(context)
                                        .saveUpdated(updateRoles, true);
                                GSTools.saveUpdateTime(context, updateCur);//更新上次上传角色时间
                                LogUtils.e("updateRoles 更新成功");
                            } else {
                                LogUtils.e("更新失败:" + resp.getRetCode() + "," + resp.getRetMsg());
                            }
                        }

                        @Override
                        public void onFailure(Exception e, String msg) {
                            // A transport failure leaves the rows pending and the time unchanged,
                            // so the next call retries.
                            LogUtils.e("访问失败:" + msg);
                        }
                    }
            );
        } else {
            LogUtils.e("出错了，肯定至少有一条数据的");
        }
    }

    /**
     * 删除角色
     *
     * @param context    上下文对象
     * @param gameRole   角色
     * @param callback   删除角色回调
     * @param cloudLogin 是否是联运的逻辑（游戏是否有状态机）
     */
    public void deleteRole(final Context context, final GSGameRole gameRole, final boolean cloudLogin, final GSDeleteCallBack callback) {
        // Deletes a role on the server first. The local row is removed only when the server
        // answers 0 or 401, and a transport failure leaves it in place. On 0, the roles in the
        // reply are saved locally and success (code 1) is reported before a validity query marks
        // accepted servers; the validity outcome is never reported. The callback may be null and
        // is checked before each use.
        GSHttpsUtil.getInstance().deleteRole(gameRole, cloudLogin, new GSHttpsUtil.HRoleBack() {
            @Override
            public void onSuccess(GSRespRoleResult resp) {
                if (resp != null && resp.getRetCode() == 0) {
                    String deviceId = GSTools.getDeviceId(context);
                    // The time only fills the row that identifies the role to delete.
                    long loginTime = System.currentTimeMillis() / 1000;
                    GSDBRole role = GSConvert.gameRole2Data(gameRole, loginTime,
                            deviceId, cloudLogin, true);
                    // 清除本地数据
                    GSDBUtil.getInstance(context).deleteRole(role);
                    List<GSResqRole> roles = resp.getData();
                    JSONArray severIds = new JSONArray();
                    // The roles in the delete reply are saved. With none, the validity query still
                    // runs, using the string form of an empty JSON array.
                    if (roles != null && roles.size() > 0) {
                        int size = roles.size();
                        List<GSDBRole> gameRoles = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            GSDBRole remainingRole = GSConvert.reqRole2Data(gameRole.getGameId(), gameRole.getOpId(),gameRole.getUserId(),
                                    deviceId,cloudLogin, roles.get(i), true);
                            gameRoles.add(remainingRole);
                            severIds.put(roles.get(i).getServerId());
                        }
                        GSDBUtil.getInstance(context).saveOrUpdate(gameRoles);
                    }
                    // Success is reported before the validity request, so the caller does not wait
                    // for it.
                    if (callback != null) {
                        callback.onComplete(true, 1, "success");
                    }
                    //查询拉取到的角色列表是否在合理的服务器中--然后更新数据库中合理角色数据
                    GSHttpsUtil.getInstance().queryAppointServers(gameRole.getGameId(), gameRole.getOpId(), severIds.toString(),
                            new GSHttpsUtil.HServerAppointBack() {
                                @Override
                                public void onSuccess(final GSRespServerAppointResult resp) {
                                    // The validity reply only updates local rows through
                                    // updateLegal. Failures and nonzero codes are ignored.
                                    if (resp != null && resp.getRetCode() == 0) {
                                        List<String> backServers = resp.getData();
                                        if (backServers != null && !backServers.isEmpty()) {
                                            for (String serid : backServers) {
                                                GSDBUtil.getInstance(context).updateLegal(gameRole.getGameId(), gameRole.getOpId(), gameRole.getUserId(), serid);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Exception e, String msg) {
                                }
                            });
                } else if (resp != null && 401 == resp.getRetCode()) {
                    // 401 also removes the local row and is reported as success with code 1.
                    String deviceId = GSTools.getDeviceId(context);
                    long loginTime = System.currentTimeMillis() / 1000;
                    GSDBRole role = GSConvert.gameRole2Data(gameRole, loginTime,
                            deviceId, cloudLogin, true);
                    // 清除本地数据
                    GSDBUtil.getInstance(context).deleteRole(role);
                    if (callback != null) {
                        callback.onComplete(true, 1, "无数据");
                    }
                } else {
                    if (callback != null) {
                        // A null reply becomes -1, which matches no branch and so gives -602.
                        // There is no 402 branch, so 402 also gives -602.
                        int error;
                        if (resp != null)
                            error = resp.getRetCode();
                        else
                            error = -1;
                        LogUtils.e("删除失败" + error + "," + (resp != null ? resp.getRetMsg() : null));
                        if (300 == error) {
                            callback.onComplete(false, -611, "内部服务错误");
                        } else if (200 == error) {
                            callback.onComplete(false, -610, "请求参数错误");
                        } else if (900 == error) {
                            callback.onComplete(false, -613, "签名错误");
                        } else if (901 == error) {
                            callback.onComplete(false, -614, "签名超时");
                        } else {
                            callback.onComplete(false, -602, "请求返回错误");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // A transport failure reports -601 with the transport message, and the local row
                // is kept.
                LogUtils.e("删除失败" + msg);
                if (callback != null) {
                    callback.onComplete(false, -601, msg);
                }
            }
        });
    }

    /**
     * 删除角色
     *
     * @param context    上下文对象
     * @param gameRole   角色
     * @param callback   删除角色回调
     * @param cloudLogin 是否是联运的逻辑（游戏是否有状态机）
     */
    public void deleteRoleNew(final Context context, final GSGameRole gameRole, final boolean cloudLogin, final GSDeleteCallBack callback) {
        // Works like deleteRole, but after a successful server delete it fetches the user's full
        // role list again and saves it, instead of using roles from the delete reply. The rows are
        // saved with no clear step first, unlike queryGameRoles. Success is reported once the
        // refetch answers 0 or 401. Any other refetch outcome is reported as a failure even though
        // the server delete already succeeded.
        GSHttpsUtil.getInstance().deleteRoleNew(gameRole, cloudLogin, new GSHttpsUtil.HRoleBack() {
            @Override
            public void onSuccess(GSRespRoleResult resp) {
                if (resp != null && resp.getRetCode() == 0) {
                    //清除本地缓存
                    String deviceId = GSTools.getDeviceId(context);
                    // The time only fills the row that identifies the role to delete.
                    long loginTime = System.currentTimeMillis() / 1000;
                    GSDBRole role = GSConvert.gameRole2Data(gameRole, loginTime,
                            deviceId, cloudLogin, true);
                    // 清除本地数据
                    GSDBUtil.getInstance(context).deleteRole(role);

                    // The refetch uses the role's own userId and opId, and the cloudLogin flag is
                    // used as the query's cloud flag.
                    GSHttpsUtil.getInstance().queryRolesForUid(gameRole.getGameId(), gameRole.getUserId(), gameRole.getOpId(), cloudLogin, new GSHttpsUtil.HRoleBack() {
                        @Override
                        public void onSuccess(GSRespRoleResult resp) {
                            if (resp != null && resp.getRetCode() == 0) {
                                LogUtils.d("queryGameRoles|获取数据成功");
                                List<GSResqRole> roles = resp.getData();
                                JSONArray severIds = new JSONArray();
                                // Returned roles are saved, and their server IDs are collected for
                                // the validity query. With none, the query gets an empty array.
                                if (roles != null && roles.size() > 0) {//拉取到数据
                                    int size = roles.size();
                                    List<GSDBRole> gameRoles = new ArrayList<>();
                                    for (int i = 0; i < size; i++) {//遍历拉取到的列表
                                        GSDBRole role = GSConvert.reqRole2Data(gameRole.getGameId(), gameRole.getOpId(), gameRole.getUserId(), deviceId, cloudLogin, roles.get(i),
                                                true);
                                        gameRoles.add(role);
                                        severIds.put(roles.get(i).getServerId());//存所有服务器信息
                                    }
                                    GSDBUtil.getInstance(context).saveOrUpdate(gameRoles);
                                }
                                // Success is reported before the validity request starts.
                                if (callback != null) {
                                    callback.onComplete(true, 1, "success");
                                    LogUtils.d("deleteRoleNew 成功");
                                }
                                // Accepted servers are marked through updateLegal; a nonzero code
                                // is ignored.
                                GSHttpsUtil.getInstance().queryAppointServers(gameRole.getGameId(), gameRole.getOpId(), severIds.toString(), new GSHttpsUtil.HServerAppointBack() {
                                    @Override
                                    public void onSuccess(GSRespServerAppointResult resp) {
                                        if (resp != null && resp.getRetCode() == 0) {
                                            List<String> backServers = resp.getData();
                                            if (backServers != null && !backServers.isEmpty()) {
                                                for (String serid : backServers) {
                                                    GSDBUtil.getInstance(context).updateLegal(gameRole.getGameId(), gameRole.getOpId(), gameRole.getUserId(), serid);
                                                }
                                                LogUtils.d("deleteRoleNew queryAppointServers 成功");
                                            }
                                        }
                                    }

                                    // A transport failure here is reported as -601, so a caller
                                    // can receive this failure after the success reported above.
                                    @Override
                                    public void onFailure(Exception e, String msg) {
                                        LogUtils.d("queryAppointServers| failure:" + msg);
                                        if (callback != null) {
                                            callback.onComplete(false, -601, msg);
                                        }
                                    }
                                });
                            } else if (resp != null && 401 == resp.getRetCode()) {//清空本地数据
                                // 401 on the refetch deletes the same local row again and reports
                                // success with code 1.
                                String deviceId = GSTools.getDeviceId(context);
                                long loginTime = System.currentTimeMillis() / 1000;
                                GSDBRole role = GSConvert.gameRole2Data(gameRole, loginTime,
                                        deviceId, cloudLogin, true);
                                // 清除本地数据
                                GSDBUtil.getInstance(context).deleteRole(role);
                                if (callback != null) {
                                    callback.onComplete(true, 1, "无数据");
                                }
                            } else if (callback != null) {
                                // In this mapping a null reply gives -611. In the outer mapping
                                // below, a null reply gives -602.
                                if (resp == null || 300 == resp.getRetCode()) {
                                    callback.onComplete(false, -611, "内部服务错误");
                                } else if (200 == resp.getRetCode()) {
                                    callback.onComplete(false, -610, "请求参数错误");
                                } else if (900 == resp.getRetCode()) {
                                    callback.onComplete(false, -613, "签名错误");
                                } else if (901 == resp.getRetCode()) {
                                    callback.onComplete(false, -614, "签名超时");
                                } else {
                                    callback.onComplete(false, -602, "请求返回错误");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e, String msg) {
                            // A failed refetch is reported as -601 even though the server delete
                            // succeeded.
                            LogUtils.d("queryGameRoles|query roles failure:" + msg);
                            LogUtils.e("删除失败" + msg);
                            if (callback != null) {
                                callback.onComplete(false, -601, msg);
                            }
                        }
                    });
                } else if (resp != null && 401 == resp.getRetCode()) {
                    // 401 from the delete itself removes the local row and reports success with
                    // code 1.
                    String deviceId = GSTools.getDeviceId(context);
                    long loginTime = System.currentTimeMillis() / 1000;
                    GSDBRole role = GSConvert.gameRole2Data(gameRole, loginTime,
                            deviceId, cloudLogin, true);
                    // 清除本地数据
                    GSDBUtil.getInstance(context).deleteRole(role);
                    if (callback != null) {
                        callback.onComplete(true, 1, "无数据");
                    }
                } else {
                    if (callback != null) {
                        // A null reply becomes -1 and then -602. 402 also falls through to -602.
                        int error;
                        if (resp != null)
                            error = resp.getRetCode();
                        else
                            error = -1;
                        LogUtils.e("删除失败" + error + "," + (resp != null ? resp.getRetMsg() : null));
                        if (300 == error) {
                            callback.onComplete(false, -611, "内部服务错误");
                        } else if (200 == error) {
                            callback.onComplete(false, -610, "请求参数错误");
                        } else if (900 == error) {
                            callback.onComplete(false, -613, "签名错误");
                        } else if (901 == error) {
                            callback.onComplete(false, -614, "签名超时");
                        } else {
                            callback.onComplete(false, -602, "请求返回错误");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // A transport failure on the delete reports -601, and the local row is kept.
                LogUtils.e("删除失败" + msg);
                if (callback != null) {
                    callback.onComplete(false, -601, msg);
                }
            }
        }
        );
    }


    /**
     * 进入游戏
     */
    public void enterGame(final Context context, final GSGameRole gameRole, final boolean cloud) {
        // Records a role's entry time in seconds. The same value is written locally first and then
        // sent to the server, so both hold the same time. The local write stands whatever the
        // server answers, and the caller gets no callback.
        long loginTime = System.currentTimeMillis() / 1000;
        //更新角色登陆时间
        GSDBUtil.getInstance(context).saveLoginTime(gameRole.getGameId(), gameRole.getOpId(), gameRole.getUserId(), gameRole.getServerId(), gameRole.getRoleId(), loginTime);
        GSHttpsUtil.getInstance().updateLoginTime(gameRole, cloud, loginTime, new GSHttpsUtil.HRoleBack() {
            @Override
            public void onSuccess(GSRespRoleResult resp) {
                // A null reply is only logged. Any non-null reply is logged with its code,
                // including nonzero codes.
                if (resp == null) {
                    LogUtils.e("进入游戏返回的对象为空");
                    return;
                } else {
                    LogUtils.e("enterGame success" + resp.getRetCode());
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtils.e("enterGame failed" + msg);
            }
        });
    }

    /**
     * 查询上一次登陆角色
     */
    public void queryLastLogin(final Context context,
                               final String gameId,
                               final String opId,
                               String uid,
                               final String loginKey,
                               final boolean isCloud,
                               final String queryKey,
                               final String channelId,
                               final String columns,
                               final GSRolesCallBack callback) {

        // 先向本地请求
        List<GSDBRole> localDatas = GSDBUtil.getInstance(context).queryLegalData(gameId, opId, uid, isCloud);
        // Returns at most one role: the most recent login among the validated roles from the
        // server. Unlike queryGameRoles, local rows are not returned first. Within TAKT_TIME
        // seconds of the last request under the same non-empty key, the first local row is
        // returned with no request; without local rows, the request goes ahead. For example, with
        // TAKT_TIME 60 and a start at t=0, a call at t=30000 ms with local rows returns locally,
        // and a call at t=61000 goes to the network.
        if (!TextUtils.isEmpty(queryKey) && timeStampCache.containsKey(queryKey)) {
            // The window is at most 600 × 1000 = 600000 ms, so the int product stays in range.
            if (System.currentTimeMillis() - timeStampCache.get(queryKey) <= TAKT_TIME * 1000) {
                LogUtils.d("queryLastLogin,60s内的再次点击不发起网络请求");
                if (localDatas != null && localDatas.size() > 0) {
                    List<GSGameRole> gameRoles = new ArrayList<>();
                    // The first row in the order queryLegalData returns them; no sort by login
                    // time is done on this path.
                    gameRoles.add(GSConvert.data2GameRole(localDatas.get(0)));
                    LogUtils.d("本地缓存的数据");
                    callback.onSuccess(gameRoles);
                    return;
                }
            }
        }
        LogUtils.d("queryLastLogin:本地缓存时间");

        // The time is stored before the request starts, in the map shared with queryGameRoles, so
        // a failed request still holds back repeats for the window.
        timeStampCache.put(queryKey, System.currentTimeMillis());
        // 向服务器发送请求
        GSHttpsUtil.getInstance().queryRolesForUid(gameId, uid, opId, isCloud, new GSHttpsUtil.HRoleBack() {
            @Override
            public void onSuccess(GSRespRoleResult resp) {
                // Only code 0 with a non-null reply reaches the refresh branch.
                if (resp != null && resp.getRetCode() == 0) {
                    LogUtils.d("queryGameRoles|获取数据成功");
                    List<GSResqRole> roles = resp.getData();
                    if (roles != null && roles.size() > 0) {//拉取到数据
                        int size = roles.size();
                        List<GSDBRole> gameRoles = new ArrayList<>();
                        JSONArray severIds = new JSONArray();
                        // Each server role is converted with this device's ID, and its server ID
                        // is collected for the validity query.
                        for (int i = 0; i < size; i++) {//遍历拉取到的角色列表
                            GSDBRole role = GSConvert.reqRole2Data(gameId, opId, uid,
                                    GSTools.getDeviceId(context), isCloud, roles.get(i),
                                    true);
                            gameRoles.add(role);
                            severIds.put(roles.get(i).getServerId());//存所有服务器信息
                        }
                        //先清空
                        GSDBUtil.getInstance(context).clearRoles(gameId, opId, uid, isCloud, gameRoles);
                        // The same clear-then-save order as queryGameRoles: clearRoles gets the
                        // fresh list first, and then the rows are saved.
                        GSDBUtil.getInstance(context).saveOrUpdate(gameRoles);
                        // Here the reply to the validity query is the only success reply the
                        // caller gets, because no local answer was given first.
                        GSHttpsUtil.getInstance().queryAppointServers(gameId, opId, severIds.toString(), loginKey, channelId, columns, new GSHttpsUtil.HServerAppointBack() {
                            @Override
                            public void onSuccess(final GSRespServerAppointResult resp) {
                                if (resp != null && resp.getRetCode() == 0) {
                                    List<String> backServers = resp.getData();
                                    if (backServers != null && !backServers.isEmpty()) {
                                        List<GSDBRole> backRoles = new ArrayList<>();
                                        for (String serid : backServers) {
                                            // Rows returned by updateLegal for each accepted
                                            // server are gathered; an empty result is logged and
                                            // skipped.
                                            List<GSDBRole> rolesTemp = GSDBUtil.getInstance(context).updateLegal(gameId, opId, uid, serid);
                                            if (rolesTemp != null && !rolesTemp.isEmpty()) {
                                                backRoles.addAll(rolesTemp);
                                            } else {
                                                LogUtils.d("queryLastLogin updateLegal backRoles可能为空");
                                            }
                                        }
                                        // When no row matches an accepted server, the result is
                                        // -602.
                                        if (backRoles.size() <= 0) {
                                            callback.onFailure(-602, "请求返回错误");
                                            LogUtils.d("backRoles == null " + resp.toString());
                                            return;
                                        }

                                        //根据登录时间排序
                                        Collections.sort(backRoles, new Comparator<GSDBRole>() {
                                            // Sorts by login time in descending order; equal times
                                            // return 0, and Collections.sort is stable, so tied
                                            // rows keep their order. For example, login times 100,
                                            // 300 and 200 become 300, 200 and 100.
                                            @Override
                                            public int compare(GSDBRole o1, GSDBRole o2) {
                                                if (o1.getLoginTime() > o2.getLoginTime()) {
                                                    return -1;
                                                } else if (o1.getLoginTime() == o2.getLoginTime()) {
                                                    return 0;
                                                }
                                                return 1;
                                            }
                                        });
                                        // Only the first role after sorting, the latest login, is
                                        // returned.
                                        List<GSGameRole> backRolesTemp = new ArrayList<>();
                                        backRolesTemp.add(GSConvert.data2GameRole(backRoles.get(0)));
                                        callback.onSuccess(backRolesTemp);

                                    } else {
                                        // An empty accepted list gives -602; there is no fallback
                                        // to local rows here.
                                        callback.onFailure(-602, "请求返回错误");
                                    }
                                } else {
                                    // Mapping of validity reply codes: null or 300 gives -611, 200
                                    // gives -610, 900 gives -613, 901 gives -614, 402 gives -616,
                                    // 401 gives code 0, and anything else gives -602.
                                    if (resp == null || 300 == resp.getRetCode()) {
                                        callback.onFailure(-611, "内部服务错误");
                                    } else if (200 == resp.getRetCode()) {
                                        callback.onFailure(-610, "请求参数错误");
                                    } else if (900 == resp.getRetCode()) {
                                        callback.onFailure(-613, "签名错误");
                                    } else if (901 == resp.getRetCode()) {
                                        callback.onFailure(-614, "签名超时");
                                    } else if (402 == resp.getRetCode()) {//风控
                                        callback.onFailure(-616, "风控拒绝");
                                    } else if (401 == resp.getRetCode()) {
                                        callback.onFailure(0, "角色数据为空");
                                    } else {
                                        callback.onFailure(-602, "请求返回错误");
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Exception e, String msg) {
                                LogUtils.d("queryGameRoles|query roles failure:queryAppointServers" + msg);
                                // A failed validity request gives -601 whether or not local rows
                                // exist.
                                callback.onFailure(-601, "网络出错啦");
                            }
                        });

                        // 上传未同步的本地角色数据
                        List<GSDBRole> updateRoles = GSDBUtil.getInstance(context).queryUpdateData(gameId, opId);
                        // Pending rows for the game and opId are uploaded alongside the validity
                        // query. Unlike queryGameRoles, a null upload reply is only logged here
                        // and never reaches the caller's callback.
                        if (updateRoles != null && updateRoles.size() > 0) {
                            GSHttpsUtil.getInstance().updateRoles(gameId, opId, isCloud, updateRoles,
                                    new GSHttpsUtil.HRoleBack() {
                                        @Override
                                        public void onSuccess(GSRespRoleResult resp) {
                                            if (resp == null) {
                                                LogUtils.e("更新失败，返回的对象为空");
                                                return;
                                            }

                                            if (resp.getRetCode() == 0) {
                                                GSDBUtil.getInstance(context)
                                                        .saveUpdated(updateRoles, true);
                                            } else {
                                                LogUtils.e("更新失败:" + resp.getRetCode() + "," + resp.getRetMsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e, String msg) {
                                            LogUtils.e("访问失败:" + msg);
                                        }
                                    }
                            );
                        } else {
                            LogUtils.e("没有需要上传的数据");
                        }
                    } else {//没有拉取到数据
                        // Code 0 with no roles reports -602; the local rows are left as they are.
                        callback.onFailure(-602, "后端返回成功，但是没数据，异常");
                    }
                } else {//没有拉到角色数据-
                    // 401 clears all local roles of this user and reports code 0.
                    if (resp != null && 401 == resp.getRetCode()) {//清空本地数据
                        GSDBUtil.getInstance(context).clearRoles(gameId, opId, uid, isCloud, null);
                        callback.onFailure(0, "角色数据为空");
                    } else {
                        // This mapping has no 402 branch, so 402 here gives -602.
                        if (resp == null || 300 == resp.getRetCode()) {
                            callback.onFailure(-611, "内部服务错误");
                        } else if (200 == resp.getRetCode()) {
                            callback.onFailure(-610, "请求参数错误");
                        } else if (900 == resp.getRetCode()) {
                            callback.onFailure(-613, "签名错误");
                        } else if (901 == resp.getRetCode()) {
                            callback.onFailure(-614, "签名超时");
                        } else {
                            callback.onFailure(-602, "请求返回错误");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtils.d("queryGameRoles|query roles failure:" + msg);
                // A transport failure gives -601 even when local rows exist, unlike
                // queryGameRoles.
                callback.onFailure(-601, "网络出错啦");
            }
        });
    }
}
