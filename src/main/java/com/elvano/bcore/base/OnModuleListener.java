package com.elvano.bcore.base;

/**
 * Receives a module's asynchronous result: the module name, the function and the result JSON.
 */
public interface OnModuleListener {
    void onModule(String moduleName, String funcName, String result);
}
