// Stand-in for StfalconImageViewer's image loader callback (com.stfalcon.imageviewer.loader): the
// caller loads the given image into the viewer's ImageView.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
