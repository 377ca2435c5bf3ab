/*
 * Base for fragments hosted by SearchActivity; each one implements search for a keyword and
 * showHistorySearch for stored history.
 */
package com.quaronor.artdesign.ui.fragments;

import com.quaronor.artdesign.ui.activitys.SearchActivity;

public abstract class BaseSearchFragment extends BaseFragment {

    public SearchActivity getSearchActivity() {
        return (SearchActivity) getActivity();
    }

    public abstract void search(String content);

    public abstract void showHistorySearch();
}
