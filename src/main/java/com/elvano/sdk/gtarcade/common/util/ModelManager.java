package com.elvano.sdk.gtarcade.common.util;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of a multi-step flow (the guest bind) in the order they opened, the current one
 * last. A screen opened again (back to an earlier one) drops the screens after it.
 */
public final class ModelManager {
    private static final ModelManager INSTANCE = new ModelManager();
    private final List<String> mModels = new ArrayList<>();

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushModel(String model) {
        int index = mModels.indexOf(model);
        if (index >= 0) {
            mModels.subList(index + 1, mModels.size()).clear();
        } else {
            mModels.add(model);
        }
    }

    /**
     * The screen before the current one, or "" when there is none.
     */
    public synchronized String getPreviousModel() {
        return mModels.size() < 2 ? "" : mModels.get(mModels.size() - 2);
    }

    public synchronized int getModelQueueSize() {
        return mModels.size();
    }

    /**
     * Ends the flow: it has no screens any more.
     */
    public synchronized void clearModelQueue(SdkActivity activity) {
        mModels.clear();
    }

    /**
     * Closes the current screen and opens the flow's first one again; on the first screen, it ends
     * the flow.
     */
    public synchronized void returnFirstPage(SdkActivity activity) {
        if (mModels.size() > 1) {
            Intent intent = new Intent(activity, SdkActivity.class);
            intent.putExtra(SdkActivity.MODEL_NAME, mModels.get(0));
            activity.startActivity(intent);
        } else {
            mModels.clear();
        }
        activity.finish();
    }
}
