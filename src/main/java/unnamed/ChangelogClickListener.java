package unnamed;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import com.evdator.mbooru.ui.SettingsFragment;

public class ChangelogClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public ChangelogClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsFragment.ChangelogDialog.showDialog((FragmentActivity) fragment.getActivity());
        return true;
    }
}
