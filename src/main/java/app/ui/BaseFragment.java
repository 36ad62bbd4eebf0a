/*
 * Base fragment. The layout comes from getLayout, which may be a layout resource id or a ready
 * View; it is bound with ButterKnife and then handed to initView. Immersive status-bar handling
 * goes through a SimpleImmersionProxy, which receives the visibility, hidden, configuration,
 * activity-created and destroy events. initData runs from onActivityCreated. onDestroyView
 * dismisses the loading dialog and unbinds the views.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvobex.audition.ui.dialog.LoadingDialogUtil;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;

public abstract class BaseFragment extends Fragment implements SimpleImmersionOwner {
    protected Activity activity;
    private Unbinder unbinder = null;
    private Dialog loadingDialog = null;
    /**
     * Created in the instance initializer, so it exists before any lifecycle callback forwards
     * events to it.
     */
    private SimpleImmersionProxy immersionDelegate;

    public abstract Object getLayout();

    /**
     * 实例化布局时回调
     *
     * @param savedInstanceState
     * @param contentView
     */
    public abstract void initView(@Nullable Bundle savedInstanceState, View contentView);

    {
        // Runs at construction, before setUserVisibleHint or other callbacks can use the proxy.
        immersionDelegate = new SimpleImmersionProxy(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException.
        // showLoadingDialog depends on this field, so it only works once the fragment is attached.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // An Integer is inflated with attachToRoot false, because the fragment manager adds the
        // view itself. A View is used as it is, and any other type throws.
        if (getLayout() instanceof Integer) {
            rootView = inflater.inflate((Integer) getLayout(), container, false);
        } else if (getLayout() instanceof View) {
            rootView = (View) getLayout();
        } else {
            throw new ClassCastException("setLayout() type must be int or View!");
        }
        // Bind
        unbinder = ButterKnife.bind(this, rootView);

        initView(savedInstanceState, rootView);
        return rootView;
    }

    protected void initViews() {

    }

    /**
     * 数据加载
     */
    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionDelegate.onActivityCreated(savedInstanceState);
        // initData runs after the proxy has seen onActivityCreated, once the host activity is
        // created.
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionDelegate.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionDelegate.onConfigurationChanged(newConfig);
    }

    /**
     * 是否可以实现沉浸式
     *
     * @return the boolean
     */
    @Override
    public boolean immersionBarEnabled() {
        // The proxy checks this flag; returning false turns off status-bar handling for the
        // fragment.
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared on view destruction rather than onDestroy, so a dialog does not outlive the
        // fragment's views.
        if (loadingDialog != null) {
            LoadingDialogUtil.dismissDialog(loadingDialog);
            loadingDialog = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void showLoadingDialog(String loadingText) {
        if (loadingDialog == null) {
            // Created on first use and then reused; needs activity to have been set by onAttach.
            loadingDialog = LoadingDialogUtil.create(activity);
        }
        LoadingDialogUtil.showWithMessage(loadingDialog, loadingText);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            LoadingDialogUtil.dismissDialog(loadingDialog);
        }
    }

    public void hideFragments(FragmentTransaction ft, BaseFragment... fragments) {
        // Null entries are skipped; the rest are hidden in argument order on the caller's
        // uncommitted transaction.
        for (BaseFragment fragment : fragments)
            if (fragment != null) {
                ft.hide(fragment);
            }
    }
}
