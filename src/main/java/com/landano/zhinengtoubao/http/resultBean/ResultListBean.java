/*
 * Holds one page of a paged list as plain fields. The caller chooses T.
 */
package com.landano.zhinengtoubao.http.resultBean;

import java.util.List;

/**
 * A page of a paged list: {total, currPage, pageSize, rows}.
 */
public class ResultListBean<T> {
    private int total;
    private int currPage;
    private int pageSize;
    private List<T> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setRows is called, so check it
     * before iterating.
     */
    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
