// Stand-in for MMKV's log level (Tencent MMKV): only the level the app passes to MMKV.initialize.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}
