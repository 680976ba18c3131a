/*
 * Contract for a pull-to-refresh loading view that holds a State, reacts to pull distance and
 * reports its content size.
 */
package com.jalbetro.refreshview;

public interface ILoadingLayout {

	public enum State {
		NONE,
		RESET,

		PULL_TO_REFRESH,

		RELEASE_TO_REFRESH,

		REFRESHING,

		@Deprecated
		LOADING,

		NO_MORE_DATA
	}
	
	public void setState(final State state);
	
	public void onPull(float pullDistance);
	public int getContentSize();
	
	public State getState();
}
