/*
 * Shows a bottom-sheet dialog where the user corrects a song's title and artist before a lyrics
 * search, offering search suggestions while typing and handing the edited values back through a
 * callback. The constructor stores the original values, onCreate sizes the sheet, and
 * onViewCreated binds the views and wires the filters, watchers and key actions of both edit
 * fields. Typed text goes to SuggestionTask, which posts results into suggestionsLiveData. The
 * observer pushes them into one adapter shared by both lists and shows the panel of whichever
 * field was edited last. The flags lastEditedTitle and selectingSuggestion are shared by the
 * watchers, the suggestion clicks and the panel visibility logic, so their order of updates
 * matters.
 */
package com.ralriren.views;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.search.SuggestionTask;
import app.util.DeviceInfo3;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.base.BaseBottomSheetDialogFragment;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.utils.icon.LoadIconCate;

import java.util.List;

public class EditInfoForSearchLyricsFragment extends BaseBottomSheetDialogFragment {
    /**
     * The originals are compared with the current field text to decide whether anything changed,
     * and the album values are passed back unchanged on confirm.
     */
    public String originalTitle, originalArtist, albumName, iconKey, customAlbum;
    public boolean useCustomAlbum;
    public long mediaId;
    public Uri mediaUri;
    public int iconSize;
    /**
     * Set in onCreate to 9/10 of the screen height, e.g. a 2000 px screen gives 1800 px.
     */
    public int dialogHeight;
    public AppCompatButton okButton;
    public AppCompatEditText titleEdit, artistEdit;
    /**
     * Stays null on low-RAM devices, so no suggestions are ever requested there, and every use
     * checks for null first.
     */
    public SuggestionTask suggestionSearcher;
    public MutableLiveData<List<String>> suggestionsLiveData = new MutableLiveData<>();
    /**
     * A single adapter instance is set on both the title and artist recyclers, so both lists
     * always show the same data.
     */
    public NoHeaderBaseAdapter<String> suggestAdapter;
    /**
     * Set just before a suggestion tap writes text into a field, so the watcher skips the search
     * for that one change; each watcher clears it at the end of every afterTextChanged.
     */
    public boolean selectingSuggestion;
    /**
     * True after the user types in the title field and false after typing in the artist field; it
     * decides which field a tapped suggestion fills and which panel becomes visible.
     */
    public boolean lastEditedTitle;
    public ConstraintLayout titleSuggestLayout, artistSuggestLayout;
    public RecyclerView titleSuggestRecycler, artistSuggestRecycler;
    public AppCompatImageView titleSuggestCloseButton, artistSuggestCloseButton;
    /**
     * The OK handler calls this without a check, so it has to be set through setCallback before
     * the user can confirm.
     */
    public ModifyResultCallback callback;
    public InputMethodManager inputMethodManager;

    public interface ModifyResultCallback {
        /**
         * Receives the edited title and artist plus customAlbum when useCustomAlbum is true,
         * otherwise albumName.
         */
        void modifyResult(String newTitle, String newArtist, String newAlbum);
    }

    public void setCallback(ModifyResultCallback callback) {
        this.callback = callback;
    }

    public ModifyResultCallback getCallback() {
        return callback;
    }

    /**
     * Note the parameter order: albumName comes before originalArtist.
     */
    public EditInfoForSearchLyricsFragment(String originalTitle,String albumName, String originalArtist, Uri mediaUri, long mediaId, String iconKey, boolean useCustomAlbum, String customAlbum) {
        this.originalTitle = originalTitle;
        this.originalArtist = originalArtist;
        this.albumName = albumName;
        this.iconKey = iconKey;
        this.mediaId = mediaId;
        this.mediaUri = mediaUri;
        this.customAlbum = customAlbum;
        this.useCustomAlbum = useCustomAlbum;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.modify_info_for_lyrics_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is fetched again in onViewCreated, so dropping it here only affects
        // callbacks arriving after the view is gone.
        inputMethodManager = null;
        // Observers were registered with the view lifecycle owner, so they are removed with that
        // same owner before a new view can register again.
        suggestionsLiveData.removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The album icon is 64 dp, converted to pixels once and used for both width and height.
        iconSize = ScreenUtils.dip2px(64.0F);
        Window window = requireActivity().getWindow();
        if (window != null) {
            // Applied to the host activity's window so the keyboard resizes the layout instead of
            // covering the fields and their suggestion panels.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialogHeight = ScreenUtils.getScreenHeight(requireActivity()) * 9 / 10;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The sheet height is the 90% figure plus the navigation bar, e.g. 1800 + 126 = 1926 px.
        layoutParams.height = dialogHeight + ScreenUtils.getNavigationBarHeight(getActivity());
        view.setLayoutParams(layoutParams);
        expandedDialog();

        ConstraintLayout rootLayout = view.findViewById(ResourceIds.ei_lyrics_root);
        // A tap on empty space in the sheet hides both suggestion panels.
        rootLayout.setOnClickListener(v -> changeSuggestionsListVisibility(true));

        AppCompatImageView close_dialog = view.findViewById(ResourceIds.close_dialog);
        close_dialog.setOnClickListener(v -> safeDismiss());
        AppCompatTextView title = view.findViewById(ResourceIds.song_title);
        AppCompatTextView artist = view.findViewById(ResourceIds.song_artist);
        title.setText(originalTitle);
        artist.setText(originalArtist);

        AppCompatImageView icon_tv = view.findViewById(ResourceIds.icon_tv);
        IconLoader.loadMusicFileIcon(this, mediaId, albumName, mediaUri, new LoadIconCate(albumName, "audio"), icon_tv, iconSize, iconSize, false, iconKey);

        artistSuggestRecycler = view.findViewById(ResourceIds.artist_lyrics_sug_recycler);
        artistSuggestLayout = view.findViewById(ResourceIds.artist_lyrics_sug_layout);
        artistSuggestCloseButton = view.findViewById(ResourceIds.artist_lyrics_sug_close);
        artistSuggestCloseButton.setOnClickListener(v -> artistSuggestLayout.setVisibility(View.GONE));
        titleSuggestRecycler = view.findViewById(ResourceIds.title_lyrics_sug_recycler);
        titleSuggestLayout = view.findViewById(ResourceIds.title_lyrics_sug_layout);
        titleSuggestCloseButton = view.findViewById(ResourceIds.title_lyrics_sug_close);
        titleSuggestCloseButton.setOnClickListener(v -> titleSuggestLayout.setVisibility(View.GONE));
        inputMethodManager = (InputMethodManager) StorageHelper.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        titleEdit = view.findViewById(ResourceIds.lyrics_title_et);
        artistEdit = view.findViewById(ResourceIds.lyrics_artist_et);
        // Must run before the observer below is registered, because the observer calls
        // suggestAdapter.submitList.
        initSuggestionView();
        suggestionsLiveData.observe(getViewLifecycleOwner(), data -> {
            if (LogUtils.debugEnabled) {
                Log.e("MetadataInfoFragment", "dialog suggestion result=" + data);
            }
            suggestAdapter.submitList(data);
            // A null or empty result hides both panels; otherwise only the panel of the field
            // edited last is shown, and only if that field is not empty.
            changeSuggestionsListVisibility(data == null || data.isEmpty());
        });
        if (!DeviceInfo3.isLowRamDevice()) {
            suggestionSearcher = new SuggestionTask(suggestionsLiveData);
        }
        // The text is set before the filter and watcher are attached, so the original title is
        // neither filtered nor used to start a search, and lastEditedTitle stays false.
        titleEdit.setText(originalTitle);
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                titleSuggestLayout.setVisibility(View.GONE);
            }
            if (LogUtils.debugEnabled) {
                Log.e("MetadataInfoFragment", "titleEdit setOnFocusChangeListener=" + hasFocus);
            }
        });
        // Rejects the whole inserted chunk if any char is a surrogate or OTHER_SYMBOL: returning
        // an empty string drops the insertion and null keeps it, so pasting "Song ♪" inserts
        // nothing.
        titleEdit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }});
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//only contains input text changed or programmatic text changed
                // Over 50 chars the text is cut and no search starts; the truncating setText
                // happens with this watcher detached, so it does not call itself again.
                if (s.length() > 50) {
                    titleAndArtistNotExceed(titleEdit, s.toString(), this);
                } else {
                    // A change caused by a tapped suggestion must not start a new search or change
                    // which field counts as last edited.
                    if (!selectingSuggestion) {//not by select suggestion, should update
                        lastEditedTitle = true;
                        if (suggestionSearcher != null) {
                            suggestionSearcher.setSearchKey(s.toString());
                        }
                    }
                }
                // Cleared after every change, so only the single setText triggered by a suggestion
                // tap is skipped.
                selectingSuggestion = false;
                changeOkBtnStatus();
            }
        });
        titleEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (LogUtils.debugEnabled) {
                Log.e("MetadataInfoFragment", "onEditorAction actionId=" + actionId + ",event=" + event);
            }
            // The Next key moves focus to the artist field, whose focus change then hides the
            // title panel.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {//focus artist
                artistEdit.requestFocus();
                return true;
            }
            return false;
        });

        // Set before the watcher is attached, for the same reason as the title field.
        artistEdit.setText(originalArtist);
        artistEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                artistSuggestLayout.setVisibility(View.GONE);
            }
            if (LogUtils.debugEnabled) {
                Log.e("MetadataInfoFragment", "artistEdit setOnFocusChangeListener=" + hasFocus);
            }
        });
        // Same rule as the title filter: one surrogate or other-symbol char rejects the whole
        // insertion.
        artistEdit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }});
        artistEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same 50-char cut as the title, but here a typed change marks the artist as the
                // last edited field.
                if (s.length() > 50) {
                    titleAndArtistNotExceed(artistEdit, s.toString(), this);
                } else {
                    if (!selectingSuggestion) {
                        lastEditedTitle = false;
                        if (suggestionSearcher != null) {
                            suggestionSearcher.setSearchKey(s.toString());
                        }
                    }
                }
                selectingSuggestion = false;
                changeOkBtnStatus();
            }
        });
        artistEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (LogUtils.debugEnabled) {
                Log.e("MetadataInfoFragment", "artistEdit onEditorAction actionId=" + actionId + ",event=" + event);
            }
            // Done hides the artist panel and the keyboard; returning true consumes the action so
            // no default handling follows.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                artistSuggestLayout.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(artistEdit.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        okButton = view.findViewById(ResourceIds.ok_btn);
        okButton.setOnClickListener(v -> {
            String newTitle = getEditText(titleEdit);
            String newArtist = getEditText(artistEdit);
            // An empty title is refused with a toast and the dialog stays open.
            if (TextUtils.isEmpty(newTitle)) {
                ToastUtils.showShort(requireContext(), StringResources.title_empty);
                return;
            }
            // Leaving both fields equal to the originals is refused, since a search with them
            // would add nothing.
            if (TextUtils.equals(originalTitle, newTitle) && TextUtils.equals(originalArtist, newArtist)) {
                ToastUtils.showShort(requireContext(), StringResources.check_artist_for_search_lyrics);
                return;
            }
            callback.modifyResult(newTitle, newArtist, useCustomAlbum ? customAlbum : albumName);
            safeDismiss();
        });

        changeOkBtnStatus();
    }

    /**
     * Enabled when the title is not empty and either field differs from its original, e.g. title
     * unchanged and artist "A" to "B" enables it; an empty title always disables it.
     */
    private void changeOkBtnStatus() {
        String newTitle = getEditText(titleEdit);
        String newArtist = getEditText(artistEdit);
        // The watchers fire while the fields are being filled, before okButton is assigned, so the
        // null check covers that phase.
        if (okButton != null) {
            if (!TextUtils.isEmpty(newTitle)) {
                if (!TextUtils.equals(originalTitle, newTitle)) {// modified title
                    okButton.setEnabled(true);
                } else {//check artist
                    okButton.setEnabled(!TextUtils.equals(originalArtist, newArtist));
                }
            } else {
                okButton.setEnabled(false);
            }
        }
    }

    /**
     * Keeps the first 50 chars, e.g. a 53-char paste becomes 50, with a toast, and puts the cursor
     * at the end of the cut text.
     */
    private void titleAndArtistNotExceed(EditText editText, String ft, TextWatcher textWatcher) {
        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.can_not_50_length);
        String limitLength = ft.substring(0, 50);
        // Detaching the watcher stops setText from running afterTextChanged again for the cut
        // text.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(limitLength);
        try {
            editText.setSelection(limitLength.length());
        } catch (Throwable ignore) {
        }
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Writes a suggestion into a field; setText runs the watcher at once, which may cut the text
     * to 50 chars, so the selection is capped at 50 to stay in range.
     */
    private void updateEditSelection(EditText editText, String text) {
        try {
            editText.setText(text);
            if (!text.isEmpty()) {
                editText.setSelection(Math.min(text.length(), 50));
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * The layout managers and disabled item animators are set up only when the adapter is first
     * created, but the adapter is attached to both recyclers on every call.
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
        // Suggestions are plain strings, so both identity and content are compared with string
        // equality.
        suggestAdapter = new NoHeaderBaseAdapter<String>(getContext(), Layout.ei_suggestion_item, new DiffUtil.ItemCallback<String>() {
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
                // Suggestion rows have no checked state, so the checkbox and theme hooks below do
                // nothing.
                return false;
            }

            @Override
            public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean show) {

            }

            @Override
            public void initDataItemTheme(ViewHolder holder, int viewType) {

            }

            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull String element) {
                AppCompatTextView query = (AppCompatTextView) holder.getView(ResourceIds.item_suggestion_query);
                query.setText(element);
                query.setOnClickListener(v -> {
                    // Must be set before updateEditSelection, because the setText inside it runs
                    // the watcher, which reads and then clears this flag.
                    selectingSuggestion = true;
                    if (lastEditedTitle) {
                        updateEditSelection(titleEdit, element);
                    } else {
                        updateEditSelection(artistEdit, element);
                    }
                    // The panels are hidden once a suggestion is chosen; typing again brings them
                    // back through the next search result.
                    changeSuggestionsListVisibility(true);
                });
            }
        };
    }

    /**
     * With hide true both panels close; otherwise at most one opens, the title panel when
     * lastEditedTitle is true and the title is not empty, else the artist panel when the artist is
     * not empty.
     */
    private void changeSuggestionsListVisibility(boolean hide) {
        if (hide) {
            titleSuggestLayout.setVisibility(View.GONE);
            artistSuggestLayout.setVisibility(View.GONE);
            return;
        }
        int tVis = lastEditedTitle && !TextUtils.isEmpty(getEditText(titleEdit)) ? View.VISIBLE : View.GONE;
        int aVis = !lastEditedTitle && !TextUtils.isEmpty(getEditText(artistEdit)) ? View.VISIBLE : View.GONE;
        titleSuggestLayout.setVisibility(tVis);
        artistSuggestLayout.setVisibility(aVis);
    }

    /**
     * Returns "" for a missing field or text, so callers can compare and test emptiness without
     * null checks.
     */
    private String getEditText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    public void safeShow(FragmentManager manager) {
        try {
            // Shown at once with the tag "searchAi"; any exception from showNow is caught and only
            // logged when debug logging is on, so the dialog may silently not appear.
            showNow(manager, "searchAi");
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                Log.e("MetadataInfoFragment", "safeShow error=", throwable);
            }
        }
    }
}
