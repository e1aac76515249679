/*
 * Builds its whole screen in code, with no layout resource. It creates a RecyclerView with this
 * activity as context, stacks it vertically, binds a CategoryAdapter over CategorySource's fixed
 * list and sets it as the content view.
 */
package com.pelvolix.best.songaymenzebyb2020new11.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The "More" screen: the whole list of categories.
 */
public class more_centers extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView categoryList = new RecyclerView(this);
        // A RecyclerView without a layout manager lays out no rows.
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryList.setAdapter(new CategoryAdapter(this, CategorySource.getCategories()));
        setContentView(categoryList);
    }
}
