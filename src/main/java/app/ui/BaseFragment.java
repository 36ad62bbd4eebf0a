package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.h0;
import androidx.annotation.i0;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvobex.audition.ui.dialog.LoadingDialogUtil;
import com.gyf.immersionbar.a.g_2;
import com.gyf.immersionbar.a.h_2;

public abstract class BaseFragment extends Fragment implements g_2 {
    protected Activity activity;
    private Unbinder unbinder = null;
    private Dialog loadingDialog = null;
    private h_2 immersionDelegate;

    public abstract Object getLayout();

    /**
     * 实例化布局时回调
     *
     * @param savedInstanceState
     * @param contentView
     */
    public abstract void initView(@i0 Bundle savedInstanceState, View contentView);

    {
        // Runs in every constructor, so the delegate is non-null before any lifecycle callback,
        // including setUserVisibleHint.
        immersionDelegate = new h_2(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionDelegate.b(isVisibleToUser);
    }

    @Override
    public void onAttach(@h0 Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity; showLoadingDialog
        // relies on this field.
        this.activity = (Activity) context;
    }

    /**
     * getLayout must return an Integer layout id or a View; anything else, including null, throws.
     * It is called more than once, so it must return the same value each time. A returned View is
     * used as is, without the container.
     */
    @i0
    @Override
    public View onCreateView(@h0 LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        if (getLayout() instanceof Integer) {
            rootView = inflater.inflate((Integer) getLayout(), container, false);
        } else if (getLayout() instanceof View) {
            rootView = (View) getLayout();
        } else {
            throw new ClassCastException("setLayout() type must be int or View!");
        }
        // Bind
        unbinder = ButterKnife.a(this, rootView);

        // Binding happens before initView, so bound fields are already set when it runs.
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

    /**
     * initData runs only after the delegate has received the saved state.
     */
    @Override
    public void onActivityCreated(@i0 Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionDelegate.a(savedInstanceState);
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionDelegate.b();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionDelegate.a(hidden);
    }

    @Override
    public void onConfigurationChanged(@h0 Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionDelegate.a(newConfig);
    }

    /**
     * 是否可以实现沉浸式
     *
     * @return the boolean
     */
    @Override
    public boolean b() {
        return true;
    }


    /**
     * The dialog and binding are released with the view, not the fragment. The next
     * showLoadingDialog then creates a new dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            LoadingDialogUtil.dismissDialog(loadingDialog);
            loadingDialog = null;
        }
        if (unbinder != null) {
            unbinder.a();
        }
    }

    public void showLoadingDialog(String loadingText) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtil.create(activity);
        }
        LoadingDialogUtil.showWithMessage(loadingDialog, loadingText);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            LoadingDialogUtil.dismissDialog(loadingDialog);
        }
    }

    public void addFragments(n ft, BaseFragment... fragments) {
        for (BaseFragment fragment : fragments)
            if (fragment != null) {
                ft.c(fragment);
            }
    }
}
