/*
 * Dialog that asks for an email and has Firebase send a password reset message to that address. A
 * valid address starts the request behind a progress dialog. Success swaps the form layout for the
 * result layout in place, while an unsuccessful task shows the error text as a toast. Validation
 * runs before every request, so a malformed address never reaches Firebase.
 */
package shen.eService.SinhalaNotation.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.auth.FirebaseAuth;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.R;

public class DialogAuthForgot extends DialogFragment {

    private FirebaseAuth mAuth;
    private AppCompatButton btnSubmit;
    private EditText etEmail;
    private Context context;
    private LinearLayout layoutForm, layoutResult;
    private ProgressDialog progressDialog;

    public DialogAuthForgot() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_auth_forgot, container);
        // The application-wide context from App is the one the completion callback uses for its
        // toast.
        context = App.getContext();
        mAuth = FirebaseAuth.getInstance();

        btnSubmit = view.findViewById(R.id.btnSubmit);
        etEmail = view.findViewById(R.id.etEmail);
        layoutForm = view.findViewById(R.id.layoutForm);
        layoutResult = view.findViewById(R.id.layoutResult);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.str_please_wait));

        btnSubmit.setOnClickListener(v -> {
            if (validate()) {
                forgot();
            }
        });
        return view;
    }

    private boolean validate() {
        String email = etEmail.getText().toString();

        boolean isValid = true;
        // An empty or malformed address sets the field error and blocks the request. A valid one
        // clears any earlier error.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.str_input_err_email));
            isValid = false;
        } else {
            etEmail.setError(null);
        }

        return isValid;
    }


    private void forgot() {
        progressDialog.show();

        // The address is read again from the field at send time rather than passed in from
        // validate.
        FirebaseAuth.getInstance().sendPasswordResetEmail(etEmail.getText().toString())
                .addOnCompleteListener(task -> {
                    // Both branches dismiss the progress dialog. The failure listener, bound to
                    // the activity, also dismisses it.
                    if (task.isSuccessful()) {
                        layoutForm.setVisibility(View.GONE);
                        layoutResult.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    } else {
                        Toast.makeText(context, "" + task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                }).addOnFailureListener(getActivity(), e -> progressDialog.dismiss());

    }
}
