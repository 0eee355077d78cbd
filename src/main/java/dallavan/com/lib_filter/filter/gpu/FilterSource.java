/*
 * Indexed access to filter items, valid for indexes 0 to getCount() - 1.
 */
package dallavan.com.lib_filter.filter.gpu;

/**
 * A list of filter items.
 */
public interface FilterSource {
    int getCount();

    FilterItem getItem(int index);
}
