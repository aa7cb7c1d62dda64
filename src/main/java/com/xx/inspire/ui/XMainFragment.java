/*
 * A full-screen dialog fragment that hosts the withdraw screens in a child NavHostFragment and
 * gives them navigation helpers. Each helper catches every Throwable, so a failed navigation does
 * nothing. It holds one XMainFragmentViewModel scoped to itself, which the child screens fetch
 * through their grandparent, and an activity-scoped XtTaskViewModel. When a withdraw result
 * arrives, it stores the new user info and balance, moves back in the graph, reloads page info and
 * history, shows a toast and dismisses the loading indicator.
 */
package com.xx.inspire.ui;

import com.ralriren.ui.base.BaseDialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.xx.inspire.R;
import com.xx.inspire.XtTaskViewModel;
import com.xx.inspire.http.data.EmptyResult;
import com.xx.inspire.ui.viewmodel.XMainFragmentViewModel;

import java.util.Locale;

public class XMainFragment extends com.ralriren.ui.base.BaseDialogFragment {
    /**
     * Assigned in onViewCreated. onDestroyView dereferences it without a check, so it must already
     * be set by then.
     */
    public XMainFragmentViewModel mainViewModel;
    /**
     * Found by the container id in the child fragment manager. Every navigation helper reaches the
     * controller through it.
     */
    public NavHostFragment navHostFragment;
    /**
     * Scoped to the activity, so the user info and balance saved here outlive this dialog and are
     * the same object the child screens observe.
     */
    public XtTaskViewModel taskViewModel;

    public XMainFragment() {
    }

    /**
     * Always consumes the back press. Going up inside the graph is tried first, and the dialog
     * closes only at the start destination.
     */
    @Override
    public boolean backPressed() {
        this.safeNavigateUp();
        return true;
    }

    public static XMainFragment newInstance() {
        XMainFragment fragment = new XMainFragment();
        Bundle args = new Bundle();
        // The bundle is empty, but attaching it means getArguments returns a non-null value.
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(FragmentActivity activity) {
        try {
            // Any exception from creating or showing the dialog is dropped, and then nothing
            // appears.
            newInstance().show(activity.getSupportFragmentManager(), "xtmain");
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is taken from the core module.
        this.setStyle(STYLE_NORMAL, com.ralriren.core.R.style.main_dlg_frag);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xt_main_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes only the observer registered in onViewCreated, using the same view lifecycle
        // owner.
        this.mainViewModel.getWithdrawResultLiveData().removeObservers(this.getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast needs the layout's container to be a NavHostFragment. If nothing is found,
        // navHostFragment stays null.
        this.navHostFragment = (NavHostFragment)this.getChildFragmentManager().findFragmentById(R.id.xt_fragment_container);
        this.mainViewModel = (new ViewModelProvider(this)).get(XMainFragmentViewModel.class);
        this.taskViewModel = (new ViewModelProvider(this.requireActivity())).get(XtTaskViewModel.class);
        // Only results whose isGeted flag is false are handled. A handled result always ends with
        // the loading indicator dismissed.
        this.mainViewModel.getWithdrawResultLiveData().observe(this.getViewLifecycleOwner(), (consumable) -> {
            if (consumable != null && !consumable.isGeted()) {
                EmptyResult data = (EmptyResult)consumable.getData();
                if (data != null) {
                    // A status code of 0 counts as success. The user info and balance are saved
                    // before navigating, so the screen that reappears shows fresh values.
                    if (data.getStatus().getCode() == 0) {
                        this.taskViewModel.saveAndRefreshUserInfo(data.getResult().getUserInfo());
                        this.taskViewModel.saveAndRefreshBalance(data.getResult().getBalance());
                        // If a phone number is already bound, this goes up one step. Otherwise it
                        // pops back to the wallet destination.
                        if (this.mainViewModel.hasBondPhoneNumber()) {
                            this.safeNavigateUp();
                        } else {
                            this.popBackToMain();
                        }

                        // The page info and history reload after the navigation, so the wallet's
                        // history observers pick up the new list.
                        this.mainViewModel.loadPageInfoFromServer();
                        this.mainViewModel.loadHistoryList();
                        // The amount is turned into a string by concatenating it with "", and that
                        // string fills the message's format placeholder.
                        Toast.makeText(this.getActivity(), String.format(Locale.getDefault(), this.getString(R.string.xt_withdraw_result_success), data.getWithdrawAmount() + ""), Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-zero code shows the reason text from the server.
                        Toast.makeText(this.getActivity(), data.getStatus().getReason(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A result with no data shows the generic failure message.
                    Toast.makeText(this.getActivity(), R.string.xt_withdraw_result_failed, Toast.LENGTH_SHORT).show();
                }

                this.dismissLoading();
            }
        });
    }

    public void popBackToMain() {
        try {
            // The false argument keeps the wallet destination itself and pops only the screens
            // above it. If the wallet is not on the back stack, the pop has no effect.
            this.getNavController().popBackStack(R.id.xt_wallet_fragment, false);
        } catch (Throwable e) {
        }

    }

    public void safeNavigate(int id) {
        try {
            // Errors such as an action id the current destination cannot reach are swallowed, so
            // the tap just does nothing.
            this.getNavController().navigate(id);
        } catch (Throwable e) {
        }

    }

    // Navigates up, or dismisses the dialog when there is nothing left to go back to.
    public void safeNavigateUp() {
        try {
            // Exceptions from the controller or from dismissing are swallowed.
            if (!this.getNavController().navigateUp()) {
                this.safeDismiss();
            }
        } catch (Throwable e) {
        }

    }

    public void safeNavigate(int id, Bundle bundle) {
        try {
            // Same as the one-argument version, but the bundle becomes the destination's
            // arguments. XWithdrawFragment passes the phone number this way.
            this.getNavController().navigate(id, bundle);
        } catch (Throwable e) {
        }

    }

    public NavController getNavController() {
        // If navHostFragment is null this throws. The safe helpers catch that, but direct callers
        // do not.
        return this.navHostFragment.getNavController();
    }
}
