/*
 * Declares the callbacks a web page's events are delivered through. A caller picks a method by
 * event kind and passes that event's text, if any. Implementing the interface directly means
 * writing a body for every callback; WebPageEventListener supplies empty defaults for all of them.
 * The interface keeps no state and fixes no order of calls.
 */
package com.lornevel.parentxstudy.parentlibs.events

/**
 * Callback contract for web page events; every notification except the load and refresh ones
 * carries a single string payload.
 */
interface WebPageEventHandler {
    fun onLoadStarted()
    fun onLoadFinished()
    fun onRefreshStarted()
    fun onRefreshFinished()
    /**
     * Each data parameter is a non-null String, so a sender must pass a value, possibly empty,
     * even when it has nothing to report.
     */
    fun onTitleChanged(data: String)
    fun onSubtitleChanged(data: String)
    fun onTextChanged(data: String)
    fun onMessageShown(data: String)
    fun onMessageHidden(data: String)
    fun onErrorShown(data: String)
    fun onErrorHidden(data: String)
    fun onTipShown(data: String)
    fun onTipHidden(data: String)
    fun onDataLoaded(data: String)
    fun onDataCleared(data: String)
    fun onEmptyShown(data: String)
    fun onEmptyHidden(data: String)
    fun onSelectionChanged(data: String)
    fun onFilterChanged(data: String)
    fun onSortChanged(data: String)
    fun onPageChanged(data: String)
    fun onStateChanged(data: String)
    fun onResultReturned(data: String)
    fun onPaperFinish(data: String)
    fun onSessionError(data: String)
    fun onAnswerCommit(data: String)
}
