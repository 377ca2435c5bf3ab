// Stand-in for the lib_mgson library, which no registry serves: hands out the Gson that the
// app's caches and callbacks share.
package com.chemanman.lib_mgson;

import com.google.gson.Gson;

public class MGson {
    public static Gson newGson() {
        return new Gson();
    }
}
