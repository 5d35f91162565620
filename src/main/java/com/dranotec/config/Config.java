package com.dranotec.config;

/**
 * With asynchronous loading off, APIExcutor.execute waits for the response before it returns.
 */
public class Config {
    private static Config ourInstance = new Config();

    private boolean mAsynchronousLoadData = true;

    public static Config instance() {
        return ourInstance;
    }

    private Config() {
    }

    public boolean isAsynchronousLoadData() {
        return mAsynchronousLoadData;
    }

    public void setAsynchronousLoadData(boolean asynchronous) {
        mAsynchronousLoadData = asynchronous;
    }
}
