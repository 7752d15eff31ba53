/*
 * One page of notice messages: a hasMore flag and the page's ItemsBean entries. MessageListAdapter
 * puts the title, content, date and time strings into a row and passes the whole ItemsBean to its
 * listener. iconType and linkUrl travel with it untouched.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * One page of notice messages. hasMore is read through isHasMore, unlike ReportBean's public field.
 */
public class MessageBean {

    /**
     * Defaults to false, so a response without the field reads as no further page.
     */
    private boolean hasMore;
    /**
     * Null until set; a page without items leaves it null rather than empty.
     */
    private List<ItemsBean> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * iconType picks the target: 13-16 coupon, 17 course, 18 order; linkUrl carries its id.
     */
    public static class ItemsBean {
        /**
         * A plain int, not an enum: values outside the listed ones are stored and returned
         * unchanged.
         */
        private int iconType;
        /**
         * Stays a String even when it holds a numeric id, so parse it before using it as a number.
         */
        private String linkUrl;
        private String messageTitle;
        private String messageContent;
        /**
         * Date and time are two separate preformatted strings; the adapter shows each in its own
         * view and parses neither.
         */
        private String messageDate;
        private String messageTime;

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public String getMessageDate() {
            return messageDate;
        }

        public void setMessageDate(String messageDate) {
            this.messageDate = messageDate;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public int getIconType() {
            return iconType;
        }

        public void setIconType(int iconType) {
            this.iconType = iconType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
