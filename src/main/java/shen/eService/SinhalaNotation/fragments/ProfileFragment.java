/*
 * Shows the signed-in user's name, email, sign-in provider and photo, with links to the user's
 * comments and liked news. onCreateView reads the stored provider and login flag from
 * SharedPreferencesHelper and fills the header from the current Firebase user, choosing stored
 * values for email sign-ins and Firebase profile values otherwise. onViewCreated runs after it,
 * uses the login flag to show the logout button, and wires the card and button clicks.
 */
package shen.eService.SinhalaNotation.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.DBHandler;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.activities.FragmentsActivity;
import shen.eService.SinhalaNotation.activities.LikedNewsActivity;
import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.utils.SharedPreferencesHelper;

public class ProfileFragment extends Fragment {

    private FirebaseAuth mAuth;
    private AppCompatButton btnLogOut;
    private TextView txtUserEmail;
    private TextView txtUserFullname;
    private TextView txtSignedBy;
    private ImageView imgUserPhoto;
    private CardView cardComments;
    private CardView cardLikedNews;
    private String provider;
    /**
     * Read in onCreateView from the "isLogged" preference; onViewCreated uses it to show the
     * logout button.
     */
    private boolean isLogged = false;
    private DBHandler db;
    private Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        context = view.getContext();
        db = new DBHandler(context);

        initViews(view);

        provider = SharedPreferencesHelper.getString("provider", "");
        mAuth = FirebaseAuth.getInstance();
        isLogged = SharedPreferencesHelper.getBoolean("isLogged", false);

        // With no Firebase user the header keeps the values from the layout.
        if (mAuth.getCurrentUser() != null) {

            // Email sign-ins take the name saved in preferences; other providers take the Firebase
            // display name.
            txtUserFullname.setText(provider.contains("email") ?
                    SharedPreferencesHelper.getString("fullname", "") : mAuth.getCurrentUser().getDisplayName());

            txtUserEmail.setText(mAuth.getCurrentUser().getEmail());
            txtSignedBy.setText("signed via: "+ provider);

            Glide.with(this)
                    .load(provider.contains("email") ? Config.AVATAR_PATH : (Object) mAuth.getCurrentUser().getPhotoUrl())
                    .into(imgUserPhoto);

        }

        return view;
    }

    private void initViews(View v) {
        btnLogOut = v.findViewById(R.id.btnLogOut);
        txtUserEmail = v.findViewById(R.id.txtUserEmail);
        txtUserFullname = v.findViewById(R.id.txtUserFullname);
        imgUserPhoto = v.findViewById(R.id.imgUserPhoto);
        cardComments = v.findViewById(R.id.cardComments);
        cardLikedNews = v.findViewById(R.id.cardLikedNews);
        txtSignedBy = v.findViewById(R.id.txtSignedBy);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button is only ever made visible here; otherwise it keeps the visibility set in the
        // layout.
        if (isLogged) {
            btnLogOut.setVisibility(View.VISIBLE);
        }

        cardComments.setOnClickListener((v) -> startActivity(new Intent(getActivity(), FragmentsActivity.class).putExtra("fragment", "comments")));
        cardLikedNews.setOnClickListener((v) -> startActivity(new Intent(getActivity(), LikedNewsActivity.class)));

        // Logout signs out of Firebase, clears the stored login keys and empties the subscribes
        // table before opening MainActivity.
        btnLogOut.setOnClickListener((v) -> {
            FirebaseAuth.getInstance().signOut();
            SharedPreferencesHelper.setBoolean("isLogged", false);
            SharedPreferencesHelper.setString("provider", "");
            SharedPreferencesHelper.setString("fullname", "");
            SharedPreferencesHelper.setString("user_token", null);
            db.truncateTableSubscribes();
            startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

            // Finishing the host activity keeps back navigation from returning to this profile
            // screen.
            if (getActivity() != null) {
                getActivity().finish();
            }

        });
    }
}
