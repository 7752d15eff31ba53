/*
 * List of report categories. Each ReportsType carries an int code, an int status and a display
 * name with getters and setters.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * The report tabs. Each type's code and status are handed to its page.
 */
public class ReportsTypeBean {

    /**
     * Null until set, so check it before building tabs from it.
     */
    private List<ReportsType> items;

    public List<ReportsType> getItems() {
        return items;
    }

    public void setItems(List<ReportsType> items) {
        this.items = items;
    }

    public static class ReportsType {
        /**
         * code and status are ints that default to 0 when absent; name alone is text.
         */
        private int code;
        private int status;
        private String name;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
