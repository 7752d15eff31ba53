// Stand-in for the Xiaomi push SDK's LoggerInterface (garbled name a_2 as the callers use it; SDK not served): receives the push SDK's log lines.
package com.xiaomi.a.a.a;

public interface a_2 {
    void log(String content);

    void log(String content, Throwable t);
}
