package com.garreria.app.refreshview;

public interface ILoadingLayout {
    public enum State {
        /**
         * Initial state
         */
        NONE,

        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh. This state is used internally from the other
         * states.
         */
        RESET,

        /**
         * When the UI is in a state which means that the user has started
         * Pull-to-Refresh by scrolling, but has not gone far enough in order to
         * initiate a refresh.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is in a state which means that the user has pulled enough to initiate a refresh.
         */
        RELEASE_TO_REFRESH,

        /**
         * Refreshing data.
         */
        REFRESHING,

        /**
         * This state is set when the UI is being forced to show the loading state.
         */
        @Deprecated
        LOADING,

        /**
         * Data is no more
         */
        NO_MORE_DATA
    }

    /**
     * @return State 状态
     */
    State getState();

    /**
     * @return int 内容高度
     */
    int getContentSize();

    /**
     * @param state 状态
     */
    void setState(State state);

    /**
     * @param scaleOfLayout 移动距离
     */
    void onPull(float scaleOfLayout);
}
