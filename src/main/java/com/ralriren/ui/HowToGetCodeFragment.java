/*
 * Shows a full-screen dialog that guides the user through getting a share code. It inflates the
 * guide layout, gives the toolbar a title and a back arrow that dismisses the dialog, and sets the
 * third guide image to the step-three drawable. Callers open it through safeShow, which adds it at
 * once.
 */
package com.ralriren.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.pelnotra.mena.R;
import com.ralriren.ui.base.BaseDialogFragment;

public class HowToGetCodeFragment extends BaseDialogFragment {

  private void initToolbar(View view) {
    Toolbar toolbar = view.findViewById(R.id.toolbar);
    toolbar.setTitle(com.ralriren.core.R.string.how_to_get_code);
    toolbar.setTitleTextColor(getResources().getColor(com.ralriren.core.R.color.white));
    toolbar.setNavigationIcon(com.ralriren.core.R.drawable.svg_back);
    toolbar.setNavigationOnClickListener(v -> {
      // The lifecycle check stops a late tap from dismissing a fragment that can no longer be
      // used.
      if (fragmentLifecycleCanUse()) {
        safeDismiss();
      }
    });
  }

  /**
   * Uses showNow, so the fragment is added right away under the tag getCode. Any Throwable from
   * creating or showing it is swallowed, so a failed show leaves no dialog and gives the caller no
   * error.
   */
  public static void safeShow(FragmentActivity activity) {
    try {
      HowToGetCodeFragment fragment = new HowToGetCodeFragment();
      fragment.showNow(activity.getSupportFragmentManager(),"getCode");
    } catch (Throwable ignore) {
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated without attaching to the container, because the fragment manager attaches the
    // returned view itself.
    return inflater.inflate(R.layout.fragment_get_share_code,container,false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initToolbar(view);
    // Only the third step's image is set in code.
    AppCompatImageView threeImageIv = view.findViewById(R.id.three_guide_iv);
    threeImageIv.setImageResource(com.ralriren.core.R.drawable.share_step_three);
  }
}
