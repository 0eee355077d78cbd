/*
 * Plain holder pairing a display name with a filter. The no-argument constructor leaves both null,
 * and BlendFilterItem extends it.
 */
package dallavan.com.lib_filter.filter.gpu;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * One entry of a filter list: a name and the filter it applies.
 */
public class FilterItem {
    private String name;
    private BaseFilter filter;

    public FilterItem() {
    }

    public FilterItem(String name, BaseFilter filter) {
        this.name = name;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public BaseFilter getFilter() {
        return filter;
    }
}
