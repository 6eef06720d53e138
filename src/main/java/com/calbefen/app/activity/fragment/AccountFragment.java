package com.calbefen.app.activity.fragment;

public class AccountFragment extends BaseFragment {
}
