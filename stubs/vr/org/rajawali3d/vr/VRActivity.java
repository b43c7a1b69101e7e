/*
 * Stand-in for the Rajawali VR add-on's VRActivity (over the Cardboard SDK), which no registry
 * serves: an Activity that shows the renderer through a CardboardView while resumed.
 */
package org.rajawali3d.vr;

import android.app.Activity;

import com.google.vrtoolkit.cardboard.CardboardView;

import org.rajawali3d.vr.renderer.VRRenderer;

public class VRActivity extends Activity {
    private CardboardView mCardboardView;

    public void setRenderer(VRRenderer renderer) {
        mCardboardView = new CardboardView(this, renderer);
        setContentView(mCardboardView);
    }

    public CardboardView getCardboardView() {
        return mCardboardView;
    }

    /**
     * A tap on the view then counts as a pull of the trigger.
     */
    public void setConvertTapIntoTrigger(boolean convertTapIntoTrigger) {
        mCardboardView.setConvertTapIntoTrigger(convertTapIntoTrigger);
    }

    public void onCardboardTrigger() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCardboardView.onResume();
    }

    @Override
    protected void onPause() {
        mCardboardView.onPause();
        super.onPause();
    }
}
