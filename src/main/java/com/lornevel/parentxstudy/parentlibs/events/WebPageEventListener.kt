/*
 * Turns the handler's contract into one where all callbacks are optional. Each override is an
 * interface default method that does nothing. A class or Kotlin object expression implementing
 * this interface can override just the events it cares about, and every other event is silently
 * ignored. As with the handler, there is no shared state and no required call order.
 */
package com.lornevel.parentxstudy.parentlibs.events

/**
 * Gives every callback an empty body, so an implementer overrides only the ones it needs.
 */
interface WebPageEventListener: WebPageEventHandler {
    /**
     * These are default bodies in an interface, not a class, so an implementer can still extend
     * another class while using them.
     */
    override fun onLoadStarted() {}
    override fun onLoadFinished() {}
    override fun onRefreshStarted() {}
    override fun onRefreshFinished() {}
    override fun onTitleChanged(data: String) {}
    override fun onSubtitleChanged(data: String) {}
    override fun onTextChanged(data: String) {}
    override fun onMessageShown(data: String) {}
    override fun onMessageHidden(data: String) {}
    override fun onErrorShown(data: String) {}
    override fun onErrorHidden(data: String) {}
    override fun onTipShown(data: String) {}
    override fun onTipHidden(data: String) {}
    override fun onDataLoaded(data: String) {}
    override fun onDataCleared(data: String) {}
    override fun onEmptyShown(data: String) {}
    override fun onEmptyHidden(data: String) {}
    override fun onSelectionChanged(data: String) {}
    override fun onFilterChanged(data: String) {}
    override fun onSortChanged(data: String) {}
    override fun onPageChanged(data: String) {}
    override fun onStateChanged(data: String) {}
    override fun onResultReturned(data: String) {}
    /**
     * The last three callbacks are also no-ops here, so nothing reacts to them unless an
     * implementer overrides them.
     */
    override fun onPaperFinish(data: String) {}
    override fun onSessionError(data: String) {}
    override fun onAnswerCommit(data: String) {}
}
