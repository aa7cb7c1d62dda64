/*
 * Shows a bottom-sheet dialog for editing a media item's title and artist, with an icon, live
 * suggestions and a confirm button. Callers go through safeShow, which packs the item's details
 * into arguments that onViewCreated reads back before wiring the views. Text watchers on both
 * fields cap input at 50 characters, feed the current text to a SuggestionTask, and refresh the
 * confirm button's state. Results come back through suggestionsLiveData into one adapter shared by
 * the title and artist suggestion lists, and editingTitle decides which list is shown and which
 * field a picked suggestion fills. Confirming saves the values to several database tables off the
 * main thread and updates playback metadata.
 */
package com.ralriren.views;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.log.PlaybackController;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.search.SuggestionTask;
import app.util.AppExecutors;
import app.util.DeviceInfo3;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.db.AppDatabase;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.base.BaseBottomSheetDialogFragment;
import com.ralriren.utils.icon.IconLoader;

import java.util.List;

public class EditInfoFragment extends BaseBottomSheetDialogFragment {

    /**
     * Stays null on low-RAM devices, so the watchers skip searching there and no suggestion list
     * ever gets results.
     */
    public SuggestionTask suggestionSearcher;

    public ConstraintLayout rootLayout;
    public ConstraintLayout titleSuggestLayout;
    public ConstraintLayout artistSuggestLayout;

    public RecyclerView titleSuggestRecycler;
    public RecyclerView artistSuggestRecycler;

    public AppCompatImageView titleSuggestClose;
    public AppCompatImageView artistSuggestClose;

    /**
     * One adapter serves both suggestion lists; editingTitle decides which panel is visible and
     * which field a tapped item is written into.
     */
    public NoHeaderBaseAdapter<String> suggestAdapter;
    public MutableLiveData<List<String>> suggestionsLiveData = new MutableLiveData<>();

    public AppCompatButton okButton;

    public AppCompatEditText titleEdit;
    public AppCompatEditText artistEdit;

    /**
     * Values passed in from arguments; changeOkBtnStatus and the confirm handler compare the
     * edited text against them to detect a change.
     */
    public String originalTitle;
    public String originalArtist;

    public String filePath;
    public Uri uri;

    public long sysId;

    public String scene;

    public int iconSize, maxHeight;

    /**
     * True after the title field's watcher last started a search, false after the artist field's
     * watcher did.
     */
    public boolean editingTitle;

    /**
     * Set just before a tapped suggestion is written into a field, so the watcher that setText
     * triggers does not start a new search; the watcher clears it again.
     */
    public boolean suppressSuggestSearch;

    public InputMethodManager inputMethodManager;

    public static EditInfoFragment instance(Bundle bundle) {
        EditInfoFragment fragment = new EditInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 64 dp converted to pixels, used as the icon load size.
        iconSize = ScreenUtils.dip2px(64);

        // Adjust-resize makes the window shrink when the keyboard opens, so the fields and
        // suggestion panels stay above it.
        Window windows = requireActivity().getWindow();
        if (windows != null) {
            windows.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Integer arithmetic: a 2000 px tall screen gives 2000 * 7 / 8 = 1750 px.
        maxHeight = getResources().getDisplayMetrics().heightPixels * 7 / 8;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.modify_metadata_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inputMethodManager = null;
        suggestionsLiveData.removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The navigation bar height is added to the 7/8 screen height so the sheet still reaches
        // that height when it extends beneath the bar.
        params.height = maxHeight + ScreenUtils.getNavigationBarHeight(getActivity());
        view.setLayoutParams(params);
        expandedDialog();
        // These keys must match the ones safeShow writes into the bundle.
        Bundle arguments = requireArguments();
        originalTitle = arguments.getString("oldName");
        originalArtist = arguments.getString("artist");
        filePath = arguments.getString("filePath");
        sysId = arguments.getLong("sysId");
        uri = Uri.parse(arguments.getString("uri"));
        scene = arguments.getString("scene");
        rootLayout = view.findViewById(ResourceIds.ei_root);
        // Tapping the background hides both suggestion panels.
        rootLayout.setOnClickListener(v -> changeSuggestionsListVisibility(true));

        AppCompatTextView dialogTitle = view.findViewById(ResourceIds.dialog_title);
        dialogTitle.setText(originalTitle);

        AppCompatTextView artist = view.findViewById(ResourceIds.artist);
        artist.setText(originalArtist);

        AppCompatImageView imageView = view.findViewById(ResourceIds.icon_tv);
        AppCompatImageView close = view.findViewById(ResourceIds.close_dialog);
        close.setOnClickListener(v -> dismiss());
        // Paths ending in ".mvx" get a video thumbnail; any other path gets a music icon.
        if (filePath.endsWith(".mvx")) {
            IconLoader.loadVideoIcon(this, filePath, uri, imageView, iconSize);
        } else {
            IconLoader.loadMusicIcon(this, sysId, filePath, uri, imageView, iconSize, false, 4);
        }

        artistSuggestRecycler = view.findViewById(ResourceIds.artist_sug_recycler);
        artistSuggestLayout = view.findViewById(ResourceIds.artist_sug_layout);
        artistSuggestClose = view.findViewById(ResourceIds.artist_sug_close);
        artistSuggestClose.setOnClickListener(v -> artistSuggestLayout.setVisibility(View.GONE));

        titleSuggestRecycler = view.findViewById(ResourceIds.title_sug_recycler);
        titleSuggestLayout = view.findViewById(ResourceIds.title_sug_layout);
        titleSuggestClose = view.findViewById(ResourceIds.title_sug_close);
        titleSuggestClose.setOnClickListener(v -> titleSuggestLayout.setVisibility(View.GONE));

        inputMethodManager = (InputMethodManager) StorageHelper.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        titleEdit = view.findViewById(ResourceIds.new_title_et);
        artistEdit = view.findViewById(ResourceIds.new_artist_et);

        initSuggestionView();
        // Bound to the view lifecycle, so results that arrive after the view is destroyed are not
        // delivered. A null or empty result hides both panels; otherwise the panel for the field
        // being edited is shown.
        suggestionsLiveData.observe(getViewLifecycleOwner(), suggestions -> {
            if (LogUtils.debugEnabled)
                Log.e("MetadataInfoFragment", "dialog suggestion result=" + suggestions);
            changeSuggestionsListVisibility(suggestions == null || suggestions.isEmpty());
            suggestAdapter.submitList(suggestions);
        });
        if (!DeviceInfo3.isLowRamDevice()) {
            suggestionSearcher = new SuggestionTask(suggestionsLiveData);
        }

        // Rejects surrogate and other-symbol characters (e.g. emoji)
        InputFilter[] filters = new InputFilter[]{new InputFilter() {
            // If any character in the inserted range matches, the whole inserted chunk is dropped
            // by returning an empty string. Returning null keeps the input as typed.
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart,
                                       int dend) {
                for (int index = start; index < end; ++index) {
                    int type = Character.getType(source.charAt(index));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL)
                        return "";
                }
                return null;
            }
        }};

        // Fields are filled before their watchers are attached, so this initial text starts no
        // search.
        titleEdit.setText(originalTitle);
        titleEdit.setOnFocusChangeListener((view1, b) -> {
            if (!b) {
                titleSuggestLayout.setVisibility(View.GONE);
            }
            if (LogUtils.debugEnabled)
                Log.e("MetadataInfoFragment", "titleEdit setOnFocusChangeListener=" + b);
        });
        titleEdit.setFilters(filters);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over 50 characters the text is cut back instead of searched; for example,
                // pasting 60 characters keeps the first 50. The flag reset and button refresh
                // below run on every branch.
                if (s.length() > 50) {
                    titleAndArtistNotExceed(titleEdit, s.toString(), this);
                } else if (!suppressSuggestSearch) {
                    editingTitle = true;
                    if (suggestionSearcher != null)
                        suggestionSearcher.setSearchKey(s.toString());
                }
                suppressSuggestSearch = false;
                changeOkBtnStatus();
            }
        });
        // The keyboard's Next action moves focus to the artist field.
        titleEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (LogUtils.debugEnabled)
                Log.e("MetadataInfoFragment", "onEditorAction actionId=" + actionId + ",event=" + event);
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                artistEdit.requestFocus();
                return true;
            }
            return false;
        });

        artistEdit.setText(originalArtist);
        artistEdit.setOnFocusChangeListener((view12, b) -> {
            if (!b) {
                artistSuggestLayout.setVisibility(View.GONE);
            }
            if (LogUtils.debugEnabled)
                Log.e("MetadataInfoFragment", "artistEdit setOnFocusChangeListener=" + b);
        });
        artistEdit.setFilters(filters);
        artistEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 50) {
                    titleAndArtistNotExceed(artistEdit, s.toString(), this);
                } else if (!suppressSuggestSearch) {
                    // Marks the artist field as the target for the results of this search.
                    editingTitle = false;
                    if (suggestionSearcher != null)
                        suggestionSearcher.setSearchKey(s.toString());
                }
                suppressSuggestSearch = false;
                changeOkBtnStatus();
            }
        });
        artistEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (LogUtils.debugEnabled)
                Log.e("MetadataInfoFragment", "artistEdit onEditorAction actionId=" + actionId + ",event=" + event);
            // The Done action closes the artist suggestions and hides the keyboard.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                artistSuggestLayout.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(artistEdit.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        okButton = view.findViewById(ResourceIds.ok_btn);
        // Repeats the empty-title and no-change checks from changeOkBtnStatus. An empty title
        // shows a toast and keeps the dialog open; an unchanged pair returns without closing it.
        okButton.setOnClickListener(v -> {
            String newTitle = getEditText(titleEdit);
            String newArtist = getEditText(artistEdit);
            if (TextUtils.isEmpty(newTitle)) {
                ToastUtils.showShort(StorageHelper.getInstance(), StringResources.new_file_title);
                return;
            }
            if (TextUtils.equals(originalTitle, newTitle) && TextUtils.equals(originalArtist, newArtist)) {
                return;
            }
            // The save starts on the localScanIo executor and the dialog closes at once, without
            // waiting for it to finish.
            AppExecutors.getInstance().localScanIo().execute(() -> {
                modifyMetadataInfo(filePath, newTitle, newArtist, sysId);
            });
            dismiss();
        });
        changeOkBtnStatus();
    }

    /**
     * Shows the length toast and keeps the first 50 characters. The watcher is removed around
     * setText so that call does not re-enter afterTextChanged, then added back. The cursor is
     * placed at the end, and any exception from that step is ignored.
     */
    private void titleAndArtistNotExceed(EditText editText, String fullText, TextWatcher textWatcher) {
        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.can_not_50_length);
        String text = fullText.substring(0, 50);
        editText.removeTextChangedListener(textWatcher);
        editText.setText(text);
        try {
            editText.setSelection(text.length());
        } catch (Throwable ignore) {
        }
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * The adapter, item animators and layout managers are created only on the first call; the
     * adapter is attached to both recyclers on every call.
     */
    private void initSuggestionView() {
        if (suggestAdapter == null) {
            initSuggestAdapter();
            titleSuggestRecycler.setItemAnimator(null);
            titleSuggestRecycler.setLayoutManager(new MyLinearLayoutManager(StorageHelper.getInstance()));
            artistSuggestRecycler.setItemAnimator(null);
            artistSuggestRecycler.setLayoutManager(new MyLinearLayoutManager(StorageHelper.getInstance()));
        }
        titleSuggestRecycler.setAdapter(suggestAdapter);
        artistSuggestRecycler.setAdapter(suggestAdapter);
    }

    private void initSuggestAdapter() {
        // Suggestions are plain strings, so equal text counts as both the same item and the same
        // content when the list diffs.
        suggestAdapter = new NoHeaderBaseAdapter<String>(requireContext(), Layout.ei_suggestion_item, new DiffUtil.ItemCallback<String>() {
            @Override
            public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                return TextUtils.equals(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                return TextUtils.equals(oldItem, newItem);
            }
        }) {
            @Override
            public boolean isItemChecked(@NonNull String item) {
                return false;
            }

            @Override
            public void initDataItemTheme(ViewHolder viewHolder, int itemViewType) {

            }

            @Override
            public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean selected) {

            }

            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull String item) {
                AppCompatTextView textView = holder.getView(ResourceIds.item_suggestion_query);
                textView.setText(item);
                // Writes the tapped suggestion into whichever field last started a search, then
                // hides both panels.
                textView.setOnClickListener(v -> {
                    suppressSuggestSearch = true;
                    if (editingTitle) {
                        updateEditSelection(titleEdit, item);
                    } else {
                        updateEditSelection(artistEdit, item);
                    }
                    changeSuggestionsListVisibility(true);
                });
            }
        };
    }

    /**
     * The cursor goes to the end of the text, capped at 50. A suggestion longer than 50 characters
     * is truncated by the watcher during setText, so the cap keeps the selection within the
     * shortened text.
     */
    private void updateEditSelection(EditText editText, String item) {
        try {
            editText.setText(item);
            if (!item.isEmpty()) {
                editText.setSelection(Math.min(item.length(), 50));
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * true hides both panels. false shows only the panel for the field that last searched, and
     * only while that field is not empty.
     */
    private void changeSuggestionsListVisibility(boolean visibilityChanged) {
        if (visibilityChanged) {
            titleSuggestLayout.setVisibility(View.GONE);
            artistSuggestLayout.setVisibility(View.GONE);
        } else {
            titleSuggestLayout.setVisibility(editingTitle && !TextUtils.isEmpty(getEditText(titleEdit)) ? View.VISIBLE : View.GONE);
            artistSuggestLayout.setVisibility(!editingTitle && !TextUtils.isEmpty(getEditText(artistEdit)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each table's update is wrapped in its own try block, so a failure in one table does not stop
     * the remaining updates. The database writes are queued on diskIo, while the playback update
     * runs at once on the calling thread, so it may finish before the writes do.
     */
    private void modifyMetadataInfo(String filePath, String validTitle, String validArtist, long sysId) {
        if (LogUtils.debugEnabled)
            Log.d("read_write_metadata", "modifyMetadataInfo validTitle=" + validTitle
                    + ",validArtist=" + validArtist);
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                AppDatabase.getInstance(StorageHelper.getInstance()).musicDao()
                        .updateMetadataInfo(validTitle, validArtist, filePath);
            } catch (Throwable ignore) {
            }
            try {
                AppDatabase.getInstance(StorageHelper.getInstance()).videoDao()
                        .updateMetadataInfo(validTitle, validArtist, filePath);
            } catch (Throwable ignore) {
            }
            try {
                AppDatabase.getInstance(StorageHelper.getInstance()).recentPlayListDao()
                        .updateMetadataInfo(validTitle, validArtist, filePath);
            } catch (Throwable ignore) {
            }
            try {
                AppDatabase.getInstance(StorageHelper.getInstance()).playListDao()
                        .updateMetadataInfo(validTitle, validArtist, filePath);
            } catch (Throwable ignore) {
            }
        });
        PlaybackController.updateMediaMetadataAfterEditInfo(validTitle, validArtist, String.valueOf(sysId));
    }

    /**
     * showNow commits the dialog at once. Any throwable, including one raised while building the
     * bundle, is caught and is logged only in debug builds.
     */
    public static void safeShow(FragmentManager fragmentManager, String oldName,
                                String filePath, String artist, Uri uri, long sysId, String scene, String tag) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("oldName", oldName);
            bundle.putString("filePath", filePath);
            bundle.putString("artist", artist);
            bundle.putString("uri", uri.toString());
            bundle.putString("scene", scene);
            bundle.putLong("sysId", sysId);
            EditInfoFragment.instance(bundle).showNow(fragmentManager, tag);
        } catch (Throwable error) {
            if (LogUtils.debugEnabled) {
                Log.e("MetadataInfoFragment", "safeShow error=", error);
            }
        }
    }

    /**
     * Enabled only when the title is not empty and either the title or the artist differs from the
     * original. For example, with original "A"/"B": "A"/"B" gives disabled, "A"/"C" gives enabled,
     * ""/"C" gives disabled.
     */
    private void changeOkBtnStatus() {
        String newTitle = getEditText(titleEdit);
        String newArtist = getEditText(artistEdit);
        if (okButton != null) {
            if (TextUtils.isEmpty(newTitle)) {
                okButton.setEnabled(false);
            } else if (!TextUtils.equals(originalTitle, newTitle)) {
                okButton.setEnabled(true);
            } else okButton.setEnabled(!TextUtils.equals(originalArtist, newArtist));
        }
    }

    /**
     * Returns an empty string when the field or its text is null, so callers can compare the
     * result without a null check.
     */
    private String getEditText(EditText editText) {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        }
        return "";
    }

}
