// Stand-in for the cocos2d-x engine's Lua bridge: there is no Lua engine here, so each delivery
// and each release is logged and kept where a test can read it.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /** Each delivery, as "id:value", in order. */
    public static final List<String> deliveries = new ArrayList<>();
    /** Each released Lua function id, in order. */
    public static final List<Integer> released = new ArrayList<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + ": " + value);
        deliveries.add(luaFunctionId + ":" + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        released.add(luaFunctionId);
        return 0;
    }
}
