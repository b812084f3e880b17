package com.lenovo.lsf.lenovoid.api;

/**
 * Connection settings of a request to the account server.
 */
public enum ServerConfig {
    DEFAULT(15000, 20000);

    final int connectTimeout;
    final int readTimeout;

    ServerConfig(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
}
