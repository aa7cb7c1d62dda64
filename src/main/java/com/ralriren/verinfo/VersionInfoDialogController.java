/*
 * Wires two hidden tap gestures on a fragment's views to debug dialogs. Five logo taps ask the
 * view model to load version detail; when that one-shot result arrives while the fragment is
 * started, show() builds a device-info dialog whose controls read and write search and parse
 * settings through SearchTaskFactory, YtbExtractorManager and PreferenceManager. Ten taps on the
 * second view open a text-entry dialog whose text goes to OListFragment.safeShow. The controller
 * follows the fragment lifecycle: ON_START subscribes to the LiveData, ON_STOP unsubscribes, and
 * ON_DESTROY detaches the controller and drops the fragment. debugClickCount is shared by the logo
 * taps and by taps on the dialog's info text.
 */
package com.ralriren.verinfo;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.download.youtube.YtbExtractorManager;

import app.file.CountryCodeUtils;

import app.prefs.PreferenceManager;

import app.player2.ColorRes;
import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.search.MusicSearchTask;
import app.search.SearchTaskFactory;

import app.util.DateUtils2;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.apptest.OListFragment;
import com.ralriren.views.swbtn.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as a lifecycle observer of the fragment in the constructor, so it attaches and
 * detaches its LiveData observer without help from the fragment.
 */
public class VersionInfoDialogController implements LifecycleEventObserver {
    public Fragment fragment;
    public VersionDetailViewModel viewModel;
    /**
     * Counts taps on the logo and, while the info dialog is open, on its info text; it is reset to
     * 0 when the dialog is shown or dismissed and after five info-text taps.
     */
    public int debugClickCount = 0;
    /**
     * Counts taps on enView; it is reset to 0 on reaching ten, so each text-entry dialog needs ten
     * fresh taps.
     */
    public int enModeClickCount;
    public InputMethodManager inputMethodManager;
    /**
     * Both day strings are built once here with the pattern MMdd, so a controller that outlives
     * the day still compares typed input against the day it was created.
     */
    public String today;
    public String localToday;

    public VersionInfoDialogController(Fragment fragment, View clickLogo, View enView) {
        this.fragment = fragment;
        // Kept so the keyboard can be hidden whenever typed input unlocks a part of the info
        // dialog.
        inputMethodManager = (InputMethodManager) StorageHelper.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        today = DateUtils2.getCurrentDay(System.currentTimeMillis(), "MMdd");
        localToday = DateUtils2.getDate(System.currentTimeMillis(), "MMdd");
        this.fragment.getLifecycle().addObserver(this);
        // The provider is scoped to the fragment, so controllers created for the same fragment
        // share one view model and its pending result.
        this.viewModel = new ViewModelProvider(fragment).get(VersionDetailViewModel.class);
        clickLogo.setOnClickListener(v -> {
            // The counter is not reset here, so from the fifth tap on every tap asks for another
            // load until show() sets it back to 0; for example, taps one to four do nothing and
            // tap five loads.
            debugClickCount++;
            if (debugClickCount >= 5) {
                viewModel.loadVersionDetailInfo();
            }
        });
        enView.setOnClickListener(v -> {
            enModeClickCount++;
            // Only a count of ten or more opens the dialog; the reset comes first, so taps eleven
            // to nineteen do nothing and tap twenty opens it again.
            if (enModeClickCount >= 10) {
                enModeClickCount = 0;
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    // false is passed, while the path from the info dialog passes true.
                    showEnModeDlg(false);
                }
            }
        });
    }

    /**
     * Builds the non-cancelable info dialog around the loaded detail text, then finds each control
     * in its layout and binds it to the stored setting it shows or changes.
     */
    private void show(String versionDetail) {
        AlertDialog alertDialog = new AlertDialog.Builder(fragment.requireContext())
                .setCancelable(false)
                .setView(Layout.open_debug_dlg)
                .setTitle("Device Info:")
                .setNegativeButton(StringResources.dlg_ok, (dialog, which) -> {
                    DialogUtils.safeDismissDialogInterface(dialog);
                }).create();
        // Dismissing by any route clears the shared counter, so the logo needs five new taps to
        // open the dialog again.
        alertDialog.setOnDismissListener(d -> {
            debugClickCount = 0;
        });
        // Reset before showing so that taps on the info text start from zero, even if the logo was
        // tapped more than five times.
        debugClickCount = 0;
        alertDialog.show();
        View rootView = alertDialog.findViewById(ResourceIds.open_debug_layout);
        if (rootView != null) {
            AppCompatTextView infoTxt = rootView.findViewById(ResourceIds.info_txt);
            AppCompatEditText inputPwd = rootView.findViewById(ResourceIds.input_pwd);
            AppCompatEditText changeSearchYtbType = rootView.findViewById(ResourceIds.change_ytb_search_type);
            int searchYtbType = SearchTaskFactory.getSearchYtbType();
            if (changeSearchYtbType != null) {
                changeSearchYtbType.setText(String.valueOf(searchYtbType));
            }
            AppCompatTextView newSearchTips = rootView.findViewById(ResourceIds.new_search_tips);
            AppCompatSpinner searchYtdSpinner = rootView.findViewById(ResourceIds.search_ytb_spinner);
            List<String> data = new ArrayList<>();
            data.add("NP");
            data.add("API");
            data.add("WEB");
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(fragment.requireContext(),
                    androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                    data);
            spinnerAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            searchYtdSpinner.setAdapter(spinnerAdapter);
            // Maps the stored search type onto spinner rows: 1 selects WEB (row 2), 10 selects API
            // (row 1), and any other value, such as 100 or 7, shows NP (row 0) without changing
            // the stored value.
            int selectionIndex = 0;
            if (searchYtbType == 1) {
                selectionIndex = 2;
            } else if (searchYtbType == 10) {
                selectionIndex = 1;
            }
            searchYtdSpinner.setSelection(selectionIndex);
            searchYtdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                private boolean skipInitialSelection = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback comes from the initial layout, not from a user choice.
                    if (skipInitialSelection) {
                        skipInitialSelection = false;
                        return;
                    }
                    // The inverse of the mapping above: row 0 stores 100, row 1 stores 10 and row
                    // 2 stores 1.
                    if (position == 0) {
                        SearchTaskFactory.setSearchYtbType(100);
                    } else if (position == 1) {
                        SearchTaskFactory.setSearchYtbType(10);
                    } else if (position == 2) {
                        SearchTaskFactory.setSearchYtbType(1);
                    }
                    // Echoes the new type into the edit box, so pressing the switchSearchYtb
                    // button afterwards saves the same value and not an older one.
                    if (changeSearchYtbType != null) {
                        changeSearchYtbType.setText(String.valueOf(SearchTaskFactory.getSearchYtbType()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            AppCompatTextView ytbParseTips = rootView.findViewById(ResourceIds.yt_parse_tips);

            AppCompatSpinner ytbParseSpinner = rootView.findViewById(ResourceIds.yt_parse_spinner);
            List<String> ytbParseDatas = new ArrayList<>();
            ytbParseDatas.add("YD");
            ytbParseDatas.add("NP");
            ytbParseDatas.add("API");
            ytbParseDatas.add("WEB");
            ArrayAdapter<String> ytbParseAdapter = new ArrayAdapter<>(fragment.requireContext(),
                    androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                    ytbParseDatas);
            ytbParseAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            ytbParseSpinner.setAdapter(ytbParseAdapter);
            // Row 0 (YD) is the fallback for any parse type that matches none of the cases below.
            int ytselectionindex = 0;

            int parseType = YtbExtractorManager.getParseType();
            // Parse type 10 selects NP; parse type 1 defers to the JS parse type, where 10 selects
            // API and 1 selects WEB. For example, parse type 1 with JS type 5 falls back to row 0.
            if (parseType == 10) {
                ytselectionindex = 1;
            } else if (parseType == 1) {
                // The same variable is reused for the JS parse type, so after this line parseType
                // no longer holds the main parse type.
                parseType = YtbExtractorManager.getJsParseType();
                if (parseType == 10) {
                    ytselectionindex = 2;
                } else if (parseType == 1) {
                    ytselectionindex = 3;
                }
            }
            ytbParseSpinner.setSelection(ytselectionindex);
            ytbParseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                private boolean skipInitialSelection = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback comes from the initial layout, not from a user choice.
                    if (skipInitialSelection) {
                        skipInitialSelection = false;
                        return;
                    }
                    // Row 0 sets only the main parse type to 100 and leaves the JS parse type as
                    // it was; rows 2 and 3 both set the main type to 1 and differ only in the JS
                    // type (10 or 1).
                    switch (position) {
                        case 0:
                            YtbExtractorManager.setParseType(100);
                            break;
                        case 1:
                            YtbExtractorManager.setParseType(10);
                            break;
                        case 2:
                            YtbExtractorManager.setParseType(1);
                            YtbExtractorManager.setJsParseType(10);
                            break;
                        case 3:
                            YtbExtractorManager.setJsParseType(1);
                            YtbExtractorManager.setParseType(1);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            SwitchButton useJsApiBtn = rootView.findViewById(ResourceIds.use_js_api);
            if (useJsApiBtn != null) {
                // With no stored value the switch reads as on, because the default passed is true.
                useJsApiBtn.setChecked(PreferenceManager.getBooleanV2("use_js_api", true));
                useJsApiBtn.setOnCheckedChangeListener((compoundButton, b) -> PreferenceManager.putBooleanV2("use_js_api", b));
            }

            SwitchButton showSearchBtn = rootView.findViewById(ResourceIds.show_search);
            if (showSearchBtn != null) {
                showSearchBtn.setChecked(PreferenceManager.getUseNpSearch());
                showSearchBtn.setOnCheckedChangeListener((compoundButton, b) -> PreferenceManager.setUseNpSearch(b));
            }

            ConstraintLayout pwdControlUi = rootView.findViewById(ResourceIds.pwd_control_ui_layout);
            SwitchButton showYtdParser = rootView.findViewById(ResourceIds.show_ytd_parse);
            if (showYtdParser != null) {
                showYtdParser.setChecked(PreferenceManager.getUseYTDParse());
                showYtdParser.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceManager.setUseYTDParse(isChecked));
            }
            SwitchButton showNpParser = rootView.findViewById(ResourceIds.show_np_parse);
            if (showNpParser != null) {
                showNpParser.setChecked(PreferenceManager.getUseNewpipeParse());
                showNpParser.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceManager.setUseNewpipeParse(isChecked));
            }

            AppCompatEditText changeYtSearchSiC = rootView.findViewById(ResourceIds.change_yt_country);
            if (changeYtSearchSiC != null) {
                // An empty stored country falls back to the server-requested code in lower case; a
                // stored value is shown exactly as saved, including any suffix added below.
                if (TextUtils.isEmpty(PreferenceManager.getStringV2("sim_country", ""))) {
                    changeYtSearchSiC.setText(CountryCodeUtils.getServerRequestedCountryCode().toLowerCase(Locale.ROOT));
                } else {
                    changeYtSearchSiC.setText(PreferenceManager.getStringV2("sim_country", ""));
                }
            }
            AppCompatButton switchCountryBtn = rootView.findViewById(ResourceIds.switchCountry);
            if (switchCountryBtn != null) {
                switchCountryBtn.setOnClickListener(v -> {
                    if (changeYtSearchSiC != null
                            && changeYtSearchSiC.getText() != null
                            && !TextUtils.isEmpty(changeYtSearchSiC.getText())) {
                        // The typed text is stored with ";;" appended, so typing "us" stores
                        // "us;;". An empty box stores an empty string, which makes the field fall
                        // back to the server code the next time the dialog opens.
                        PreferenceManager.putStringV2("sim_country", changeYtSearchSiC.getText() + ";;");
                    } else {
                        PreferenceManager.putStringV2("sim_country", "");
                    }
                    ToastUtils.showShort(StorageHelper.getInstance(), "Modify Success!");
                });
            }

            AppCompatEditText changeParseType = rootView.findViewById(ResourceIds.change_parse_type);
            if (changeParseType != null) {
                changeParseType.setText(String.valueOf(YtbExtractorManager.getParseType()));
            }
            AppCompatButton switchParse = rootView.findViewById(ResourceIds.switchParse);
            if (switchParse != null) {
                switchParse.setOnClickListener(v -> {
                    if (changeParseType != null
                            && changeParseType.getText() != null
                            && !TextUtils.isEmpty(changeParseType.getText())) {
                        try {
                            // Only text that parses as an int is saved. For example, "10" or "-1"
                            // is stored, while "1a" or a value past the int range throws
                            // NumberFormatException and only shows the failure toast.
                            int parse = Integer.parseInt(changeParseType.getText().toString());
                            // The box was filled from YtbExtractorManager.getParseType(), but the
                            // new value is written under the preference key "yt_parse_type", not
                            // through YtbExtractorManager.
                            PreferenceManager.putIntV2("yt_parse_type", parse);
                            ToastUtils.showShort(StorageHelper.getInstance(), "Modify Success!");
                        } catch (NumberFormatException exception) {
                            ToastUtils.showShort(StorageHelper.getInstance(), "Modify Failure!");
                        }
                    } else {
                        ToastUtils.showShort(StorageHelper.getInstance(), "Modify Failure!");
                    }
                });
            }

            AppCompatEditText changeSearchType = rootView.findViewById(ResourceIds.change_search_type);
            if (changeSearchType != null) {
                // Filled from MusicSearchTask; saving below writes the "yt_search_type" preference
                // and follows the same parse and failure rules as the parse-type button.
                changeSearchType.setText(String.valueOf(MusicSearchTask.getSearchType()));
            }
            AppCompatButton switchSearch = rootView.findViewById(ResourceIds.switchSearch);
            if (switchSearch != null) {
                switchSearch.setOnClickListener(v -> {
                    if (changeSearchType != null
                            && changeSearchType.getText() != null
                            && !TextUtils.isEmpty(changeSearchType.getText())) {
                        try {
                            int ytsearch = Integer.parseInt(changeSearchType.getText().toString());
                            PreferenceManager.putIntV2("yt_search_type", ytsearch);
                            ToastUtils.showShort(StorageHelper.getInstance(), "Modify Success!");
                        } catch (NumberFormatException exception) {
                            ToastUtils.showShort(StorageHelper.getInstance(), "Modify Failure!");
                        }
                    } else {
                        ToastUtils.showShort(StorageHelper.getInstance(), "Modify Failure!");
                    }
                });
            }

            AppCompatButton switchSearchYtb = rootView.findViewById(ResourceIds.switchSearchYtb);
            if (switchSearchYtb != null) {
                switchSearchYtb.setOnClickListener(v -> {
                    if (changeSearchYtbType != null
                            && changeSearchYtbType.getText() != null
                            && !TextUtils.isEmpty(changeSearchYtbType.getText())) {
                        try {
                            int ytSearch = Integer.parseInt(changeSearchYtbType.getText().toString());
                            // Unlike the two buttons above, this goes through SearchTaskFactory's
                            // setter; the search spinner's selection is not updated to match.
                            SearchTaskFactory.setSearchYtbType(ytSearch);
                            ToastUtils.showShort(StorageHelper.getInstance(), "Modify Success!");
                        } catch (NumberFormatException exception) {
                            ToastUtils.showShort(StorageHelper.getInstance(), "Modify Failure!");
                        }
                    } else {
                        ToastUtils.showShort(StorageHelper.getInstance(), "Modify Failure!");
                    }
                });
            }
            if (inputPwd != null) {
                inputPwd.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String content = s.toString();
                        if (LogUtils.debugEnabled) {
                            Log.d("VersionInfoDialog", "afterTextChanged content=" + content + ","
                                    + "today=" + today + ",localToday=" + localToday);
                        }
                        if (s.length() == 15) {
                            // A 15-character entry that has '#', '@' and '*' and contains either
                            // day string anywhere reveals pwdControlUi and hides the entry box,
                            // both spinners and their tips.
                            if (content.indexOf('#') != -1 && content.indexOf('@') != -1 && content.indexOf('*') != -1
                                    && (content.contains(today) || content.contains(localToday))) {
                                if (pwdControlUi != null) {
                                    pwdControlUi.setVisibility(View.VISIBLE);
                                }
                                inputPwd.setVisibility(View.GONE);
                                searchYtdSpinner.setVisibility(View.GONE);
                                newSearchTips.setVisibility(View.GONE);
                                ytbParseSpinner.setVisibility(View.GONE);
                                ytbParseTips.setVisibility(View.GONE);
                                inputMethodManager.hideSoftInputFromWindow(inputPwd.getWindowToken(), 0);
                            } else {
                                // Any other 15-character entry closes this dialog and opens the
                                // text-entry dialog with true.
                                inputPwd.setVisibility(View.GONE);
                                DialogUtils.safeDismissDialog(alertDialog);
                                showEnModeDlg(true);
                            }
                        } else {
                            // For example, with a day string of "0315", typing "0315" reveals the
                            // search-type spinner and "p0315" reveals the parse spinner; the
                            // longer prefix is not caught by the first check because it starts
                            // with 'p'.
                            if (content.startsWith(today) || content.startsWith(localToday)) {
                                // Clearing the box calls this callback again with empty text,
                                // which matches no branch.
                                inputPwd.setText("");
                                inputPwd.setVisibility(View.GONE);
                                searchYtdSpinner.setVisibility(View.VISIBLE);
                                newSearchTips.setVisibility(View.VISIBLE);
                                ytbParseSpinner.setVisibility(View.GONE);
                                ytbParseTips.setVisibility(View.GONE);
                                inputMethodManager.hideSoftInputFromWindow(inputPwd.getWindowToken(), 0);
                            } else if (content.startsWith("p" + today) || content.startsWith("p" + localToday)) {
                                inputPwd.setText("");
                                inputPwd.setVisibility(View.GONE);
                                searchYtdSpinner.setVisibility(View.GONE);
                                newSearchTips.setVisibility(View.GONE);
                                ytbParseSpinner.setVisibility(View.VISIBLE);
                                ytbParseTips.setVisibility(View.VISIBLE);
                                inputMethodManager.hideSoftInputFromWindow(inputPwd.getWindowToken(), 0);
                            }
                        }
                    }
                });
            }
            // Five taps on the info text reveal the entry box; the counter starts at 0 because
            // show() reset it, and it is reset again here so the next five taps repeat the step.
            if (infoTxt != null) {
                infoTxt.setText(versionDetail);
                infoTxt.setOnClickListener(v -> {
                    debugClickCount++;
                    if (debugClickCount >= 5) {
                        if (inputPwd != null) {
                            inputPwd.setVisibility(View.VISIBLE);
                        }
                        debugClickCount = 0;
                    }
                });
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with one text box. OK passes the trimmed text and the flag to
     * OListFragment.safeShow; an empty box passes nothing, and AlertDialog's default button
     * handling then just closes the dialog.
     */
    private void showEnModeDlg(boolean switchToXtream) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(Layout.en_mode_dlg, null);
        AppCompatEditText editText = view.findViewById(ResourceIds.debug_mode_edittext);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is requested before the dialog exists, so the box holds focus once the dialog
        // shows it.
        editText.requestFocus();

        AlertDialog dialog = new AlertDialog.Builder(fragment.requireActivity())
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(StringResources.cancel, (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .setPositiveButton(StringResources.dlg_ok, (dialog12, which) -> {
                    Editable editable = editText.getText();
                    if (editable != null && !TextUtils.isEmpty(editable)) {
                        OListFragment.safeShow(fragment.getActivity(), editable.toString().trim(), switchToXtream);
                    }
                }).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // AlertDialog creates its buttons when it is shown, so the button is read only after
        // show().
        Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setTextColor(ContextCompat.getColor(fragment.requireContext(), ColorRes.colorPrimary));
    }

    private void start(@NonNull LifecycleOwner lifecycleOwner) {
        // A fresh observer receives the latest value on every ON_START, so an earlier holder
        // reaches this lambda again and shows the dialog unless isGeted() reports true.
        viewModel.getVersionDetail().observe(lifecycleOwner, versionDetail -> {
            if (versionDetail == null || versionDetail.isGeted()) {
                return;
            }
            // fragment is null after destroy(), and the state check keeps the dialog from opening
            // unless the fragment is at least STARTED.
            if (fragment != null
                    && fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                show(versionDetail.getData());
            }
        });
    }

    /**
     * Called on ON_DESTROY. The observer is removed before fragment is nulled because removing it
     * needs the fragment's lifecycle.
     */
    public void destroy() {
        fragment.getLifecycle().removeObserver(this);
        fragment = null;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only destroy, stop and start are handled; other lifecycle events are ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
        } else if (event == Lifecycle.Event.ON_STOP) {
            stop(source);
        } else if (event == Lifecycle.Event.ON_START) {
            start(source);
        }
    }

    public void stop(@NonNull LifecycleOwner lifecycleOwner) {
        // removeObservers drops every observer tied to this owner on this LiveData, not just the
        // one added in start(), so the next ON_START can add a single new one without duplicating
        // callbacks.
        viewModel.getVersionDetail().removeObservers(lifecycleOwner);
    }
}
