package adapters;

import android.view.View;

// Click listener for "Close" button to dismiss the dialog
public class DismissClickListener implements View.OnClickListener {
    public final DetailsClickListener details;

    public DismissClickListener(DetailsClickListener details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        // Dismisses whichever dialog the adapter holds now, which is the one from the latest
        // Details click.
        details.adapter.alertDialog.dismiss();
    }
}
