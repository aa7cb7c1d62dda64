package splash;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.ralriren.ad.AdEntity;

/**
 * The splash chooser's name for the own-server ("mx") splash controller, {@link SplashAdController}.
 */
public class MxSplashAdController extends SplashAdController {

    public MxSplashAdController(AdEntity adEntity, boolean isPreviewMode, MutableLiveData<Intent> nextStep) {
        super(adEntity, isPreviewMode, nextStep);
    }
}
