/*
 * Dialog listing the supported languages. The fragment-scoped LanguageViewModel loads the list in
 * the background. On arrival the adapter is created once, the list is submitted and the view
 * scrolls to the current language. Tapping an item asks the ViewModel to switch. On success the
 * host activity, which onAttach requires to implement LanguageChangeListener, is notified and the
 * dialog closes.
 */
package com.ralriren.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.locale.LanguageItem;

import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.base.BaseDialogFragment;
import com.ralriren.ui.language.LanguageAdapter;

public class LanguageFragment extends BaseDialogFragment {
    public RecyclerView recyclerView;
    public LanguageChangeListener listener;
    public LanguageViewModel viewModel;
    public LanguageAdapter adapter;

    /**
     * Any throwable from showNow is swallowed, so the dialog simply does not appear.
     */
    public static void safeShow(FragmentActivity fragmentActivity) {
        try {
            LanguageFragment languageFragment = new LanguageFragment();
            languageFragment.showNow(fragmentActivity.getSupportFragmentManager(), "language");
        } catch (Throwable ignore) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.language, container, false);
    }

    private void initToolbar(View root) {
        Toolbar toolbar = root.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.settings_language);
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> {
            if (fragmentLifecycleCanUse()) {
                safeDismiss();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        recyclerView = view.findViewById(ResourceIds.language_list);
        installRecycler();
        viewModel = new ViewModelProvider(this).get(LanguageViewModel.class);
        // Observed with the fragment itself as owner; the observers are removed in onDestroy.
        viewModel.getSupportLanguages().observe(this, languageItems -> {
            if (languageItems != null) {
                setAdapter();
                adapter.submitList(languageItems);
                // Ends at the index of the first item flagged current, or at the last index when
                // none is flagged. With three items and the second current it scrolls to 1; with
                // none flagged it scrolls to 2.
                int position = -1;
                for (LanguageItem item : languageItems) {
                    position++;
                    if (item.isCurrentLanguage()) {
                        break;
                    }
                }
                recyclerView.smoothScrollToPosition(position);
            }
        });
    }

    private void installRecycler() {
        // Change animations are turned off, then the animator is removed entirely, so list updates
        // redraw without animation.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
    }

    private void setAdapter() {
        // The adapter and layout manager are set up only on the first emission; later emissions
        // only submit the new list.
        if (adapter == null) {
            adapter = new LanguageAdapter(requireContext()) {
                @Override
                public void itemClicked(LanguageItem item) {
                    super.itemClicked(item);
                    // listener is set in onAttach. The dialog closes only when the change
                    // succeeded.
                    if (viewModel.changeLanguage(item)) {
                        listener.onLanguageChanged();
                        safeDismiss();
                    }
                }
            };
            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement LanguageChangeListener fails at attach with a message
            // naming the context.
            listener = (LanguageChangeListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context + " must implement LanguageChangeListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.getSupportLanguages().removeObservers(this);
    }

    public interface LanguageChangeListener {
        void onLanguageChanged();
    }
}
