package unnamed;

import android.view.View;

import com.evdator.mbooru.ui.PostViewActivity;
import com.evdator.mbooru.ui.PostViewActivity$PostViewFragment;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * Any tap on the photo toggles the activity's bar, and the tap coordinates are ignored. The host
 * context must be a PostViewActivity.
 */
public class PhotoTapListener implements OnPhotoTapListener {

    final PostViewActivity$PostViewFragment fragment;

    public PhotoTapListener(PostViewActivity$PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
        public void onPhotoTap(View view, float x, float y) {
        ((PostViewActivity)PostViewActivity$PostViewFragment.getHostContext(fragment)).toggleBar();
    }
}
