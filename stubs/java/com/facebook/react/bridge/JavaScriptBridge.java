// Stands in for the JavaScript side of React Native's bridge (NativeModules, the method dispatch of JavaModuleWrapper,
// DeviceEventEmitter), which needs React Native's native libraries. Modules register under getName(); a call passes
// JavaScript values (String, Number, Boolean, null, Map, List, Callback for a function) and they are converted as
// React Native converts them. A method whose last parameter is a Promise takes a resolve and a reject function last.
// Where a name is overloaded, the overload taking that many JavaScript arguments is called.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaScriptBridge {
    private final Map<String, ReactContextBaseJavaModule> modules = new HashMap<>();
    private final Map<String, List<Callback>> listeners = new HashMap<>();

    public void registerModule(ReactContextBaseJavaModule module) {
        if (modules.containsKey(module.getName())) {
            throw new IllegalArgumentException("Native module " + module.getName() + " is already registered");
        }
        modules.put(module.getName(), module);
    }

    @SuppressWarnings("unchecked")
    public void callNativeMethod(String moduleName, String methodName, Object... jsArgs) {
        ReactContextBaseJavaModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        Method method = findMethod(module, methodName, jsArgs.length);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object js = jsArgs[i];
            Class<?> type = types[i];
            if (type == Promise.class) {
                args[i] = new PromiseImpl((Callback) js, (Callback) jsArgs[i + 1]);
            } else if (type == ReadableMap.class) {
                args[i] = js instanceof Map ? Arguments.makeNativeMap((Map<String, Object>) js) : js;
            } else if (type == ReadableArray.class) {
                args[i] = js instanceof List ? Arguments.makeNativeArray((List<?>) js) : js;
            } else if (type == int.class) {
                args[i] = ((Number) js).intValue();
            } else if (type == double.class) {
                args[i] = ((Number) js).doubleValue();
            } else {
                args[i] = js;
            }
        }
        try {
            method.invoke(module, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }

    private static Method findMethod(ReactContextBaseJavaModule module, String name, int jsArgCount) {
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            boolean promise = types.length > 0 && types[types.length - 1] == Promise.class;
            if (types.length + (promise ? 1 : 0) == jsArgCount) {
                return method;
            }
        }
        throw new IllegalArgumentException(module.getName() + "." + name + " takes no " + jsArgCount + " arguments");
    }

    /** DeviceEventEmitter.addListener on the JavaScript side. */
    public void addListener(String eventName, Callback listener) {
        listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    void emit(String eventName, Object data) {
        List<Callback> eventListeners = listeners.get(eventName);
        if (eventListeners != null) {
            for (Callback listener : new ArrayList<>(eventListeners)) {
                listener.invoke(data);
            }
        }
    }
}
