/*
 * Subclasses give only a layout id. Views bound in onCreateView are released in onDestroyView,
 * because a fragment on the back stack can outlive its view. The login preferences are available
 * from onAttach on, so subclasses can use them in every later lifecycle step.
 */
package com.vellenex.visonicalerts.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellenex.visonicalerts.data.datamanager.LoginDataManager;

/**
 * Inflates the subclass's layout and binds its views with ButterKnife.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The login preferences, set in onAttach() before a subclass's onAttach() goes on.
     */
    protected SharedPreferences mLoginPrefs;
    /**
     * Set in every onCreateView and used by the following onDestroyView, so each view gets its own
     * binding.
     */
    private Unbinder mUnbinder;

    /**
     * Read on every onCreateView, so it must return the same layout each time.
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLoginPrefs = context.getSharedPreferences(LoginDataManager.LOGIN_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }
}
