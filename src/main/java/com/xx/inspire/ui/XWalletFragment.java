/*
 * Shows the wallet screen inside XMainFragment's navigation host: the current balance, a paged
 * withdraw history list and the withdraw button. It gets XMainFragmentViewModel from the hosting
 * XMainFragment and XtTaskViewModel from the activity. subscribeViewModel runs last in
 * onViewCreated, because its observers write into the views found before it. A user info change
 * triggers a balance update, and the balance observer then writes the currency and amount read
 * from BalanceStore. onDestroyView removes the same observers and drops the adapter and view
 * references, so the next view gets a new adapter.
 */
package com.xx.inspire.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.inspire.R;
import com.xx.inspire.XInspireSdk;
import com.xx.inspire.XtTaskViewModel;
import com.xx.inspire.SdkBootstrap;
import com.xx.inspire.ui.adapter.WithdrawRecordAdapter;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.xx.inspire.ui.viewmodel.XMainFragmentViewModel;

import loading.LoadState;

import ob.BalanceStore;

public class XWalletFragment extends Fragment {
    /**
     * Created lazily by setAdapter on the first history emission. It is set back to null in
     * onDestroyView, so each new view gets its own adapter.
     */
    public WithdrawRecordAdapter recordAdapter;
    public RecyclerView recordList;
    public XMainFragmentViewModel mainViewModel;
    public XtTaskViewModel taskViewModel;
    public AppCompatTextView withdrawButton;
    public AppCompatTextView balanceCurrency;
    public AppCompatTextView balanceAmount;
    public ProgressBar historyLoading;
    public AppCompatTextView historyEmptyText;

    public XWalletFragment() {
    }

    // The direct parent is the NavHostFragment; its parent is the hosting XMainFragment.
    private XMainFragment getXMainFragment() {
        // Precondition: this fragment must be shown through XMainFragment's navigation host.
        // Otherwise the null parent or the cast throws.
        return (XMainFragment)this.getParentFragment().getParentFragment();
    }

    private void setAdapter() {
        // Only the first call creates and attaches the adapter. Later calls leave the existing
        // adapter and its paging state alone.
        if (this.recordAdapter == null) {
            this.recordAdapter = new WithdrawRecordAdapter(this.getContext());
            this.recordList.setAdapter(this.recordAdapter);
        }

    }

    private void subscribeViewModel() {
        if (XInspireSdk.isLogOpen()) {
            Log.d("inspire_task", "parentFragment:" + this.getXMainFragment());
        }

        // Scoped to XMainFragment rather than to this fragment, so the host, this screen and
        // XWithdrawFragment share one instance.
        this.mainViewModel = (new ViewModelProvider(this.getXMainFragment())).get(XMainFragmentViewModel.class);
        this.taskViewModel = (new ViewModelProvider(this.requireActivity())).get(XtTaskViewModel.class);
        this.mainViewModel.getUserInfoLiveData().observe(this.getViewLifecycleOwner(), (userInfo) -> {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "UserInfo:" + userInfo);
            }

            // The user info itself is not shown here. Its arrival only asks the task view model to
            // update the balance.
            this.taskViewModel.updateBalance();
        });
        this.taskViewModel.getBalanceLiveData().observe(this.getViewLifecycleOwner(), (balance) -> {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "Balance:" + balance);
            }

            // The emitted balance is only logged. The currency and amount shown are read from
            // BalanceStore.
            this.balanceCurrency.setText(String.format(this.getString(R.string.xt_current_currency), BalanceStore.getBalanceCurrency()));
            this.balanceAmount.setText(String.valueOf(BalanceStore.getBalanceAmount()));
        });
        this.mainViewModel.getHistoryLiveData().observe(this.getViewLifecycleOwner(), (data) -> {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "withdraw history list:" + data);
            }

            // The adapter is created here rather than in onViewCreated, so it exists only once
            // there is history data to submit.
            this.setAdapter();
            // Paging is tied to the view's lifecycle, so it stops with the view that shows it.
            this.recordAdapter.submitData(this.getViewLifecycleOwner().getLifecycle(), data);
        });
        // A one-shot refresh signal. Only a not-yet-taken true value reloads the paging data, and
        // it is ignored while no adapter exists yet.
        this.mainViewModel.getRefreshHistoryList().observe(this.getViewLifecycleOwner(), (data) -> {
            if (data != null && !data.isGeted()) {
                Boolean refresh = (Boolean)data.getData();
                if (refresh != null && refresh) {
                    WithdrawRecordAdapter adapter = this.recordAdapter;
                    if (adapter != null) {
                        adapter.refresh();
                    }
                }
            }

        });
        this.mainViewModel.getHistoryLoadStateLiveData().observe(this.getViewLifecycleOwner(), (LoadState state) -> {
            // Exactly one of the spinner, the empty text and the list is visible. For example,
            // loading false and initEmpty true hides the spinner and the list and shows the empty
            // text.
            this.historyLoading.setVisibility(state.isLoading() ? View.VISIBLE : View.GONE);
            this.historyEmptyText.setVisibility(state.isInitEmpty() ? View.VISIBLE : View.GONE);
            this.recordList.setVisibility(!state.isLoading() && !state.isInitEmpty() ? View.VISIBLE : View.GONE);
            if (state.isInitEmpty()) {
                // When the list is empty because of a network error, the empty text becomes the
                // retry message.
                this.historyEmptyText.setText(state.isNetworkError() ? R.string.xt_no_internet_retry : R.string.xt_withdraw_history_empty);
            }

            if (state.isNetworkError()) {
                // With an empty list the network error is already shown in the empty text. A toast
                // appears only when there are rows on screen. Other errors show their own message
                // in a toast.
                if (!state.isInitEmpty()) {
                    Toast.makeText(this.getContext(), R.string.xt_no_internet_retry, Toast.LENGTH_SHORT).show();
                }
            } else if (state.isError()) {
                Toast.makeText(this.getContext(), state.getMsg(), Toast.LENGTH_SHORT).show();
            }

        });
        this.mainViewModel.getPageInfoUpdateLiveData().observe(this.getViewLifecycleOwner(), (update) -> {
            if (XInspireSdk.isLogOpen()) {
                // This observer only logs the update and changes nothing on screen.
                Log.d("inspire_task", "getWithDrawNeedUpdateLiveData:" + update);
            }

        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xt_wallet_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each observer added in subscribeViewModel is removed here with the same view lifecycle
        // owner.
        this.mainViewModel.getUserInfoLiveData().removeObservers(this.getViewLifecycleOwner());
        this.mainViewModel.getHistoryLiveData().removeObservers(this.getViewLifecycleOwner());
        this.mainViewModel.getHistoryLoadStateLiveData().removeObservers(this.getViewLifecycleOwner());
        this.mainViewModel.getRefreshHistoryList().removeObservers(this.getViewLifecycleOwner());
        this.mainViewModel.getPageInfoUpdateLiveData().removeObservers(this.getViewLifecycleOwner());
        this.taskViewModel.getBalanceLiveData().removeObservers(this.getViewLifecycleOwner());
        // The adapter is detached from the list before both references are cleared.
        this.recordList.setAdapter(null);
        this.recordAdapter = null;
        this.recordList = null;
        this.withdrawButton = null;
        this.balanceCurrency = null;
        this.balanceAmount = null;
        this.historyLoading = null;
        this.historyEmptyText = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.xt_toolbar);
        toolbar.setTitle(R.string.xt_toolbar_title_me);
        toolbar.setNavigationIcon(R.drawable.xt_svg_back);
        toolbar.setNavigationOnClickListener((v) -> {
            // Clicks are ignored unless the fragment is at least STARTED.
            if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                this.getXMainFragment().safeNavigateUp();
            }

        });
        this.balanceCurrency = (AppCompatTextView)view.findViewById(R.id.xt_balance_currency);
        this.balanceAmount = (AppCompatTextView)view.findViewById(R.id.xt_balance_amount);
        this.withdrawButton = (AppCompatTextView)view.findViewById(R.id.xt_withdraw_btn);
        this.withdrawButton.setOnClickListener((v) -> {
            // checkNeedUpgrade is called only when the view model reports an upgrade is needed.
            // For example, if needUpgrade is true and checkNeedUpgrade returns true, nothing
            // navigates.
            if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && (!this.mainViewModel.needUpgrade() || !SdkBootstrap.checkNeedUpgrade(this.getActivity()))) {
                // Whether a phone number is bound decides which navigation action from the wallet
                // is used.
                if (this.mainViewModel.hasBondPhoneNumber()) {
                    this.getXMainFragment().safeNavigate(R.id.wallet_to_withdraw_second_action);
                } else {
                    this.getXMainFragment().safeNavigate(R.id.wallet_to_withdraw_action);
                }
            }

        });
        this.historyLoading = (ProgressBar)view.findViewById(R.id.xt_withdraw_history_loading);
        this.historyEmptyText = (AppCompatTextView)view.findViewById(R.id.xt_withdraw_history_empty);
        this.recordList = (RecyclerView)view.findViewById(R.id.xt_withdraw_record_list);
        this.recordList.setLayoutManager(new MyLinearLayoutManager(this.getActivity()));
        // The list's own size is declared not to depend on its contents, so changes to the rows do
        // not force the list to be measured again.
        this.recordList.setHasFixedSize(true);
        // 1 is DividerItemDecoration.VERTICAL, so a divider is drawn between rows.
        androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(this.requireContext(), 1);
        Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.xt_divider_line, null);
        // If the drawable cannot be loaded, the divider keeps its default look.
        if (drawable != null) {
            divider.setDrawable(drawable);
        }

        this.recordList.addItemDecoration(divider);
        // This clears any View animation set on the list itself. Item animations are handled by
        // the item animator, which is not changed here.
        this.recordList.setAnimation(null);
        this.subscribeViewModel();
    }
}
