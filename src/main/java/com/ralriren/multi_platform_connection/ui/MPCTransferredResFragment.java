/*
 * Bottom sheet that lists received video or music resources. safeShow builds it with arguments
 * that carry "file_format" and "from_time_mills". onViewCreated passes these to the view model's
 * factory, sets the title and a list two thirds of the screen tall, and feeds non-empty list
 * updates to the adapter. Losing the network clears the connection manager and moves the parent
 * screen to its normal state.
 */
package com.ralriren.multi_platform_connection.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentTransferredResBinding;
import com.ralriren.multi_platform_connection.ui.adapter.ResListAdapter;
import com.ralriren.multi_platform_connection.ui.viewmodel.MPCFragmentTransferredResViewModel;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import app.util.ScreenUtils;

import config.AppConfig;
import connection.ConnectionManager;

public class MPCTransferredResFragment extends BottomSheetDialogFragment {

    public MpcFragmentTransferredResBinding binding;
    public MPCFragmentTransferredResViewModel viewModel;

    public MPCTransferredResFragment() {
    }


    /**
     * Private, so instances come from safeShow.
     */
    private static MPCTransferredResFragment newInstance(Bundle args) {
        MPCTransferredResFragment newsDetailBottomSheetDialogFragment = new MPCTransferredResFragment();
        newsDetailBottomSheetDialogFragment.setArguments(args);
        return newsDetailBottomSheetDialogFragment;
    }


    /**
     * showNow adds the sheet synchronously under the tag "mpc_transfer_res"; any throwable is
     * swallowed, and then no sheet appears.
     */
    public static void safeShow(FragmentManager fragmentManager, Bundle arguments) {
        try {
            MPCTransferredResFragment fragment = newInstance(arguments);
            fragment.showNow(fragmentManager, "mpc_transfer_res");
        } catch (Throwable throwable) {
            //ignore
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sheet theme is applied in onCreate, before the dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.mpc_BottomSheetDialog);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.mpc_fragment_transferred_res, container, false);
        // Lets data-bound expressions in the layout follow the view's lifecycle.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Needs non-null arguments. "video" selects the video title; any other value, including
        // null, selects the music title.
        String fileFormat = arguments.getString("file_format");
        if (TextUtils.equals("video", fileFormat)) {
            binding.title.setText(R.string.mpc_mv_tile);
        } else {
            binding.title.setText(R.string.mpc_music_tile);
        }
        // The factory supplies the format and start time; the view model is scoped to this sheet.
        viewModel = new ViewModelProvider(
                this,
                new MPCFragmentTransferredResViewModel.MyFactory(requireActivity().getApplication(),
                        fileFormat,
                        arguments.getLong("from_time_mills"))
        ).get(MPCFragmentTransferredResViewModel.class);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.recyclerView.getLayoutParams();
        // The integer division runs first, so a 2400-pixel screen gives 800 * 2 = 1600 and a
        // 2000-pixel screen gives 666 * 2 = 1332.
        layoutParams.height = ScreenUtils.getScreenHeight(requireContext()) / 3 * 2;
        binding.recyclerView.requestLayout();
        resAdapter = new ResListAdapter(this);
        binding.recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // With no item animator, list updates are applied without animations.
        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(resAdapter);
        viewModel.getReceivedResLiveData().observe(getViewLifecycleOwner(), value -> {
            // Null or empty lists are skipped, so the adapter keeps showing the last non-empty
            // list.
            if (value == null || value.isEmpty()) {
                return;
            }
            resAdapter.submitList(value);
        });
        AppConfig.getNetConnectedOrNotLiveData().observe(getViewLifecycleOwner(), netConnectedOrNot -> {
            // Acts only while at least STARTED and only on an explicit FALSE; null is ignored.
            if (lifecycleCanUse() && Boolean.FALSE.equals(netConnectedOrNot)) {
                ConnectionManager.getInstance().clear();
                doDisconnect();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.getReceivedResLiveData().removeObservers(getViewLifecycleOwner());
        AppConfig.getNetConnectedOrNotLiveData().removeObservers(getViewLifecycleOwner());
        // The adapter is detached and the binding unbound and cleared, so binding must not be used
        // until onCreateView runs again.
        binding.recyclerView.setAdapter(null);
        binding.unbind();
        binding = null;
        resAdapter = null;
    }

    public ResListAdapter resAdapter;


    /**
     * Does nothing unless the parent fragment is an MPCBaseFragment; otherwise it asks that
     * fragment's main fragment to navigate to the normal screen.
     */
    private void doDisconnect() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MPCBaseFragment) {
            MPCBaseFragment<?> baseFragment = (MPCBaseFragment<?>) parentFragment;
            baseFragment.getParentMainFragment().safeNavigate(R.id.mpc_transferred_to_normal);
        }
    }

    /**
     * True from STARTED through RESUMED.
     */
    private boolean lifecycleCanUse() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
