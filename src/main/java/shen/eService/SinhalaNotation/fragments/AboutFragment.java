/*
 * Shows an about screen whose three text links open the privacy policy link, the email link, or a
 * licenses dialog, all routed through one click handler keyed on view id. An interstitial ad is
 * requested when the views are built. It is shown only if it has finished loading by the time the
 * fragment is destroyed.
 */
package shen.eService.SinhalaNotation.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class AboutFragment extends Fragment implements View.OnClickListener {

    private TextView txtPrivacyPolicy, txtWriteUs, txtOpenSource, txtBuy;
    private InterstitialAd mInterstitialAd;
    /**
     * Taken from the inflated view in onCreateView and used later by onClick, so clicks depend on
     * onCreateView having run first.
     */
    private Context context;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        context = view.getContext();
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        txtPrivacyPolicy = view.findViewById(R.id.txtPrivacyPolicy);
        txtWriteUs = view.findViewById(R.id.txtWriteUs);
        txtOpenSource = view.findViewById(R.id.txtOpenSource);

        txtPrivacyPolicy.setOnClickListener(this);
        txtOpenSource.setOnClickListener(this);
        txtWriteUs.setOnClickListener(this);

        // The ad loads asynchronously. onDestroy checks isLoaded before showing, so an ad that has
        // not arrived by then is never displayed.
        mInterstitialAd = new InterstitialAd(view.getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View view) {
        // Only the three ids given this listener in initViews reach here. Any other id matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.txtPrivacyPolicy:
                MyUtils.openLink(context, getString(R.string.privacy_policy_link));
                break;
            case R.id.txtWriteUs:

                // Opens whatever the email_link string resolves to; if no app handles that URI,
                // nothing opens.
                Intent intentWriteUs = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.email_link)));

                try {
                    context.startActivity(intentWriteUs);
                } catch (ActivityNotFoundException ignored) {
                }

                break;
            case R.id.txtOpenSource:
                // The dialog is shown through the child fragment manager, so it belongs to this
                // fragment, and the tag names it within that manager.
                FragmentDialogLicenses.newInstance().show(getChildFragmentManager(), "LicensesDialog");
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onDestroy();
    }
}
