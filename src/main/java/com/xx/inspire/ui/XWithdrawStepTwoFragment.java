/*
 * Runs the second withdrawal screen. It shows the balance, the phone number and a list of payout
 * providers, checks the chosen provider and amount, confirms in a dialog, and then asks the main
 * view model to start the withdrawal. onViewCreated reads the phone number from the arguments,
 * binds the views, subscribes to the balance and page-config LiveData, and attaches the adapter.
 * The page-config observer can overwrite the country and phone number, and it feeds the provider
 * list. The view models are scoped to the grandparent XMainFragment and to the activity, so their
 * data is shared beyond this fragment.
 */
package com.xx.inspire.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.xx.inspire.R;
import com.xx.inspire.XInspireSdk;
import com.xx.inspire.XtTaskViewModel;
import com.xx.inspire.http.data.WithdrawRecord;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.xx.inspire.ui.adapter.XtProvidersAdapter;
import com.xx.inspire.ui.dlg.XtWithdrawAffirmDialog;
import com.xx.inspire.ui.viewmodel.XMainFragmentViewModel;

import java.util.Locale;

import ob.BalanceStore;

public class XWithdrawStepTwoFragment extends Fragment {
    /**
     * Obtained from the grandparent XMainFragment in subscribeViewModel. taskViewModel, below,
     * comes from the activity.
     */
    public XMainFragmentViewModel mainViewModel;
    public XtTaskViewModel taskViewModel;
    public RecyclerView providerList;
    public AppCompatTextView currentBalanceText, phoneNumberText, desTipsText;
    public XtWithdrawAffirmDialog affirmDialog;
    /**
     * Starts empty, then takes the "mobile_number" argument; a later page config with a non-empty
     * phone value replaces it. This same value is shown in the dialog and passed to withdraw.
     */
    public String phoneNumber = "";
    public XtProvidersAdapter providersAdapter;
    /**
     * Keeps the last non-empty country value seen while scanning page configs, and survives later
     * LiveData emissions.
     */
    public String country;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xt_withdraw_fragment_two, container, false);
    }


    /**
     * The adapter is created once and survives view recreation. The RecyclerView is new with each
     * view, so it gets a layout manager and the adapter on every call.
     */
    private void initAdapter() {
        if (providersAdapter == null) {
            providersAdapter = new XtProvidersAdapter(this);
        }
        providerList.setLayoutManager(new MyLinearLayoutManager(getContext()));
        providerList.setAdapter(providersAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears only the balance text reference; the other view fields keep their old views until
        // the next onViewCreated rebinds them.
        mainViewModel.getUserInfoLiveData().removeObservers(getViewLifecycleOwner());
        mainViewModel.getPageInfoLiveData().removeObservers(getViewLifecycleOwner());
        taskViewModel.getBalanceLiveData().removeObservers(getViewLifecycleOwner());
        this.currentBalanceText = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is absent, so phoneNumber can be null
            // here rather than empty.
            phoneNumber = bundle.getString("mobile_number");
        }

        Toolbar toolbar = view.findViewById(R.id.xt_toolbar);
        toolbar.setTitle(R.string.xt_withdraw_success);
        toolbar.setNavigationIcon(R.drawable.xt_svg_back);
        toolbar.setNavigationOnClickListener(view1 -> {
            // Navigation and the next button are ignored unless this fragment is at least STARTED.
            if (fragmentLifecycleCanUse()) {
                getXMainFragment().safeNavigateUp();
            }
        });


        providerList = view.findViewById(R.id.provider_list);
        AppCompatTextView balanceLabel = view.findViewById(R.id.xt_withdraw_balance_label);
        // The label text is the xt_current_currency format filled with the currency from
        // BalanceStore.
        balanceLabel.setText(String.format(getString(R.string.xt_current_currency), BalanceStore.getBalanceCurrency()));
        desTipsText = view.findViewById(R.id.xt_withdraw_des_tips);
        phoneNumberText = view.findViewById(R.id.xt_withdraw_phone_number);
        phoneNumberText.setText(phoneNumber);
        currentBalanceText = view.findViewById(R.id.xt_withdraw_current_balance);
        view.findViewById(R.id.xt_withdraw_next_btn).setOnClickListener(clickView -> {
            if (fragmentLifecycleCanUse()) {
                checkWithdrawInfo();
            }
        });

        // Views are bound above because the observers write to them. The observers fire only once
        // the view lifecycle is started, so initAdapter, called after this, still runs before the
        // first submitList.
        subscribeViewModel();

        initAdapter();

    }


    private void subscribeViewModel() {
        if (XInspireSdk.isLogOpen()) {
            Log.d("inspire_task", "parentFragment:" + getXMainFragment());
        }
        // Calling getXMainFragment here, and in the log line above, requires the grandparent to be
        // an XMainFragment.
        mainViewModel = new ViewModelProvider(getXMainFragment()).get(XMainFragmentViewModel.class);
        taskViewModel = new ViewModelProvider(getActivity()).get(XtTaskViewModel.class);
        taskViewModel.getBalanceLiveData().observe(getViewLifecycleOwner(), balance -> {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "Balance:" + balance);
            }
            // Each balance emission replaces the text with the raw value from getBalance()
            // converted by String.valueOf.
            currentBalanceText.setText(String.valueOf(balance.getBalance()));
        });

        mainViewModel.getPageInfoLiveData().observe(getViewLifecycleOwner(), pageConfigs -> {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "PageConfig:" + new Gson().toJson(pageConfigs));
            }
            // Scans configs in order; each non-empty country or phone overwrites the field, and
            // the scan stops once both are non-empty. Example: with phone "555" from the arguments
            // and a first config that has a country, the loop stops after that first config and
            // keeps "555" unless that config also had a phone.
            for (WithdrawRecord.PageConfig pageConfig : pageConfigs) {
                WithdrawRecord.Country country = pageConfig.getCountry();
                if (country != null && !TextUtils.isEmpty(country.getValue())) {
                    this.country = country.getValue();
                }
                WithdrawRecord.PhonePatter phonePatter = pageConfig.getPhone();
                if (phonePatter != null && !TextUtils.isEmpty(phonePatter.getValue())) {
                    phoneNumber = phonePatter.getValue();
                    phoneNumberText.setText(phoneNumber);
                }

                if (!TextUtils.isEmpty(this.country) && !TextUtils.isEmpty(phoneNumber)) {
                    break;
                }
            }
            // A lone provider is marked checked, which mutates the config object itself, and the
            // tip text is hidden. Two or more providers, or none, show the tip.
            if (pageConfigs.size() == 1) {
                for (WithdrawRecord.PageConfig pageConfig : pageConfigs) {
                    pageConfig.setChecked(true);
                }
                desTipsText.setVisibility(View.GONE);
            } else {
                desTipsText.setVisibility(View.VISIBLE);
            }

            providersAdapter.submitList(pageConfigs);
        });

    }


    /**
     * Returns an empty string before the adapter exists, which checkWithdrawInfo rejects as "no
     * provider".
     */
    private String selectedProvider() {
        return providersAdapter != null ? providersAdapter.getProvider() : "";
    }

    /**
     * Returns 0 before the adapter exists, which the amount check rejects.
     */
    private float withdrawAmount() {
        return providersAdapter != null ? providersAdapter.getSelectAmount() : 0;
    }


    /**
     * Checks run in a fixed order: provider, then amount > 0, then amount not above the balance.
     * Each failure logs, shows a toast and stops. Example: amount 5.0 with a balance of 3.2 shows
     * the balance-not-enough toast; an amount equal to the balance passes.
     */
    private void checkWithdrawInfo() {
        String provider = selectedProvider();
        if (TextUtils.isEmpty(provider)) {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "withdraw opt,provider cannot empty");
            }
            Toast.makeText(getContext(), R.string.xt_provider_cannot_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        float amount = withdrawAmount();
        if (amount <= 0) {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "withdraw opt,amount cannot <0");
            }
            Toast.makeText(getContext(), R.string.xt_amount_cannot_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        if (amount > taskViewModel.currentBalance()) {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "withdraw amount cannot > total balance");
            }
            Toast.makeText(getContext(), R.string.xt_balance_not_enough, Toast.LENGTH_SHORT).show();
            return;
        }

        // Shows the amount with two decimals in the default locale followed by the currency, e.g.
        // 12.5 becomes "12.50 " plus the currency. Only a positive confirmation continues to
        // verifyCallBack.
        showAffirmDialog(String.format(Locale.getDefault(), "%.2f %s", amount, taskViewModel.currentCurrency()), phoneNumber, provider, isOk -> {
            if (isOk) {
                verifyCallBack(amount, provider);
            }
        });
    }


    /**
     * The dialog answer can arrive later, so the lifecycle is checked again. The loading state is
     * shown only when withdraw returns true.
     */
    private void verifyCallBack(float amount, String provider) {
        if (fragmentLifecycleCanUse()) {
            if (mainViewModel.withdraw(phoneNumber, provider, amount,"")) {
                getXMainFragment().loading();
            }
        }
    }

    /**
     * A single dialog is reused; on later calls its amount, phone, provider and callback are
     * replaced so it never acts on stale values. It is shown only while the fragment is STARTED or
     * RESUMED.
     */
    private void showAffirmDialog(String amount, String phoneNumber, String provider, XtWithdrawAffirmDialog.ClickOkCallback affirmCallback) {
        if (affirmDialog == null) {
            affirmDialog = new XtWithdrawAffirmDialog(getActivity(), amount, phoneNumber, provider, affirmCallback);
        } else {
            affirmDialog.setWithdrawAmount(amount);
            affirmDialog.setPhoneNumber(phoneNumber);
            affirmDialog.setProvider(provider);
            affirmDialog.setWithdrawAffirmCallback(affirmCallback);
        }
        if (fragmentLifecycleCanUse()) {
            affirmDialog.show();
        }
    }


    private boolean fragmentLifecycleCanUse() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Precondition: this fragment must sit two levels below an XMainFragment. A missing parent
     * gives a NullPointerException and a different type gives a ClassCastException.
     */
    private XMainFragment getXMainFragment() {
        return (XMainFragment) this.getParentFragment().getParentFragment();
    }


}
