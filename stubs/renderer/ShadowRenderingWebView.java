/*
 * Stand-in for the WebView renderer, which Robolectric does not have: its WebView gives no
 * picture (capturePicture() is null) and takes no room (its size stays 0 x 0). This shadow,
 * registered in robolectric.properties, gives the page the room its parent offers and records the
 * WebView's own drawing into a Picture of the view's size.
 */
package renderer;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(WebView.class)
public class ShadowRenderingWebView extends ShadowWebView {
    @RealObject
    private WebView realWebView;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, realWebView, "setMeasuredDimension",
                ClassParameter.from(int.class, View.MeasureSpec.getSize(widthMeasureSpec)),
                ClassParameter.from(int.class, View.MeasureSpec.getSize(heightMeasureSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return realWebView.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    @Implementation
    protected Picture capturePicture() {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(realWebView.getWidth(), realWebView.getHeight());
        realWebView.draw(canvas);
        picture.endRecording();
        return picture;
    }
}
