/*
 * Holds two counts, activeCount and groupCount, as boxed Integers that stay null until set, each
 * read and written through a plain accessor.
 */
package com.eltetec.bean;

public class FindItem {

    private Integer activeCount;
    private Integer groupCount;

    public Integer getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(Integer activeCount) {
        this.activeCount = activeCount;
    }

    public Integer getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(Integer groupCount) {
        this.groupCount = groupCount;
    }

}
