package com.calbefen.app.activity.fragment;

public class IncomeFragment extends BaseFragment {
}
