/*
 * Composite filter that passes one pixel array through each member in turn. Later filters see
 * earlier changes, so order matters.
 */
package dallavan.com.lib_filter.filter.gpu.base;

import java.util.List;

/**
 * Runs its filters in list order, each on the output of the one before.
 */
public class FilterGroup extends BaseFilter {
    private final List<BaseFilter> filters;

    public FilterGroup(List<BaseFilter> filters) {
        // The list is stored by reference, so it must be mutable for addFilter to work.
        this.filters = filters;
    }

    /** The live list: changes to it change the group. */
    public List<BaseFilter> getFilters() {
        return filters;
    }

    public void addFilter(BaseFilter filter) {
        filters.add(filter);
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        for (BaseFilter filter : filters) {
            filter.apply(pixels, width, height);
        }
    }
}
