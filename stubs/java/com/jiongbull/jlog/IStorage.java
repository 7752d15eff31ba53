// Stand-in for jlog's IStorage (com.jiongbull:jlog, not served): where a Logger hands its finished log files.
package com.jiongbull.jlog;

public interface IStorage {
    void upload(Logger logger);
}
