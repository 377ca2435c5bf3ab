/*
 * Adds two abstract hooks that subclasses fill in: one shows login, the other shows user
 * information.
 */
package com.quaronor.artdesign.ui.fragments;

public abstract class BaseMumFragment extends BaseFragment {
    protected abstract void showLogin();

    protected abstract void showUserInfo();
}
