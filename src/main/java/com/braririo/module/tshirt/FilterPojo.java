/*
 * Mutable holder for one filter label and whether it is ticked; FilterAdapter shows the label and
 * updates the flag when its checkbox changes.
 */
package com.braririo.module.tshirt;

public  final class FilterPojo {
    public FilterPojo(String filter, boolean isSelected) {
        this.filter = filter;
        this.isSelected = isSelected;
    }

    private String filter;

    public final String getFilter() {
        return this.filter;
    }

    public final void setFilter(String filter) {

        this.filter = filter;
    }

    private boolean isSelected;

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected( boolean isSelected) {

        this.isSelected = isSelected;
    }

}
