/*
 * Mutable category name and count pair that starts as "Category" with a count of 1 until the
 * setters change them.
 */
package com.braririo.module.tshirt;

public  final class TSCategoryPojo {
    private  String catName = "Category";

    public final String getCatName() {
        return this.catName;
    }

    public final void setCatName(String catName) {

        this.catName = catName;
    }
    private  int count = 1;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {

        this.count = count;
    }
}
