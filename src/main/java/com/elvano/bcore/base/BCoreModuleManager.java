package com.elvano.bcore.base;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the modules under their configured names, in the order they were registered, and the
 * names the game or a module has forbidden. A forbidden module takes no more calls.
 */
public class BCoreModuleManager {
    private final Map<String, BCoreModule> modules = new LinkedHashMap<>();
    private final Set<String> forbidden = new HashSet<>();
    private OnModuleListener moduleListener;

    private BCoreModuleManager() {
    }

    public static BCoreModuleManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final BCoreModuleManager mInstance = new BCoreModuleManager();
    }

    public synchronized void register(String moduleName, BCoreModule module) {
        modules.put(moduleName, module);
    }

    public synchronized void setModuleForbid(String moduleName) {
        BCoreLog.w("module forbidden: " + moduleName);
        forbidden.add(moduleName);
    }

    /**
     * The modules that are not forbidden, in registration order.
     */
    public synchronized List<BCoreModule> getModules() {
        List<BCoreModule> list = new ArrayList<>();
        for (Map.Entry<String, BCoreModule> entry : modules.entrySet()) {
            if (!forbidden.contains(entry.getKey())) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    public OnModuleListener getModuleListener() {
        return moduleListener;
    }

    public void setModuleListener(OnModuleListener listener) {
        moduleListener = listener;
    }

    /**
     * Hands the call to the module's callFunction and returns its answer; a forbidden or unknown
     * module returns null.
     */
    public Object invoke(String moduleName, String funcName, Map<String, Object> params) {
        BCoreModule module;
        synchronized (this) {
            module = forbidden.contains(moduleName) ? null : modules.get(moduleName);
        }
        if (module == null) {
            BCoreLog.w("module " + moduleName + " is forbidden or not loaded, " + funcName + " ignored");
            return null;
        }
        return module.callFunction(funcName, params);
    }
}
