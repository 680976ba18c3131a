package com.garreria.app.views.refresh;

/**
 * 由 MyRefreshLayout.setPtrHandler() 使用的下拉刷新监听
 */
public abstract class MyDefaultHandler implements onRefreshListener {
}
