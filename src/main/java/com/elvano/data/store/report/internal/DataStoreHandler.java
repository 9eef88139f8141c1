/*
 * Owns the SQLite store of `InternalInfo` records and a background thread that applies writes one
 * at a time. `save` and `delete` only post messages, and the handler thread performs
 * `saveOrUpdate` and `deleteAll`. `hasData` and `queryDatas` read the database directly on the
 * caller's thread. Until `init` succeeds, writes are dropped with a log and reads return false or
 * null.
 */
package com.elvano.data.store.report.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.data.store.report.util.SdkLog;

import java.util.List;

public class DataStoreHandler {
	private final int MESSAGE_SAVE = 0;
	private final int MESSAGE_DELETE = 1;
	private Handler mStoreHandler;
	private DbUtils mDbUtils;

	private static class InstanceImpl {
		private static final DataStoreHandler mInstance = new DataStoreHandler();
	}

	public static DataStoreHandler getInstance() {
		return InstanceImpl.mInstance;
	}

	private DataStoreHandler() {
	}

	public void init(Context context) {
		SdkLog.d("DataHandler init");
		if (context == null) {
			SdkLog.d("context is null, db handler init failed");
			return;
		}

		// Both fields must be set to skip. If an earlier attempt failed before the thread was
		// created, a later call retries.
		if (mDbUtils != null && mStoreHandler != null) {

			SdkLog.d("repeat the init");
			return;
		}

		try {
			mDbUtils = DbUtils.create(context, "yz_datastorereport.db", 1,
					null);
			
			SdkLog.d("DBDir is "+mDbUtils.getDaoConfig().getDbDir());
		} catch (Throwable e) {
			// On a database failure, no thread is created and `mStoreHandler` stays null, so
			// `save` and `delete` only log.
			return;
		}

		HandlerThread handlerThread = new HandlerThread("DataStoreHandler");

		handlerThread.start();

		mStoreHandler = new Handler(handlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_SAVE:
					SdkLog.d("handleMessage");
					InternalInfo inInfo = (InternalInfo) msg.obj;
					// A null record is ignored rather than written.
					if (inInfo != null) {
						saveInfo(inInfo);
					}
					break;
				case MESSAGE_DELETE:
					// The list is the same object the caller passed to `delete`, so changes made
					// to it before this message runs affect what gets deleted.
					List<InternalInfo> internalInfos = (List<InternalInfo>) msg.obj;
					try {
						if (mDbUtils != null) {
							mDbUtils.deleteAll(internalInfos);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}

		};
		SdkLog.d("DataHandler init finish");
	}

	public void save(InternalInfo info) {
		SdkLog.d("save");
		if (mStoreHandler != null) {

			Message.obtain(mStoreHandler, MESSAGE_SAVE, info).sendToTarget();

		} else {
			SdkLog.d("data handler is null, save failed! please check whether has been init?");
		}

	}
	
	public void delete(List<InternalInfo> internalInfos)
	{
		SdkLog.d("delete");
		if (mStoreHandler != null) {

			Message.obtain(mStoreHandler, MESSAGE_DELETE, internalInfos).sendToTarget();

		} else {
			SdkLog.d("data handler is null, delete failed! please check whether has been init?");
		}

	}
	/**
	 * Counts rows on the caller's thread; an uninitialized store or a database error yields false.
	 */
	public boolean hasData() {
		boolean result = false;
		try {
			if (mDbUtils == null) {
				return result;
			}
			long count = mDbUtils.count(InternalInfo.class);
			result = (count > 0);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns at most 10 rows ordered by id. It returns null when uninitialized or on a
	 * `DbException`.
	 */
	public List<InternalInfo>   queryDatas() {
		try {
			
			if (mDbUtils != null) {
				return mDbUtils.findAll(Selector.from(InternalInfo.class)
						.orderBy("id", true).limit(10));
			}
		
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void saveInfo(InternalInfo info) {
		SdkLog.d("saveInfo");
		// The timestamp is set when the store thread handles the message, not when `save` was
		// called.
		info.setCreateTime(System.currentTimeMillis());
		try {
			if (mDbUtils == null) {
				SdkLog.d("db handler is null, report failed! may be database error!");
				return;
			}
			
			mDbUtils.saveOrUpdate(info);
		} catch (DbException e) {
			SdkLog.d("DbException, report failed!");
			e.printStackTrace();
		}
	}
}
