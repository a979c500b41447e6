// Stand-in for the Boxing picker (com.bilibili.boxing): told when a full-size picture has loaded.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {

    void onSuccess();

    void onFail(Throwable t);
}
