// Stand-in for the quick-cocos2d-x Lua bridge (org.quick.cocos2dx.lib.Cocos2dxLuaJavaBridge): prints what the Lua game receives.
package org.quick.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    /**
     * Only prints and returns 0; no Lua function is called.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("[lua] " + luaFunctionId + " " + value);
        return 0;
    }
}
