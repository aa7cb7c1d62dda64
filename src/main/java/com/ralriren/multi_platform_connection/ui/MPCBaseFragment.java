/*
 * Base class for data-bound screens that sit inside an MPCMainNavFragment. onCreateView inflates
 * the subclass's layoutId through DataBindingUtil and stores the result in binding. onViewCreated
 * then pushes the subclass's toolbarTextId to the host found by getParentMainFragment, so
 * subclasses must sit within five fragment levels of that host. binding is set when the view is
 * created and unbound in onDestroyView.
 */
package com.ralriren.multi_platform_connection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public abstract class MPCBaseFragment<T extends ViewDataBinding> extends Fragment {
    public T binding;

    /**
     * 是否需要处理返回事件,优先由子View处理，这样可以方便拦截处理返回事件，如果不需要则返回false，让父组件去处理
     */
    public boolean childNeedHandBack(){
        return false;
    }

    /**
     * 向上遍历5层，查找MPCMainNavFragment
     */
    @NonNull
    public MPCMainNavFragment getParentMainFragment(){
        Fragment parent = getParentFragment();
        // Checks at most five ancestors; once an ancestor is null the loop keeps spinning on null
        // and ends in the exception below.
        for(int i = 0; i < 5; i++){
            if(parent instanceof MPCMainNavFragment){
                return (MPCMainNavFragment) parent;
            }
            if(parent != null){
                parent = parent.getParentFragment();
            }
        }
        //在最大层数内未找到MPCMainNavFragment
        throw new IllegalStateException("this base fragment must use in MPCMainNavFragment");
    }

    public boolean lifecycleCanUse() {
        // True only in STARTED or RESUMED; subclasses use it to ignore clicks and events while the
        // screen is paused or stopped.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,layoutId(),container,
                false);
        // Uses the view lifecycle so LiveData bound in the layout stops updating when the view is
        // destroyed, even if the fragment survives.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getParentMainFragment().setToolbarText(toolbarTextId());
    }

    @StringRes
    public abstract int toolbarTextId();

    @LayoutRes
    public abstract int layoutId();
}
