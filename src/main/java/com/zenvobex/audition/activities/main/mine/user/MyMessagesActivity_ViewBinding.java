package com.zenvobex.audition.activities.main.mine.user;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A breakdown of what this code does:
 * 代码做了什么:
 * <p>
 * 1. Finds the root view of the activity's window / 找到 Activity 窗口的 root view
 * 2. Binds the view of the id R.id.rl_message_head in the field mParentView / 绑定 id 为 rl_message_head 的 view 到字段 mParentView
 * 3. Binds the view of the id R.id.rv_message in the field mRecyclerView / 绑定 id 为 rv_message 的 view 到字段 mRecyclerView
 * 4. Binds the view of the id  R.id.refresh_layout_msg in the field refreshLayout  / 绑定 id 为 R.id.refresh_layout_msg 的 view 到字段 refreshLayout
 * 5. Finds view of the  id R.id.iv_message_layout_head and keeps it in the backView field  / 查找 id 为 R.id.iv_message_layout_head 的 view 并将其保存到 backView 字段
 * 6. Sets an onclick listener to the backView that calls onClickBack / 将调用 onClickBack 的 onclick 事件绑定到 backView
 * 7. unbind() clears the bound fields and the click listener / unbind() 清除绑定的字段和点击事件
 */
public class MyMessagesActivity_ViewBinding implements Unbinder {
    private MyMessagesActivity target;
    private View backView;

    @UiThread
    public MyMessagesActivity_ViewBinding(MyMessagesActivity target) {
        // Searches the whole window's decor view, so this must run after the activity's content
        // view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyMessagesActivity_ViewBinding(final MyMessagesActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or is of another type. The quoted text names the field in
        // that error.
        target.mParentView = Utils.findRequiredViewAsType(source, R.id.rl_message_head, "field 'mParentView'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_msg, "field 'refreshLayout'", SmartRefreshLayout.class);

        View view = Utils.findRequiredView(source, R.id.iv_message_layout_head, "method 'onClickBack'");
        backView = view;
        // The debouncing listener drops further clicks that arrive before the main thread gets to
        // run again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBack();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MyMessagesActivity target = this.target;
        // A second unbind() call fails fast here rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mParentView = null; // activity 中设置 view 为null
        target.mRecyclerView = null;
        target.refreshLayout = null;

        // The anonymous listener holds the activity, so clearing it lets the activity be collected
        // after unbinding.
        backView.setOnClickListener(null);
        backView = null;

    }
}
