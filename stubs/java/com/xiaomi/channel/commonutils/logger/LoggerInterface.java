// Stand-in for the Xiaomi push SDK's LoggerInterface (com.xiaomi.channel.commonutils.logger.LoggerInterface; SDK not served): receives the push SDK's log lines.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content);

    void log(String content, Throwable t);
}
