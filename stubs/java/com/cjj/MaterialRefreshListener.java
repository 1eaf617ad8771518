// Stand-in for MaterialRefreshLayout (com.cjj): told when a pull-down asks for a refresh.
package com.cjj;

/**
 * Lacks the library's onRefreshLoadMore and onfinish hooks.
 */
public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
