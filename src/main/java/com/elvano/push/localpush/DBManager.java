/*
 * Stores local push entries in the "yz_push" database and runs every write, lookup and delete
 * through one background HandlerThread. Public callers post SAVE, QUERY, DELETE or DELETE_ALL
 * messages. The handler changes the table, keeps alarms in step through LocalAlarmManager, and
 * reports results to the game through LocalPushManagerImpl.backGame. Messages run one at a time on
 * that thread, so the duplicate check and the insert in SAVE never interleave with other queued
 * operations. getAllEntities is the exception, because it reads synchronously on the caller's
 * thread. On a version change, updateTable adds any entity columns that push_info lacks.
 */
package com.elvano.push.localpush;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;
import com.elvano.pushUtils.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBManager {
    /**
     * These are the message what codes. handleMessage switches on them, and the catch block uses
     * SAVE and QUERY to choose which failure callback to send.
     */
    private static final int SAVE = 1;
    private static final int DELETE = 2;
    private static final int QUERY = 4;
    private static final int DB_VERSION = 3;
    private static DBManager instance;
    private DbUtils utils;
    private Handler mHandler;
    private static final int DELETE_ALL = 3;

    private DBManager(final Context context) {
        //数据库升级
        utils = DbUtils.create(context, "yz_push", DB_VERSION, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
                // Any version difference triggers the same column patch, because there are no
                // per-version migration steps.
                if (oldVersion != newVersion) {
                    LogUtils.i("update db now!");
                    updateTable(utils, NotifyEntity.class);
                }
            }
        });
        // This looper thread is started here and never quit in this code, so it lives as long as
        // the singleton.
        HandlerThread handlerThread = new HandlerThread("db_thread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    LogUtils.d("handler,what:" + message.what);
                    switch (message.what) {
                        case SAVE:
                            NotifyEntity entity = (NotifyEntity) message.obj;
                            // Duplicate check by game_id. An existing row yields code -2 with no
                            // save and no alarm. Only a new row is saved, reported with code 1,
                            // and then armed.
                            NotifyEntity tempEntity = utils.findFirst(Selector.from(NotifyEntity.class).where("game_id", "=", entity.getGameId()));
                            if(tempEntity==null){
                                LogUtils.d("saveEntity："+entity.toString());
                                utils.saveBindingId(entity);
                                LocalPushManagerImpl.getInstance().backGame("addLocalNotifcation",
                                        1, "推送添加成功",
                                        entity.toJson());
                                //数据保存后，对闹铃进行修改
                                LocalAlarmManager.getInstance(context).startAlarm(entity);
                            }else{
                                LocalPushManagerImpl.getInstance().backGame("addLocalNotifcation",
                                        -2, "该标识符的本地推送已存在，请删除后，再添加！",
                                        entity.toJson());
                            }
                            break;
                        case DELETE:
                            // The row is loaded before the delete so its fields can rebuild the
                            // same PendingIntent, whose request code is the game id, for
                            // cancelAlarmByEntity. An unknown id does nothing and sends no
                            // callback.
                            NotifyEntity entityToDelete=utils.findFirst(Selector.from(NotifyEntity.class).where("game_id", "=", message.arg1));
                            if(entityToDelete!=null){
                                utils.delete(NotifyEntity.class, WhereBuilder.b("game_id", "=", message.arg1));
                                LocalAlarmManager.getInstance(context).cancelAlarmByEntity(entityToDelete);
                            }
                            break;
                        case DELETE_ALL:
                            // Rows are read before the delete because cancelling needs each entity
                            // to rebuild its PendingIntent. Deleting first would leave nothing to
                            // cancel with.
                            List<NotifyEntity> entities= utils.findAll(NotifyEntity.class);
                            LocalAlarmManager.getInstance(context).deleteAllAlarm(entities);
                            utils.deleteAll(NotifyEntity.class);
                            break;
                        case QUERY:
                            // Replies with code 1 and the entity as JSON, or with code 0 and null
                            // data when no row matches. A query error in the catch block sends the
                            // same code 0 reply.
                            NotifyEntity notifyEntity = utils.findFirst(Selector.from(NotifyEntity.class).where("game_id", "=", message.arg1));
                            if (notifyEntity != null) {
                                LocalPushManagerImpl.getInstance().backGame("fetchLocalNotification",
                                        1, "本地有该推送",
                                        notifyEntity.toJson());
                            } else {
                                LocalPushManagerImpl.getInstance().backGame("fetchLocalNotification",
                                        0, "本地无该推送", null);
                            }
                            break;
                    }
                } catch (final DbException e) {
                    if (message.what == SAVE) {
                        LogUtils.e("save db error:" + e.getMessage());
                        LocalPushManagerImpl.getInstance().backGame("addLocalNotifcation",
                                0, "保存失败",
                                ((NotifyEntity) message.obj).toJson());
                    } else if (message.what == QUERY) {
                        LogUtils.e("query db error:" + e.getMessage());
                        LocalPushManagerImpl.getInstance().backGame("fetchLocalNotification",
                                0, "本地无该推送", null);
                    } else {
                        LogUtils.e("db failed:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Lazily creates the single instance under the class lock. The context from the first call is
     * the one the handler keeps using for its alarm calls.
     */
    public static DBManager getInstance(Context context) {
        synchronized (DBManager.class) {
            if (instance == null) {
                instance = new DBManager(context);
            }
            return instance;
        }
    }

    /**
     * Queues the entity as the message obj. The duplicate check, the save and the callback happen
     * later on the db thread, so this method returns before anything is stored.
     */
    public void setEntity(NotifyEntity entity) {
        LogUtils.d("setEntity");
        Message message = Message.obtain(mHandler, SAVE, 0, 0, entity);
        mHandler.sendMessage(message);
    }

    public void getEntity(int id) {
        LogUtils.d("getEntity");
        // The id travels in arg1. The result arrives through backGame with type
        // fetchLocalNotification.
        Message message = Message.obtain(mHandler, QUERY, id, 0);
        mHandler.sendMessage(message);
    }

    public void deleteEntity(int id) {
        // This delete is queued behind earlier messages, so it runs after any earlier queued save
        // of the same id.
        Message message = Message.obtain(mHandler, DELETE, id, 0);
        mHandler.sendMessage(message);
    }

    public void deleteAllEntity(){
        Message message = Message.obtain(mHandler, DELETE_ALL);
        mHandler.sendMessage(message);
    }

    /**
     * Reads on the caller's thread, not the db thread. It returns null on a database error, and
     * the services that call it treat null as no data.
     */
    public List<NotifyEntity> getAllEntities() {
        try {
            return utils.findAll(NotifyEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 升级表的时候可能需要修改一些字段
     *
     * @param dbUtils.
     * @param clazz.
     */

    private void updateTable(DbUtils dbUtils, Class<?> clazz) {
        try {
            // When the table does not exist yet, nothing is altered here.
            if (dbUtils.tableIsExist(clazz)) {
                Map<String, String> columns = new HashMap<>();
                // Only the cursor's column metadata is used, so the number of rows does not
                // matter.
                Cursor cursor = dbUtils.execQuery("select * from push_info");
                int count = cursor.getColumnCount();
                for (int i = 0; i < count; i++) {
                    LogUtils.i("find in table push_info column " + cursor.getColumnName(i));
                    columns.put(cursor.getColumnName(i), cursor.getColumnName(i));
                }
                cursor.close();
                Map<String, Integer> tempColumn = NotifyEntity.getColumn();
                Iterator iterable = tempColumn.keySet().iterator();
                while (iterable.hasNext()) {
                    String column = (String) iterable.next();
                    LogUtils.i("find in entity field " + column);
                    if (!columns.containsKey(column)) {
                        columns.put(column, column);
                        LogUtils.i("need add field " + column);
                        if (1 == tempColumn.get(column)) {
                            dbUtils.execNonQuery("alter table push_info add " + column + " " + "TEXT ");
                            LogUtils.i("exec sql:" + "alter table push_info add " + column + " " + "TEXT ");
                        } else if (0 == tempColumn.get(column) || 2 == tempColumn.get(column) || 3 == tempColumn.get(column)) {
                            dbUtils.execNonQuery("alter table push_info add " + column + " " + "INTEGER ");
                            LogUtils.i("exec sql:" + "alter table push_info add " + column + " " + "INTEGER ");
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
