package unnamed;

import android.view.View;

import com.evdator.mbooru.ui.UserFragment;

public class LogoutClickListener implements View.OnClickListener {
    final UserFragment fragment;

    public LogoutClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.logout();
    }
}
