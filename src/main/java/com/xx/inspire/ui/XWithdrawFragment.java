/*
 * The phone number step of the withdraw flow. It shows the dialling prefix and the current
 * balance, focuses the number field and opens the keyboard. The next button or the keyboard's done
 * action checks the input and opens a confirmation dialog. Confirming navigates to step two with
 * the number under "mobile_number". The prefix starts from WalletInfo and is replaced by the first
 * non-empty country value in the page config from the XMainFragmentViewModel it shares with
 * XMainFragment. The balance comes from the activity-scoped XtTaskViewModel.
 */
package com.xx.inspire.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.xx.inspire.R;
import com.xx.inspire.XInspireSdk;
import com.xx.inspire.XtTaskViewModel;
import com.xx.inspire.WalletInfo;
import com.xx.inspire.http.data.WithdrawRecord;
import com.xx.inspire.ui.dlg.XtVerifyPhoneNumberDialog;
import com.xx.inspire.ui.viewmodel.XMainFragmentViewModel;

import java.util.List;

public class XWithdrawFragment extends Fragment {
    /**
     * Read when the dialog is built, so whichever prefix is current at the moment of the click
     * goes into the confirmation.
     */
    public String countryPhonePrefix;
    public AppCompatEditText phoneNumberInput;
    public AppCompatTextView phoneCodeText;
    public AppCompatTextView balanceText;
    public XMainFragmentViewModel mainViewModel;
    public XtTaskViewModel taskViewModel;
    /**
     * Fetched in onViewCreated. onDestroyView uses it to hide the keyboard, so it must be set
     * first.
     */
    public InputMethodManager inputMethodManager;

    public XWithdrawFragment() {
    }

    private boolean fragmentLifecycleCanUse() {
        // True only in STARTED or RESUMED. It keeps clicks from acting while the fragment is
        // stopped or being torn down.
        return this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Empty input gives a toast. A bound number, or one that passes verifyPhoneNumber, opens the
     * dialog. Anything else gives the failure toast. For example, an unbound number that fails
     * verification never reaches the dialog.
     */
    private void checkPhoneNumber() {
        Editable editable = this.phoneNumberInput.getText();
        boolean bond = this.mainViewModel.hasBondPhoneNumber();
        if (TextUtils.isEmpty(editable)) {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "withdraw opt,phone number cannot empty");
            }

            Toast.makeText(this.getContext(), R.string.xt_phonenumber_cannot_empty, Toast.LENGTH_SHORT).show();
        } else {
            String phoneNumber = editable.toString();
            // An already bound number skips the format check.
            if (bond || this.mainViewModel.verifyPhoneNumber(phoneNumber)) {
                // The callback runs only when the dialog confirms. It captures the text as it was
                // at the time of the check, not any later edits.
                XtVerifyPhoneNumberDialog dialog = new XtVerifyPhoneNumberDialog(this.getContext(), phoneNumber, this.countryPhonePrefix, () -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile_number", phoneNumber);
                    this.getXMainFragment().safeNavigate(R.id.xt_withdraw_fragment_step_two, bundle);
                });
                dialog.show();
            } else {
                Toast.makeText(this.getContext(), R.string.xt_phonenumber_verify_failed, Toast.LENGTH_SHORT).show();
            }
        }

    }

    // The direct parent is the NavHostFragment; its parent is the hosting XMainFragment.
    private XMainFragment getXMainFragment() {
        return (XMainFragment)this.getParentFragment().getParentFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xt_withdraw_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The input's window token is used to close the keyboard before the reference is dropped.
        this.inputMethodManager.hideSoftInputFromWindow(this.phoneNumberInput.getWindowToken(), 0);
        this.phoneNumberInput = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists at this point, so getActivity is expected to be attached here.
        this.inputMethodManager = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.xt_toolbar);
        toolbar.setTitle(R.string.xt_withdraw_success);
        toolbar.setNavigationIcon(R.drawable.xt_svg_back);
        toolbar.setNavigationOnClickListener((v) -> {
            if (this.fragmentLifecycleCanUse()) {
                this.getXMainFragment().safeNavigateUp();
            }

        });
        View nextBtn = view.findViewById(R.id.xt_withdraw_next_btn);
        nextBtn.setOnClickListener((v) -> {
            if (this.fragmentLifecycleCanUse()) {
                this.checkPhoneNumber();
            }

        });
        this.phoneNumberInput = (AppCompatEditText)view.findViewById(R.id.xt_withdraw_input_phonenumber);
        // The field is focused first, because showSoftInput works on the view that has focus.
        this.phoneNumberInput.requestFocus();
        this.inputMethodManager.showSoftInput(this.phoneNumberInput, 0);
        this.phoneNumberInput.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes it so the keyboard's
            // default action does not also run.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                this.checkPhoneNumber();
                return true;
            } else {
                return false;
            }
        });
        this.phoneCodeText = (AppCompatTextView)view.findViewById(R.id.xt_withdraw_phonectcode);
        // This starting prefix is shown until a page config supplies a country value.
        this.countryPhonePrefix = WalletInfo.getCountryPhonePrefix();
        this.phoneCodeText.setText(this.countryPhonePrefix);
        this.balanceText = (AppCompatTextView)view.findViewById(R.id.xt_withdraw_current_balance);
        // The view models are fetched after every view is found, because their observers write to
        // phoneCodeText and balanceText.
        this.mainViewModel = (new ViewModelProvider(this.getXMainFragment())).get(XMainFragmentViewModel.class);
        this.taskViewModel = (new ViewModelProvider(this.getActivity())).get(XtTaskViewModel.class);
        this.mainViewModel.getPageInfoLiveData().observe(this.getViewLifecycleOwner(), (data) -> {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "PageConfig:" + data);
            }

            // The first config with a country value supplies the phone prefix.
            for (WithdrawRecord.PageConfig config : (List<WithdrawRecord.PageConfig>) data) {
                WithdrawRecord.Country country = config.getCountry();
                if (country != null && !TextUtils.isEmpty(country.getValue())) {
                    this.countryPhonePrefix = country.getValue();
                    this.phoneCodeText.setText(this.countryPhonePrefix);
                    break;
                }
            }

        });
        this.taskViewModel.getBalanceLiveData().observe(this.getViewLifecycleOwner(), (balance) -> {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "Balance:" + balance);
            }

            // Unlike the wallet screen, this reads the amount from the emitted balance object.
            this.balanceText.setText(String.valueOf(balance.getBalance()));
        });
    }
}
