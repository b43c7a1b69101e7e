package com.dortenia.vr.explorer.view;

import android.content.Context;

import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.vr.renderer.VRRenderer;

/**
 * A plane that shows a drawable resource.
 */
public class ImageView extends View {

    public ImageView(String name) {
        super(name);
    }

    public void setImage(Context context, int resId) throws ATexture.TextureException {
        setTexture(new Texture(mName, resId));
    }

    /**
     * Swaps the image shown; the renderer may be null.
     */
    public void updateImage(Context context, VRRenderer renderer, int resId) {
        try {
            setImage(context, resId);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
    }
}
